/*
 * A ScanInitEvent whose type marks finished preparation, carrying the file count to scan.
 */
package calmerio.protec.events;

public class ScanInitFinishedEvent extends ScanInitEvent {

    public ScanInitFinishedEvent(int filesSize) {
        super(filesSize);

    }
}
