/*
 * A ScanInitEvent whose type marks interrupted preparation, carrying a file count.
 */
package calmerio.protec.events;

public class ScanInitInterruptedEvent extends ScanInitEvent {

    public ScanInitInterruptedEvent(int filesSize) {
        super(filesSize);
    }
}
