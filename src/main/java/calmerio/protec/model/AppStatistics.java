/*
 * Carries app counts for the main screen: a total and four buckets by risk level. The constructor
 * fills all five, and each has its own getter and setter.
 */
package calmerio.protec.model;

public class AppStatistics {

    /**
     * Nothing here ties allApps to the sum of the four risk buckets; any agreement between them
     * depends on the code that builds or updates the object.
     */
    int allApps;
    int safeApps;
    int lowRiskApps;
    int mediumRiskApps;
    int highRiskApps;

    public AppStatistics(int allApps, int safeApps, int lowRiskApps, int mediumRiskApps, int highRiskApps) {
        this.allApps = allApps;
        this.safeApps = safeApps;
        this.lowRiskApps = lowRiskApps;
        this.mediumRiskApps = mediumRiskApps;
        this.highRiskApps = highRiskApps;
    }

    public int getAllApps() {
        return allApps;
    }

    public void setAllApps(int allApps) {
        this.allApps = allApps;
    }

    public int getSafeApps() {
        return safeApps;
    }

    public void setSafeApps(int safeApps) {
        this.safeApps = safeApps;
    }

    public int getLowRiskApps() {
        return lowRiskApps;
    }

    public void setLowRiskApps(int lowRiskApps) {
        this.lowRiskApps = lowRiskApps;
    }

    public int getMediumRiskApps() {
        return mediumRiskApps;
    }

    public void setMediumRiskApps(int mediumRiskApps) {
        this.mediumRiskApps = mediumRiskApps;
    }

    public int getHighRiskApps() {
        return highRiskApps;
    }

    public void setHighRiskApps(int highRiskApps) {
        this.highRiskApps = highRiskApps;
    }
}
