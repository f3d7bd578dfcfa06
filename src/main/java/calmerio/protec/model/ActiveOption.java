/*
 * Describes the current activation state: an option code matching one of the ACTIVATION_OPTION
 * constants, plus days left, activation date, license count and time since first run, each read
 * and written through plain accessors.
 */
package calmerio.protec.model;

public class ActiveOption {

    /**
     * The option codes run from -1 to 3; they are static but not final, so their values can be
     * reassigned while the app runs.
     */
    public static int ACTIVATION_OPTION_NONE = -1;
    public static int ACTIVATION_OPTION_FIRST_TIME_IN = 0;
    public static int ACTIVATION_OPTION_TRIAL = 1;
    public static int ACTIVATION_OPTION_CODE = 2;
    public static int ACTIVATION_OPTION_SUBSCRIPTION = 3;
    private int option;
    private int daysLeft = 0;
    /**
     * activationDate starts as a non-null string, so getActivationDate returns a string unless a
     * caller has set it to null.
     */
    private String activationDate = "";
    private int numLicenses = 0;
    private long secondsSinceFirstRun;

    /**
     * Leaves option at 0, which equals ACTIVATION_OPTION_FIRST_TIME_IN rather than
     * ACTIVATION_OPTION_NONE.
     */
    public ActiveOption() {
    }

    public ActiveOption(int option, int daysLeft) {
        this.option = option;
        this.daysLeft = daysLeft;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getNumLicenses() {
        return numLicenses;
    }

    public void setNumLicenses(int numLicenses) {
        this.numLicenses = numLicenses;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public long getSecondsSinceFirstRun() {
        return secondsSinceFirstRun;
    }

    public void setSecondsSinceFirstRun(long secondsSinceFirstRun) {
        this.secondsSinceFirstRun = secondsSinceFirstRun;
    }
}
