/*
 * Gathers string constants used as preference names and keys, so that every reader and writer of
 * an entry uses the same string. Changing any value makes lookups miss entries saved under the old
 * string.
 */
package calmerio.protec.model;

public class PreferencesKeys {

    public static final String PREFS_NAME = "VPNPreferences";

    public static final String VPN_USERNAME = "vpn_username";
    public static final String VPN_PASSWORD = "vpn_password";
    public static final String VPN_CACHED_CLUSTERS = "vpn_cached_clusters";
    public static final String VPN_CONNECTED_ISO = "vpn_connected_iso";
    public static final String VPN_CONNECTED_COUNTRY_NAME = "vpn_connected_country_name";
    public static final String VPN_CONNECTED_CLUSTER_ID = "vpn_connected_cluster_id";
    public static final String VPN_CONNECTED_VIRTUAL_IP = "vpn_connected_virtual_ip";
    public static final String VPN_REAL_IP = "vpn_real_ip";
    public static final String VPN_REAL_COUNTRY_CODE = "vpn_real_country_code";
    public static final String VPN_REAL_COUNTRY_NAME = "vpn_real_country_name";

    /**
     * IS_CONNECTED lacks the vpn_ prefix that the other entry keys share.
     */
    public static final String IS_CONNECTED = "is_connected";

    public static final String DASHES = "- - -";

}
