/*
 * Carries the foundDocument number; the package-private no-argument constructor leaves it at zero.
 */
package calmerio.protec.events;

public class DocumentFoundEvent {

    int foundDocument;

    DocumentFoundEvent(){

    }

    public DocumentFoundEvent(int found){
        this.foundDocument = found;
    }

    public int getFoundDocument() {
        return foundDocument;
    }
}
