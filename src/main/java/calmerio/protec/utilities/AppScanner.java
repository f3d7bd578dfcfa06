/*
 * Scores an installed package for risk from its requested permissions and from the method
 * references in a given dex stream. scan reads package data from PackageManager and fills the
 * permission list. When a classes stream is given, it also collects "name:class" strings for
 * methods of a fixed set of classes. Both go to StaticAnalysisData for a score, which grows by 10
 * for a non-system app with no installer. Any exception inside scan is swallowed, so the returned
 * result may have some or none of its fields set.
 */
package calmerio.protec.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import calmerio.protec.data.ScanResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.reference.DexBackedMethodReference;

/**
 * This class scans an installed app by its permissions and API calls
 */
public class AppScanner {

    private static final String TAG = "AppScanner";
    private final InputStream classesFile;
    private final InputStream manifestFile;

    private String mPackageName;
    private Context mContext;
    private PackageManager pm;

    private List<String> permissions;
    private PackageInfo packageinfo;
    private ApplicationInfo appinfo;
    private String installer;

    private List<DexBackedMethodReference> apiCalls;
    private HashSet<String> callsSet;
    /**
     * Holds descriptors in lowercase, so lookups lower the defining class first. For example,
     * "Landroid/net/Uri;" becomes "landroid/net/uri;", which matches.
     */
    private static HashSet<String> classesOfInterest = new HashSet<String>();

    private StaticAnalysisData analyzer;


    static {
        classesOfInterest.add("landroid/net/uri;");
        classesOfInterest.add("landroid/telephony/telephonymanager;");
        classesOfInterest.add("landroid/location/locationmanager;");
        classesOfInterest.add("landroid/location/location;");
        classesOfInterest.add("landroid/telephony/smsmanager;");
        classesOfInterest.add("ljava/net/urlencoder;");
        classesOfInterest.add("ljava/net/uri;");
        classesOfInterest.add("ljava/net/httpurlconnection;");
        classesOfInterest.add("landroid/content/contentresolver;");
        classesOfInterest.add("landroid/database/cursor;");
        classesOfInterest.add("ljava/io/bufferedreader;");
        classesOfInterest.add("landroid/content/pm/packagemanager;");
        classesOfInterest.add("ljava/net/inetaddress;");
    }


    /**
     * The streams are stored and not read until scan. classesFile may be null, which skips the
     * call analysis.
     */
    public AppScanner(Context context, String packageName, InputStream classesFile, InputStream manifestFile) {
        this.mContext = context;
        this.mPackageName = packageName;

        permissions = new ArrayList<String>();
        apiCalls = new ArrayList<DexBackedMethodReference>();

        this.classesFile = classesFile;
        this.manifestFile = manifestFile;
    }


    public ScanResult scan() {
        pm = mContext.getPackageManager();

        ScanResult result = new ScanResult();

        try {
            packageinfo = pm.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);
            appinfo = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            installer = pm.getInstallerPackageName(mPackageName);

            getPermissions(packageinfo);
            // With no classes stream, callsSet stays null when passed to the analyzer.
            if (classesFile != null) getApiCalls();

            analyzer = new StaticAnalysisData(permissions, callsSet);

            int score = analyzer.analyze();

            if ((installer == null) && (!((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM))) { //unknown installer on a non-system app
                score += 10;
            }

            // An exception in any earlier step skips these setters, so the result keeps its
            // default values.
            result.setAppName(appinfo.loadLabel(pm).toString());
            result.setPackageName(packageinfo.packageName);
            result.setMaliciousScore(score);
            // Set for any null installer, system apps included, while the score bonus leaves
            // system apps out.
            result.setUnknownSource(installer == null);

        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Keeps only requested permissions the package manager can resolve; names that throw
     * NameNotFoundException are dropped.
     */
    private void getPermissions(PackageInfo packageInfo) {
        if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
            for (String pName : packageInfo.requestedPermissions) {
                try {
                    PermissionInfo pinfo = pm.getPermissionInfo(pName, PackageManager.GET_META_DATA);
                    permissions.add(pinfo.name);
                } catch (PackageManager.NameNotFoundException e) {

                }
            }
        }
    }

    private void getApiCalls() {
        try {
            // A parse failure here is swallowed, leaving callsSet null, or partly filled if the
            // failure comes during the loop.
            DexBackedDexFile dex = DexBackedDexFile.fromInputStream(Opcodes.getDefault(), classesFile);
            apiCalls = dex.getMethods();

            callsSet = new HashSet<String>();
            for (DexBackedMethodReference method : apiCalls) {
                String lowered = method.getDefiningClass().toLowerCase();
                if (classesOfInterest.contains(lowered)) {
                    // The method name keeps its case and only the class is lowered, e.g.
                    // "getDeviceId:landroid/telephony/telephonymanager;".
                    callsSet.add(method.getName() + ":" + method.getDefiningClass().toLowerCase());
                }
            }

        } catch (Exception e) {

        }
    }
}
