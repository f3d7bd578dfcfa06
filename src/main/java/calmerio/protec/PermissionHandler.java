/*
 * Lets code ask its host to request document access or show a message.
 */
package calmerio.protec;

public interface PermissionHandler {
    void askForDocumentPermission();

    void showMessage(String message);
}
