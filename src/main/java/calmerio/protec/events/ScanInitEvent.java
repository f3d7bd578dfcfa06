/*
 * Base for scan-preparation events, carrying the number of files to scan, read through
 * getFileSize; the no-argument constructor leaves it zero.
 */
package calmerio.protec.events;

public class ScanInitEvent {

    int filesCountForScan;
    int fileCount;
    float progress;

    public ScanInitEvent(){

    }

    public ScanInitEvent(int filesSize){
        this.filesCountForScan = filesSize;
    }

    public int getFileSize() {
        return filesCountForScan;
    }

}
