/*
 * A ScanInitEvent whose type marks the start of scan preparation.
 */
package calmerio.protec.events;

public class ScanInitStartedEvent extends ScanInitEvent {

    public ScanInitStartedEvent(int rootsSize) {

    }
}
