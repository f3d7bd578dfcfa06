/*
 * Represents one document found by a scan: its path, a detection type taken from localized
 * category labels, and a selection flag for picking results.
 */
package calmerio.protec.model;

import calmerio.protec.PSApplication;
import calmerio.protec.R;

public class DocumentScannerModel {

    /**
     * A model with no detected category holds null as its type, matching this constant.
     */
    public static final String TYPE_UNKNOWN = null;
    /**
     * These labels are read from string resources through PSApplication.getContext() when the
     * class first loads, so that context must exist by then, and the text stays in the locale
     * active at that moment.
     */
    public static final String TYPE_PASSWORD = PSApplication.getContext().getString(R.string.passwords);
    public static final String TYPE_SSN = PSApplication.getContext().getString(R.string.social_security_number);
    public static final String TYPE_CREDIT_CARD = PSApplication.getContext().getString(R.string.credit_cards);
    public static final String TYPE_FINANCIAL = PSApplication.getContext().getString(R.string.financial_institutions);

    private String path; // The full path of the document.
    private String detectionType; // Type of document (password, credit card, etc.)
    private boolean selected = false; // To track the selection process

    public DocumentScannerModel() {
    }

    /**
     * riskType is stored as the detection type and is compared against the TYPE constants by
     * value.
     */
    public DocumentScannerModel(String path, String riskType) {
        this.path = path;
        this.detectionType = riskType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDetectionType() {
        return detectionType;
    }

    public void setDetectionType(String detectionType) {
        this.detectionType = detectionType;
    }

    /**
     * Returns the same value as getDetectionType, because the type is already kept as display
     * text.
     */
    public String getDetectionTypeAsString() {
        return detectionType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
