/*
 * Carries no data; its type alone signals the end of a document scan.
 */
package calmerio.protec.events;

public class ScanFinishedDocumentEvent {

    public ScanFinishedDocumentEvent(){

    }
}
