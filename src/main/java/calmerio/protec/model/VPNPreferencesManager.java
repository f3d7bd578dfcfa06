/*
 * Keeps VPN state in one private SharedPreferences file: the connected server's country name,
 * virtual IP and ISO code, a connected flag, the device's real IP and country, and VPN
 * credentials. All access goes through the getInstance singleton, so every caller shares one
 * SharedPreferences handle. Display getters return "- - -" when nothing has been saved; the
 * credential getters return null instead.
 */
package calmerio.protec.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class VPNPreferencesManager {

    private static final String PREF_NAME = "VPNPreferences";
    private static final String KEY_VPN_CONNECTED_COUNTRY_NAME = "vpn_connected_country_name";
    private static final String KEY_VPN_CONNECTED_VIRTUAL_IP = "vpn_connected_virtual_ip";
    private static final String KEY_VPN_CONNECTED_ISO = "vpn_connected_iso";
    private static final String KEY_VPN_CONNECTED = "is_connected";

    private static final String KEY_VPN_REAL_IP = "vpn_real_ip";
    private static final String KEY_VPN_REAL_COUNTRY_CODE = "vpn_real_country_code";
    private static final String KEY_VPN_REAL_COUNTRY_NAME = "vpn_real_country_name";
    private static final String KEY_VPN_USERNAME = "vpn_username";
    private static final String KEY_VPN_PASSWORD = "vpn_password";


    private static final String TAG = VPNPreferencesManager.class.getSimpleName();
    /**
     * Created lazily and kept for the life of the process; it holds the preferences obtained from
     * whichever Context first called getInstance.
     */
    private static VPNPreferencesManager instance;
    private final SharedPreferences sharedPreferences;

    private VPNPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads racing on first use cannot create two instances.
     */
    public static synchronized VPNPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new VPNPreferencesManager(context);
        }
        return instance;
    }

    /**
     * All three values go through one editor, so they are committed together. apply writes to disk
     * asynchronously, but reads through this same SharedPreferences see the new values
     * immediately.
     */
    public void saveVPNConnectionDetails(String vpnConnectedCountryName, String vpnConnectedVirtualIp, String vpnConnectedISO) {
        Log.e(TAG, "saveVPNConnectionDetails " +
                "countryName: " + vpnConnectedCountryName + " ip: " + vpnConnectedVirtualIp + " iso: " + vpnConnectedISO);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VPN_CONNECTED_COUNTRY_NAME, vpnConnectedCountryName);
        editor.putString(KEY_VPN_CONNECTED_VIRTUAL_IP, vpnConnectedVirtualIp);
        editor.putString(KEY_VPN_CONNECTED_ISO, vpnConnectedISO);
        editor.apply();
    }

    public String getVPNConnectedCountryName() {
        return sharedPreferences.getString(KEY_VPN_CONNECTED_COUNTRY_NAME, "- - -");
    }

    public String getVPNConnectedVirtualIp() {
        return sharedPreferences.getString(KEY_VPN_CONNECTED_VIRTUAL_IP, "- - -");
    }

    public String getVPNConnectedISO() {
        return sharedPreferences.getString(KEY_VPN_CONNECTED_ISO, "- - -");
    }

    /**
     * The flag is stored apart from the connection details, so setVPNConnected(false) leaves the
     * last country and IP readable.
     */
    public boolean isVPNConnected() {
        return sharedPreferences.getBoolean(KEY_VPN_CONNECTED, false);
    }

    public void setVPNConnected(boolean isVPNConnected) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_VPN_CONNECTED, isVPNConnected);
        editor.apply();
    }

    public void saveRealIp(String ip) {
        Log.e("VPNPREFERECES", "saveRealIp " + ip);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VPN_REAL_IP, ip);
        editor.apply();
    }
    public void saveRealCountryCode(String code) {
        Log.e("VPNPREFERECES", "saveRealCountryCode " + code);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VPN_REAL_COUNTRY_CODE, code);
        editor.apply();
    }
    /**
     * Stores the given value under the real-country-name key, which getRealCountryName reads.
     */
    public void saveRealCountryName(String code) {
        Log.e("VPNPREFERECES", "saveRealCountryCode " + code);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VPN_REAL_COUNTRY_NAME, code);
        editor.apply();
    }
    public String getRealIp() {
        return sharedPreferences.getString(KEY_VPN_REAL_IP, "- - -");
    }
    public String getRealCountryCode() {
        return sharedPreferences.getString(KEY_VPN_REAL_COUNTRY_CODE, "- - -");
    }
    public String getRealCountryName() {
        return sharedPreferences.getString(KEY_VPN_REAL_COUNTRY_NAME, "- - -");
    }

    public void saveUsernameAndPassword(String username, String password) {
        Log.e(TAG, "Saved username and password: " + username);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VPN_USERNAME, username);
        editor.putString(KEY_VPN_PASSWORD, password);
        editor.apply();
    }

    /**
     * The null default lets callers tell a value that was never saved apart from a saved one,
     * unlike the "- - -" placeholders above.
     */
    public String getUsername() {
        return sharedPreferences.getString(KEY_VPN_USERNAME, null);
    }

    public String getPassword() {
        return sharedPreferences.getString(KEY_VPN_PASSWORD, null);
    }


}
