/*
 * Bundles three settings values into an object that cannot change after construction, since the
 * constructor is the only thing that sets them and they are exposed only through getters.
 */
package calmerio.protec.model;

public class SettingsState {
    private boolean scanBehaviorEnabled;
    private boolean apEnabled;
    private int auPeriod;

    public SettingsState(boolean scanBehaviorEnabled, boolean apEnabled, int auPeriod) {
        this.scanBehaviorEnabled = scanBehaviorEnabled;
        this.apEnabled = apEnabled;
        this.auPeriod = auPeriod;
    }

    public boolean isScanBehaviorEnabled() {
        return scanBehaviorEnabled;
    }

    public boolean isApEnabled() {
        return apEnabled;
    }

    public int getAuPeriod() {
        return auPeriod;
    }
}
