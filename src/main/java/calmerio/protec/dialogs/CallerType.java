/*
 * Lists three caller kinds, with no data or behaviour of their own.
 */
package calmerio.protec.dialogs;

public enum CallerType {
    ANTIVIRUS, DOCUMENT_SCANNER, IMAGE_LOCKER,
}
