/*
 * Checks on its own handler thread whether traffic actually gets through. Once startChecking is
 * called, a runnable reposts itself every 5000 ms. It runs the probes only when a first-check time
 * or a screen-wake time has passed and the active network reports connected. Three probe threads
 * run in parallel: an HTTP 204 probe, a ping and an HTTPS confirmation page. They notify a shared
 * monitor on the first success while the caller waits up to 10000 ms. The thread must be started
 * and prepareHandler called before startChecking, and mutable state is guarded by this instance's
 * monitor.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import timber.log.Timber;

public class ConnectivityChecker extends HandlerThread {
    private static final String TAG = ConnectivityChecker.class.getSimpleName();
    private static final boolean debug = false;
    private static final String PWF_SERVER_NAME = "status.vpnservice.example";
    private static final String CAPTIVE_PORTAL_SERVER_NAME = "clients3.google.com";
    private static final int CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS = 5000;
    private static final int PWF_SOCKET_TIMEOUT_MS = 5000;
    /**
     * 600000 ms is ten minutes; the screen must have been off longer than this for a wake to
     * trigger a check.
     */
    private static final int MIN_SCREEN_OFF_TIMEOUT_CHECK_MS = 600000;
    private static final int SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS = 20000;
    private static final int CHECK_WAIT_TIMEOUT_MS = 10000;

    public static final int LOST_CONNECTIVITY_DELAY_SECS = 30;
    public static final int CONNECTIVITY_CHECK_DELAY_MILLIS = 5000;
    public static final int FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS = 9000;

    private CharonVpnService charonVpnService;
    private Handler checkHandler;
    private boolean wasScreenOn;
    private long lastScreenOn;
    /**
     * Wall-clock time after which a screen-triggered check is due; 0 means none is pending.
     */
    private long screenConnectivityCheckRequestTime;
    /**
     * Wall-clock time after which the first check after startChecking is due; 0 means it has
     * already run.
     */
    private long firstConnectivityCheckRequestTime;
    // Use boolean to detect enable of connectivity checking instead of checking handler reference
    // because reference will stay not null after first enable.
    private boolean isEnabled;

    /**
     * Runs on the handler thread and holds this instance's monitor throughout, except while wait
     * releases it.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ConnectivityChecker.this) {
                // For example, a request time of T+20000 is acted on at the first 5000 ms tick
                // that falls after T+20000.
                boolean pwfCheckRequested = screenConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > screenConnectivityCheckRequestTime;
                if (pwfCheckRequested) {
                    Timber.d("Connectivity check after screen on/off/on.");
                }
                boolean firstTimeCheckRequested = firstConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > firstConnectivityCheckRequestTime;
                if (firstTimeCheckRequested) {
                    Timber.d("First connectivity check after " + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS + "ms");
                }
                // Without physical connectivity the request times stay set, so the same check is
                // tried again on the next tick.
                if ((firstTimeCheckRequested || pwfCheckRequested) && hasPhysicalConnectivity()) {
                    // Both request times are cleared before probing, so one probe round consumes
                    // whichever requests were due.
                    screenConnectivityCheckRequestTime = 0;
                    firstConnectivityCheckRequestTime = 0;
                    Timber.d("Check if data is available");

                    // All three probes notify ConnectivityChecker.this, the monitor this runnable
                    // holds and waits on.
                    CaptivePortalCheckThread captivePortalScheduler = new CaptivePortalCheckThread(ConnectivityChecker.this);
                    PingCheckThread pingScheduler = new PingCheckThread(ConnectivityChecker.this);
                    PwfConnectivityCheckThread pwfScheduler = new PwfConnectivityCheckThread(ConnectivityChecker.this);

                    captivePortalScheduler.start();
                    pingScheduler.start();
                    pwfScheduler.start();

                    try {
                        // wait releases this monitor so the check threads can notify it. The first
                        // thread to succeed ends the wait; otherwise it lasts up to 10000 ms.
                        ConnectivityChecker.this.wait(CHECK_WAIT_TIMEOUT_MS);
                    } catch (InterruptedException e) {
                        Timber.e(e, "Check interrupted");
                    }

                    // Clearing running stops a probe that finishes later from notifying; the
                    // threads themselves keep running until their network call ends.
                    captivePortalScheduler.setRunning(false);
                    pingScheduler.setRunning(false);
                    pwfScheduler.setRunning(false);

                    captivePortalScheduler.isResult();
                    pingScheduler.isResult();
                    pwfScheduler.isResult();

                    Timber.d("Connectivity is ok");

                    if (firstTimeCheckRequested) {
                        // Reset blacklist of servers for the reconnect strategy
                        VpnConfiguration.getVpnReconnectStrategy().resetServersBlackList();
                    }
                }
                // Drops any copy posted while wait released the monitor, for example by
                // stopChecking followed by startChecking, so only one post stays queued.
                checkHandler.removeCallbacks(checkRunnable);
                // After stopChecking, isEnabled is false and the loop ends here without reposting.
                if (isEnabled) {
                    checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
                }
            }
        }
    };

    public ConnectivityChecker(CharonVpnService charonVpnService) {
        super(TAG);
        this.charonVpnService = charonVpnService;
    }

    /**
     * The caller must hold syncObject's monitor, or wait throws IllegalMonitorStateException. The
     * first check to succeed ends the wait, and a check still running at that point counts as
     * false. Ping is not used here.
     */
    public static boolean checkConnectivitySync(Object syncObject) {
        Timber.d("Check if data is available");

        CaptivePortalCheckThread captivePortalScheduler = new CaptivePortalCheckThread(syncObject);
        PwfConnectivityCheckThread pwfScheduler = new PwfConnectivityCheckThread(syncObject);

        captivePortalScheduler.start();
        pwfScheduler.start();

        try {
            syncObject.wait(CHECK_WAIT_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Timber.e(e, "Check interrupted");
        }

        captivePortalScheduler.setRunning(false);
        pwfScheduler.setRunning(false);

        boolean captivePortalResult = captivePortalScheduler.isResult();
        boolean pwfResult = pwfScheduler.isResult();

        // For example, if the 204 probe succeeds after 2 s, it notifies and the wait ends; the
        // unfinished confirmation probe reads false, and the result is true.
        boolean connectionAvailable = captivePortalResult || pwfResult;

        if (connectionAvailable) {
            Timber.d("Connectivity is ok");
        } else {
            Timber.d("No connectivity.");
        }

        return connectionAvailable;
    }

    /**
     * An IPv6 literal is bracketed as URLs need, e.g. ::1 becomes [::1]. A lookup failure throws
     * UnknownHostException, an IOException, which the probes turn into false.
     */
    private static String getServerIPForURL(String serverName) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(serverName);
        return address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
    }

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null.
     */
    public boolean hasPhysicalConnectivity() {
        ConnectivityManager conn = (ConnectivityManager) charonVpnService.getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * getLooper only yields this thread's looper once the thread has been started, and
     * startChecking needs checkHandler set.
     */
    public void prepareHandler() {
        this.checkHandler = new Handler(getLooper());
    }

    /**
     * For example, starting at T makes the first tick run at T+5000, which is before T+9000, so
     * the first probe round runs on the tick at about T+10000. A repeated call while enabled does
     * nothing.
     */
    public synchronized void startChecking() {
        if (!isEnabled) {
            Timber.d("Start connectivity checking");
            this.lastScreenOn = System.currentTimeMillis();
            this.firstConnectivityCheckRequestTime = System.currentTimeMillis() + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS;
            this.checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
            this.isEnabled = true;
        }
    }

    /**
     * A run in progress is not interrupted; it sees isEnabled false and does not repost.
     */
    public synchronized void stopChecking() {
        if (isEnabled) {
            Timber.d("Stop connectivity checking");
            this.checkHandler.removeCallbacks(checkRunnable);
            isEnabled = false;
        }
    }

    /**
     * lastScreenOn is set when the screen goes off. For example, off at T and on at T+700000:
     * 700000 exceeds 600000, so a check is due at T+720000. Updates are ignored while disabled.
     */
    public synchronized void updateScreenState(boolean isScreenOn) {
        if (!isEnabled) {
            return;
        }

        long curTime = System.currentTimeMillis();

        if (!this.wasScreenOn && isScreenOn && curTime - this.lastScreenOn > MIN_SCREEN_OFF_TIMEOUT_CHECK_MS) {
            this.screenConnectivityCheckRequestTime = curTime + SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS;
        }

        if (this.wasScreenOn && !isScreenOn) {
            this.lastScreenOn = curTime;
        }

        this.wasScreenOn = isScreenOn;
    }

    private static class CaptivePortalCheckThread extends CheckThread {
        public CaptivePortalCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection urlConnection = null;
            try {
                String googleIP = getServerIPForURL(CAPTIVE_PORTAL_SERVER_NAME);
                URL url = new URL("https://" + CAPTIVE_PORTAL_SERVER_NAME + "/generate_204");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);

                // getInputStream sends the request and throws IOException for 4xx and 5xx
                // statuses, which ends in false.
                urlConnection.getInputStream();
                // Only a 204 response counts as working connectivity
                return urlConnection.getResponseCode() == 204;
            } catch (IOException e) {
                return false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    private static class PingCheckThread extends CheckThread {
        public PingCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Sends a single echo request; waitFor blocks until the process exits, and exit
                // code 0 means a reply came back. Any exception, including interruption, gives
                // false.
                Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                int exitValue = ping.waitFor();
                return exitValue == 0;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static class PwfConnectivityCheckThread extends CheckThread {
        public PwfConnectivityCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection urlConnection = null;
            try {
                String httpsPwfServerIP = getServerIPForURL(PWF_SERVER_NAME);
                URL confirmationURL = new URL("https://" + PWF_SERVER_NAME + "/vpn/confirm");
                urlConnection = (HttpURLConnection) confirmationURL.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);

                InputStream inputStream = urlConnection.getInputStream();

                if (urlConnection.getResponseCode() != 200) {
                    return false;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String confirmationResponse = reader.readLine();

                return confirmationResponse != null && confirmationResponse.contains("confirmed");
            } catch (IOException e) {
                return false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Runs performCheck once, then notifies syncObject only if the check succeeded and the waiter
     * has not yet cleared running. An exception leaves result false.
     */
    private static abstract class CheckThread extends Thread {
        /**
         * running is cleared by the waiting thread. result is written by this thread and read by
         * the waiter after its wait ends.
         */
        private final Object syncObject;
        private boolean running = true;
        private boolean result = false;

        public CheckThread(Object syncObject) {
            this.syncObject = syncObject;
        }

        public boolean isResult() {
            return result;
        }

        @Override
        public void run() {
            try {
                result = performCheck();

                synchronized (syncObject) {
                    // notify wakes a single thread waiting on syncObject, which here is the caller
                    // of the wait.
                    if (running && result) {
                        syncObject.notify();
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Exception occurred");
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public abstract boolean performCheck();
    }
}
