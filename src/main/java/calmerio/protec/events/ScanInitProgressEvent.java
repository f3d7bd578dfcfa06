/*
 * A ScanInitEvent reporting preparation progress through its file count to scan.
 */
package calmerio.protec.events;

public class ScanInitProgressEvent extends ScanInitEvent {
    public ScanInitProgressEvent(int filesSize){
        super(filesSize);
    }
}
