package calmerio.protec.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import calmerio.protec.TestSupport;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device the privacy tests run on (test code only): the platform's permissions with their
 * real protection levels (flag bits included) and four installed launcher apps besides this one.
 * <ul>
 * <li>Clock: system app, normal permission only (safe).</li>
 * <li>Notes: from the Play store, one dangerous permission (low risk).</li>
 * <li>Snap Camera: no known installer, camera and microphone (medium risk).</li>
 * <li>Flashlight Pro: no known installer, camera, microphone, location and SMS (high risk).</li>
 * </ul>
 * The app itself is on the app's own white list: safe.
 */
final class InstalledApps {
    static final String CLOCK = "com.example.clock";
    static final String NOTES = "com.example.notes";
    static final String SNAP = "com.example.snap";
    static final String FLASHLIGHT = "com.example.flashlight";

    private static final String P = "android.permission.";
    private static final int DANGEROUS_INSTANT = PermissionInfo.PROTECTION_DANGEROUS | PermissionInfo.PROTECTION_FLAG_INSTANT;

    private InstalledApps() {
    }

    static void install() {
        ShadowPackageManager spm = shadowOf(TestSupport.context().getPackageManager());
        permission(spm, "CAMERA", DANGEROUS_INSTANT, "take pictures and videos");
        permission(spm, "RECORD_AUDIO", DANGEROUS_INSTANT, "record audio");
        permission(spm, "ACCESS_FINE_LOCATION", DANGEROUS_INSTANT, "access precise location");
        permission(spm, "READ_SMS", PermissionInfo.PROTECTION_DANGEROUS, "read your text messages");
        permission(spm, "SEND_SMS", PermissionInfo.PROTECTION_DANGEROUS, "send text messages");
        permission(spm, "SET_WALLPAPER", PermissionInfo.PROTECTION_NORMAL, "set the wallpaper");

        app(spm, CLOCK, "Clock", true, null, "SET_WALLPAPER");
        app(spm, NOTES, "Notes", false, "com.android.vending", "ACCESS_FINE_LOCATION");
        app(spm, SNAP, "Snap Camera", false, null, "CAMERA", "RECORD_AUDIO", "SET_WALLPAPER");
        app(spm, FLASHLIGHT, "Flashlight Pro", false, null,
                "CAMERA", "RECORD_AUDIO", "ACCESS_FINE_LOCATION", "READ_SMS", "SEND_SMS");
    }

    private static void permission(ShadowPackageManager spm, String name, int level, String description) {
        PermissionInfo info = new PermissionInfo();
        info.name = P + name;
        info.packageName = "android";
        info.protectionLevel = level;
        info.nonLocalizedDescription = description;
        spm.addPermissionInfo(info);
    }

    private static void app(ShadowPackageManager spm, String packageName, String label, boolean system,
                            String installer, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.requestedPermissions = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            info.requestedPermissions[i] = P + permissions[i];
        }
        spm.installPackage(info);

        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        spm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(launcher, filter);
        if (installer != null) {
            TestSupport.context().getPackageManager().setInstallerPackageName(packageName, installer);
        }
    }
}
