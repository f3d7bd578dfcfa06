/*
 * A ScanEvent marking a scan's start; it uses the no-argument constructor, so its values are zero
 * or null.
 */
package calmerio.protec.events;

public class ScanStartedEvent extends ScanEvent {

}
