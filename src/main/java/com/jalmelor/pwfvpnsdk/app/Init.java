package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.AutoActivationStore;
import com.jalmelor.pwfvpnsdk.ClusterStore;
import com.jalmelor.pwfvpnsdk.DnsManager;

import io.sentry.Sentry;

import timber.log.Timber;

/**
 * Contains logging setup code and all other SDK initialization code
 */

public class Init {

    private static boolean logTreePlanted;

    /**
     * Setup SDK with default configuration.
     *
     * @param applicationContext Application context
     *
     * @param appId - application id, it identifies your app
     */
    public static void initSDK(Context applicationContext, String appId) {
        // Uses log level 0, which is passed on to ClusterStore.setLogLevel.
        initSDK(applicationContext, appId, 0);
    }

    /**
     * @param intent Any existing intent.
     * VpnConfiguration.notificationIntent will be set to that intent.
     */
    public static void setNotificationIntent(Intent intent) {
        VpnConfiguration.setNotificationIntent(intent);
    }

    public static void setSessionName(String sessionName) {
        VpnConfiguration.setSessionName(sessionName);
    }

    /**
     * Set Sentry extras and plant the Timber tree
     */
    private static void setupLogging(Context context, String appId) {
        Sentry.setExtra("AppId", appId);
        // Timber keeps every planted tree, so the tree is planted only on the first initSDK call.
        if (!logTreePlanted) {
            common.LogTree tree = new common.LogTree();
            Timber.plant(tree);
            logTreePlanted = true;
        }

        Timber.v("Model: %s", Build.MODEL);
        Timber.v("Brand: %s", Build.BRAND);
        Timber.v("Android SDK version: %s", Build.VERSION.SDK_INT);
        Timber.v("Android release: %s", Build.VERSION.RELEASE);
        Timber.v("PWF SDK version: %s(%d)", "1.3.1", 40);
    }

    /**
     * Setup StrongSwan VPN SDK Integrator and related classes
     */
    private static void setupStrongSwanVpn(Context context) {
        VpnConfiguration.setVpnIntegrator(new DefaultVpnIntegrator());
        VpnConfiguration.setVpnLaunchHelper(new DefaultVpnLaunchHelper());
        StrongSwanInitializer.init(context);
    }

    /**
     * Setup SDK with default configuration.
     *
     * @param applicationContext Application context
     *
     * @param appId - application id, it identifies your app
     */
    public static void initSDK(Context applicationContext, String appId, int logLevel) {
        // Reset on every init, before appId is checked.
        VpnConfiguration.setDebuggable(false);
        // A null or empty appId throws here, before the context, appId or any helper is stored.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Invalid appId value.");
        }
        // Stored first because later steps read it back; setupStrongSwanVpn gets it from
        // VpnConfiguration, not from the parameter.
        VpnConfiguration.setApplicationContext(applicationContext);
        DnsManager.getInstance().init(AutoActivationStore.load());
        preferences.AccountPreferences.setAppId(appId);
        // A reconnect strategy set before initSDK is kept. The default is installed only when none
        // is set.
        if (VpnConfiguration.getVpnReconnectStrategy() == null) {
            VpnConfiguration.setVpnReconnectStrategy(new DefaultVpnReconnectStrategy());
        }
        // Unlike the reconnect strategy, the config request helper is replaced on every init.
        VpnConfiguration.setVpnConfigRequestHelper(new DefaultConfigRequestHelper());
        setupStrongSwanVpn(VpnConfiguration.getApplicationContext());
        setupLogging(applicationContext, appId);
        ClusterStore.setLogLevel(logLevel);
    }
}
