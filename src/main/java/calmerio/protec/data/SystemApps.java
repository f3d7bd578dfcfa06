/*
 * Holds a fixed static set of package names that callers can test against with hashSet.contains;
 * the set is built once when the class loads.
 */
package calmerio.protec.data;

import java.util.Arrays;
import java.util.HashSet;

public class SystemApps {
    // package names of well-known apps
    public static HashSet<String> hashSet = new HashSet<>(Arrays.asList(
            "com.viber.voip",
            "com.whatsapp",
            "com.skype.raider",
            "com.facebook.orca",
            "com.facebook.katana",
            "com.facebook.lite",
            "com.instagram.android",
            "org.mozilla.firefox",
            "com.linkedin.android",
            "com.twitter.android"
    ));
}
