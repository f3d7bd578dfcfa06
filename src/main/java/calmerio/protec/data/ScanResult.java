/*
 * A plain holder of one app's scan outcome: setters fill it, and only the malicious score can be
 * read back.
 */
package calmerio.protec.data;

/**
 * What AppScanner found for one installed app.
 */
public class ScanResult {

    private String appName;
    private String packageName;
    /**
     * No range is checked; whatever value is set is returned as is.
     */
    private int maliciousScore;
    private boolean unknownSource;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getMaliciousScore() {
        return maliciousScore;
    }

    public void setMaliciousScore(int maliciousScore) {
        this.maliciousScore = maliciousScore;
    }

    public void setUnknownSource(boolean unknownSource) {
        this.unknownSource = unknownSource;
    }
}
