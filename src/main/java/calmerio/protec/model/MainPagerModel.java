/*
 * Holds a single rtServiceRunning flag, which is false until setRtServiceRunning is called.
 */
package calmerio.protec.model;

public class MainPagerModel {

    private boolean rtServiceRunning;

    public boolean isRtServiceRunning() {
        return rtServiceRunning;
    }

    public void setRtServiceRunning(boolean rtServiceRunning) {
        this.rtServiceRunning = rtServiceRunning;
    }

}
