/*
 * Carries document-scan progress as an immutable pair: the number of files to scan and a progress
 * value, both fixed at construction.
 */
package calmerio.protec.events;

public class ScanDocumentProgressEvent {
    private final int filesCountForScan;
    private final float progressFloat;

    public ScanDocumentProgressEvent(int filesSize, float progress){
        this.filesCountForScan = filesSize;
        this.progressFloat = progress;
    }

    public int getFileSize() {
        return filesCountForScan;
    }

    public float getProgressFloat() {
        return progressFloat;
    }
}
