/*
 * A ScanEvent reporting progress during a scan; all four values pass to ScanEvent.
 */
package calmerio.protec.events;

public class ScanProgressEvent extends ScanEvent {

    public ScanProgressEvent(int issues, float progress, String path, int fileCount) {
        super(issues, progress, path, fileCount);
    }
}
