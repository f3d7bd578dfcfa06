/*
 * Builds the navigation drawer's entries and keeps them for lookup. A private method creates
 * MenuItemData records in display order, each with a localized title, a tag, and either a fragment
 * class or a click callback. The public getter wraps each record in a UserMenuItemImpl once, then
 * caches both the wrapped list and a tag-to-record map. Which entries appear depends on the device
 * API level and on whether the app is pro, checked only when the list is first built.
 */
package calmerio.protec.drawermenu;

import android.content.Context;
import android.os.Build;

import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.appspermissionmain.AppsPermissionMainFragment;
import calmerio.protec.avmain.AVMainFragment;
import calmerio.protec.browser.HomePageWebViewFragment;
import calmerio.protec.cammicblock.CamMicBlockFragment;
import calmerio.protec.darkwebscanner.DarkWebScannerFragment;
import calmerio.protec.documentscanner.DocumentScannerFragment;
import calmerio.protec.drawermenu.menucallbacks.AboutCallback;
import calmerio.protec.drawermenu.menucallbacks.ActivationCodeCallback;
import calmerio.protec.history.HistoryFragment;
import calmerio.protec.main.MainFragment;
import calmerio.protec.privacymain.PrivacyMainFragment;
import calmerio.protec.settings.SettingsFragment;
import calmerio.protec.uninstall.UninstallFragment;
import calmerio.protec.update.UpdateFragment;
import calmerio.protec.vpn.VPNFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuProvider {

    /**
     * Integer tags stored on each MenuItemData and used as keys for getDataByTag.
     */
    public static final int HOME_TAG = 0;
    public static final int ANTIVIRUS_TAG = 1;
    public static final int HISTORY_TAG = 2;
    public static final int PRIVACY_ADVISOR = 3;
    public static final int APP_PERMISSIONS_TAG = 4;
    public static final int CMBLOCK = 5;
    public static final int DOCUMENT_SCANNER = 6;
    public static final int ANTIRACKING_BROWSER = 7;
    public static final int DARK_WEB_SCANNER = 8;
    public static final int VPN = 9;
    public static final int UPDATE = 10;
    /**
     * Settings gets tag 11 on Android 10 (API 29, Q) and later, and 13 below it; the value is
     * fixed when the class initializes.
     */
    public static final int SETTINGS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 11 : 13);
    public static final int UNINSTALL = 14;
    public static final int ABOUT = 15;
    public static final int SCAN_REPORT_TAG = 16;
    public static final int CUSTOM_SCAN_TAG = 17;
    public static final int SCAN_SCHEDULED_TAG = 18;
    /**
     * Five spaces prefixed to a title to indent it as a sub-entry, as History is under Antivirus.
     */
    public static final String SPACING = "     ";
    /**
     * Resolves every title through getString and is handed to each UserMenuItemImpl.
     */
    private Context context;
    /**
     * Both stay null until the first getUserMenuItems call builds them together.
     */
    private List<UserMenuItem> userMenuItems;
    private Map<Integer, MenuItemData> mappedItems;

    public MenuProvider(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Creates a fresh list on each call, in drawer order: home, antivirus, indented history,
     * privacy advisor, app permissions, camera/mic block, document scanner, browser, dark web
     * scanner, VPN, update, then the conditional uninstall and activation code, then settings and
     * about. Every record passes image resource 0 and header flag false.
     */
    private List<MenuItemData> getUserMenuItemVOList() {
        List<MenuItemData> data = new ArrayList<>();

        final MenuItemData mainMenuItem = new MenuItemData(context.getString(R.string.home), 0, false, HOME_TAG);
        mainMenuItem.targetFragment = MainFragment.class;
        data.add(mainMenuItem);

        //AV
        final MenuItemData avMenuItem = new MenuItemData(context.getString(R.string.antivirus), 0, false, ANTIVIRUS_TAG);
        avMenuItem.targetFragment = AVMainFragment.class;
        data.add(avMenuItem);

        final MenuItemData avHistoryMenuItem = new MenuItemData(SPACING + context.getString(R.string.history), 0, false, HISTORY_TAG);
        avHistoryMenuItem.targetFragment = HistoryFragment.class;
        data.add(avHistoryMenuItem);

        //Privacy Advisor
        final MenuItemData privacyMenuItem = new MenuItemData(context.getString(R.string.privacy_advisor), 0, false, PRIVACY_ADVISOR);
        privacyMenuItem.targetFragment = PrivacyMainFragment.class;
        data.add(privacyMenuItem);

        //App Permissions
        final MenuItemData permissionsMenuItem = new MenuItemData(context.getString(R.string.app_permissions), 0, false, APP_PERMISSIONS_TAG);
        permissionsMenuItem.targetFragment = AppsPermissionMainFragment.class;
        data.add(permissionsMenuItem);

        //Camera, Mic, Block
        final MenuItemData camMicMenuItem = new MenuItemData(context.getString(R.string.camera_mic_block), 0, false, CMBLOCK);
        camMicMenuItem.targetFragment = CamMicBlockFragment.class;
        data.add(camMicMenuItem);

        //Document scanner
        final MenuItemData documentScannerMenuItem = new MenuItemData(context.getString(R.string.document_scanner), 0, false, DOCUMENT_SCANNER);
        documentScannerMenuItem.targetFragment = DocumentScannerFragment.class;
        data.add(documentScannerMenuItem);

        final MenuItemData antitrackingBrowserMenuItem = new MenuItemData(context.getString(R.string.open_anti_tracking_browser), 0, false, ANTIRACKING_BROWSER);
        antitrackingBrowserMenuItem.targetFragment = HomePageWebViewFragment.class;
        data.add(antitrackingBrowserMenuItem);

        //Dark web scanner
        final MenuItemData darkWebScannerMenuItem = new MenuItemData(context.getString(R.string.dark_web_scanner), 0, false, DARK_WEB_SCANNER);
        darkWebScannerMenuItem.targetFragment = DarkWebScannerFragment.class;
        data.add(darkWebScannerMenuItem);

        //VPN
        final MenuItemData vpnMenuItem = new MenuItemData(context.getString(R.string.vpn), 0, false, VPN);
        vpnMenuItem.targetFragment = VPNFragment.class;
        data.add(vpnMenuItem);

        final MenuItemData updateMenuItem = new MenuItemData(context.getString(R.string.update_menu), 0, false, UPDATE);
        updateMenuItem.targetFragment = UpdateFragment.class;
        data.add(updateMenuItem);


        // Uninstall is listed only below Android 10; on those versions Settings also uses tag 13
        // rather than 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final MenuItemData uninstallMenuItem = new MenuItemData(context.getString(R.string.uninstall_menu), 0, false, UNINSTALL);
            uninstallMenuItem.targetFragment = UninstallFragment.class;
            data.add(uninstallMenuItem);
        }

        // Listed only while the app is not pro; it has no fragment class, so a click runs
        // ActivationCodeCallback instead.
        if (!PSApplication.isAppPro()) {
            final MenuItemData activationCodeMenuItem = new MenuItemData(context.getString(R.string.activation_code), 0, false, 0);
            activationCodeMenuItem.menuCallback = new ActivationCodeCallback();
            data.add(activationCodeMenuItem);
        }


        final MenuItemData settingsMenuItem = new MenuItemData(context.getString(R.string.settings), 0, false, SETTINGS);
        settingsMenuItem.targetFragment = SettingsFragment.class;
        data.add(settingsMenuItem);

        // About opens no fragment; its callback shows the About dialog.
        final MenuItemData aboutMenuItem = new MenuItemData(context.getString(R.string.about), 0, false, ABOUT);
        aboutMenuItem.menuCallback = new AboutCallback();
        data.add(aboutMenuItem);

        return data;
    }

    /**
     * Builds the drawer lazily on the first call, wrapping each record in a new UserMenuItemImpl
     * that shares this provider's context and indexing it by tag. Later calls return the same list
     * object. A change in pro status after that point does not add or remove entries until a new
     * MenuProvider is created.
     */
    public List<UserMenuItem> getUserMenuItems() {
        if (userMenuItems == null) {
            userMenuItems = new ArrayList<>();
            mappedItems = new HashMap<>();
            final List<MenuItemData> userMenuItemVOList = getUserMenuItemVOList();
            for (int i = 0; i < userMenuItemVOList.size(); i++) {
                final UserMenuItem menuItem = new UserMenuItemImpl(context);
                menuItem.setData(userMenuItemVOList.get(i));
                userMenuItems.add(menuItem);
                // The map holds the same MenuItemData objects the list items wrap, so a field
                // changed through either is seen by both.
                mappedItems.put(userMenuItemVOList.get(i).tag, userMenuItemVOList.get(i));
            }
        }
        return userMenuItems;
    }

    /**
     * getUserMenuItems must have run first, because mappedItems is null until then; a tag with no
     * entry returns null.
     */
    public MenuItemData getDataByTag(int tag) {
        return mappedItems.get(tag);
    }

}
