/*
 * A ScanEvent whose type marks a finished scan; all four values pass to ScanEvent.
 */
package calmerio.protec.events;

public class ScanFinishedEvent extends ScanEvent {

    public ScanFinishedEvent(int issues, float progress, String path, int fileCount) {
        super(issues, progress, path, fileCount);
    }
}
