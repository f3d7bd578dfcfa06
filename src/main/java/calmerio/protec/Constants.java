/*
 * Holds the app's fixed settings: an ads switch, per-dialog open/closed flags, the app's store
 * listing address and the two permission name lists. The nested classes hold static fields only.
 * The dialog flags are the only mutable state, shared by any code that reads or writes them.
 */
package calmerio.protec;

public class Constants {

    public static class ADS {
        /**
         * A final false constant, so any branch tested on it never runs; ads are turned on only by
         * changing it here.
         */
        public static final boolean ADS_ENABLED = false;
    }

    /**
     * true while the dialog is closed; MainActivity.checkDialogs shows again the ones left open
     * when the activity was recreated.
     */
    public static class DIALOG_DEFAULTS {
        /**
         * These flags are static and non-final and are never written to storage, so a new process
         * starts again with all three true.
         */
        public static boolean CLOSED_ABOUT_DIALOG = true;
        public static boolean CLOSED_ACTIVATION_CODE_DIALOG = true;
        public static boolean CLOSED_BUY_NOW_DIALOG = true;
    }

    public static class DEFAULTS {
        /**
         * Public listing address of the app, with its own package id as the query value.
         */
        public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=calmerio.protec";
    }

    /**
     * Permissions of protection level "normal". Each name has a <name>_name string and
     * <name>_icon_white drawable.
     */
    public enum NORMAL_PERMISSIONS {
        /**
         * Enum.valueOf with a name outside this list throws IllegalArgumentException, so code that
         * maps a permission name to an entry must handle that.
         */
        ACCESS_LOCATION_EXTRA_COMMANDS,
        ACCESS_NETWORK_STATE,
        ACCESS_NOTIFICATION_POLICY,
        ACCESS_WIFI_STATE,
        AUTHENTICATE_ACCOUNTS,
        BILLING,
        BLUETOOTH,
        BLUETOOTH_ADMIN,
        BROADCAST_STICKY,
        CHANGE_NETWORK_STATE,
        CHANGE_WIFI_MULTICAST_STATE,
        CHANGE_WIFI_STATE,
        DISABLE_KEYGUARD,
        EXPAND_STATUS_BAR,
        FLASHLIGHT,
        GET_PACKAGE_SIZE,
        INSTALL_SHORTCUT,
        INTERNET,
        KILL_BACKGROUND_PROCESSES,
        MANAGE_ACCOUNTS,
        MODIFY_AUDIO_SETTINGS,
        NFC,
        READ_SYNC_SETTINGS,
        READ_SYNC_STATS,
        READ_USER_DICTIONARY,
        RECEIVE_BOOT_COMPLETED,
        REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
        REQUEST_INSTALL_PACKAGES,
        SET_ALARM,
        SET_TIME_ZONE,
        SET_WALLPAPER,
        SET_WALLPAPER_HINTS,
        SUBSCRIBED_FEEDS_READ,
        SUBSCRIBED_FEEDS_WRITE,
        TRANSMIT_IR,
        UNINSTALL_SHORTCUT,
        USE_CREDENTIALS,
        USE_FINGERPRINT,
        VIBRATE,
        WAKE_LOCK,
        WRITE_SYNC_SETTINGS,
        WRITE_USER_DICTIONARY
    }

    /**
     * Permissions of protection level "dangerous". Each name has a <name>_name string and
     * <name>_icon_white drawable.
     */
    public enum DANGEROUS_PERMISSIONS {
        /**
         * No name appears in both enums, so each entry has exactly one protection level.
         */
        ACCESS_COARSE_LOCATION,
        ACCESS_FINE_LOCATION,
        ADD_VOICEMAIL,
        BODY_SENSORS,
        CALL_PHONE,
        CAMERA,
        GET_ACCOUNTS,
        PROCESS_OUTGOING_CALLS,
        READ_CALENDAR,
        READ_CALL_LOG,
        READ_CONTACTS,
        READ_EXTERNAL_STORAGE,
        READ_HISTORY_BOOKMARKS,
        READ_PHONE_STATE,
        READ_PROFILE,
        READ_SMS,
        READ_SOCIAL_STREAM,
        RECEIVE_MMS,
        RECEIVE_SMS,
        RECEIVE_WAP_PUSH,
        RECORD_AUDIO,
        SEND_SMS,
        USE_SIP,
        WRITE_CALENDAR,
        WRITE_CALL_LOG,
        WRITE_CONTACTS,
        WRITE_EXTERNAL_STORAGE,
        WRITE_HISTORY_BOOKMARKS,
        WRITE_PROFILE,
        WRITE_SMS,
        WRITE_SOCIAL_STREAM
    }
}
