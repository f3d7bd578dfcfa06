/*
 * A ScanEvent whose type marks an interrupted scan; all four values pass to ScanEvent.
 */
package calmerio.protec.events;

public class ScanInterruptedEvent extends ScanEvent {

    public ScanInterruptedEvent(int issues, float progress, String path, int fileCount) {
        super(issues, progress, path, fileCount);
    }
}
