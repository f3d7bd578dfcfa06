/*
 * Holds a fixed set of package names, including this app's own, read once when the class first
 * loads.
 */
package calmerio.protec.data;

import calmerio.protec.PSApplication;

import java.util.Arrays;
import java.util.HashSet;

public class WhiteList {

    /**
     * Built in the static initializer, so PSApplication's context must already be available when
     * WhiteList is first used.
     */
    public static HashSet<String> hashSet = new HashSet<String>(Arrays.asList(PSApplication.getContext().getPackageName(), "mobileshield.antivirus", "shieldsoftdev.litecleaner", "privacy.shield", "calmerio.protec"));

}
