package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Store current state of the VPN and notify listeners that the state changed.
**/

public class VpnState {
    /**
     * VPN state listener
     */
    public static interface VpnStateListener {
        void stateChanged();
    }

    /**
     * hierarchy equals declaration order (NO_ERROR 0 … PERMISSION_ERROR 7). New entries need a
     * matching value.
     */
    public static enum ErrorState {
        NO_ERROR(0),
        AUTH_FAILED(1),
        PEER_AUTH_FAILED(2),
        LOOKUP_FAILED(3),
        UNREACHABLE(4),
        GENERIC_ERROR(5),
        CONFIG_ERROR(6),
        PERMISSION_ERROR(7);

        private int hierarchy;

        ErrorState(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * hierarchy equals declaration order (NONE 0 … DISCONNECTING 6).
     */
    public static enum State {
        NONE(0),
        DISABLED(1),
        RESTARTING(2),
        REQUEST_CONFIG(3),
        CONNECTING(4),
        CONNECTED(5),
        DISCONNECTING(6);

        private int hierarchy;

        State(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * The action is the class simple name followed by the literal with no separator. Renaming the
     * class changes the action string.
     */
    public static final String ACTION_STATUS_UPDATED = VpnState.class.getSimpleName() + "ACTION_STATUS_UPDATED";
    /* list of listeners to be notified when the component's state is changed */
    private static final List<VpnStateListener> mListeners = new ArrayList();

    /** Default values */
    private static long mConnectionID = 0;
    private static State mState = State.NONE;
    private static ErrorState mError = ErrorState.NO_ERROR;
    /**
     * -1 means no active connection; isVPNConnected depends on this sentinel.
     */
    private static long lastConnectionStartTime = -1;
    private static long lastVpnChangeTimeStamp = -1;
    // handler is used to send updates in the main thread
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Broadcast intent with connection status update LocalBroadcastManager
     */
    public static void sendStatusUpdateBroadcast(Context context) {
        Intent localBroadcastIntent =
                new Intent(VpnState.ACTION_STATUS_UPDATED);
        // sendBroadcastSync runs receivers on the calling thread. setLastConnectionStartTime
        // instead posts to the main thread.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(localBroadcastIntent);
    }

    public static long getConnectionID() {
        return mConnectionID;
    }

    public static State getState() {
        return mState;
    }

    public static void setState(State newState) {
        mState = newState;
    }

    /* setter for the new error state */
    public static void setErrorState(ErrorState newErrorState) {
        mError = newErrorState;
    }

    /* setter for the new connection id  */
    public static void setConnectionID(long id) {
        mConnectionID = id;
    }

    /**
     * This method should be called when the VPN gets connected. It resets the reconnect retry
     * values and stores the connection start time.
     */
    public static void onVpnConnected(Context context) {
        // Resets retries so that a later drop starts reconnecting from fresh values.
        VpnConfiguration.getVpnReconnectStrategy().resetRetryValues();
        setLastConnectionStartTime(context, System.currentTimeMillis());
    }

    public static void onVpnStop(Context context) {
        setLastConnectionStartTime(context, -1);
    }

    /* getter for the last error state  */
    public static ErrorState getErrorState() {
        return mError;
    }

    /**
     * Both timestamps are updated at once. The broadcast is posted to the main thread, so
     * receivers run after this returns.
     */
    private static void setLastConnectionStartTime(final Context context, long lastConnectionStartTime) {
        VpnState.lastConnectionStartTime = lastConnectionStartTime;
        lastVpnChangeTimeStamp = System.currentTimeMillis();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent localBroadcastIntent =
                        new Intent(VpnState.ACTION_STATUS_UPDATED);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(localBroadcastIntent);
            }
        });
    }

    public static long getLastConnectionStartTime() {
        return lastConnectionStartTime;
    }

    public static long getLastVpnChangeTimeStamp() {
        return lastVpnChangeTimeStamp;
    }

    public static boolean isVPNConnected() {
        // Derived from the start time, not from mState; setState does not affect it.
        return lastConnectionStartTime != -1;
    }

    /**
     * Notify the listeners that the state has been updated
     */
    public static void notifyListeners() {
        for (VpnStateListener listener : mListeners) {
            listener.stateChanged();
        }
    }

    /**
     * Register listener in order to be notified about the VPN state changes.
     *
     * @param listener {@link com.jalmelor.pwfvpnsdk.app.VpnState.VpnStateListener}
     */
    public static void registerListener(VpnStateListener listener) {
        // Duplicates are allowed and are notified twice. unregisterListener removes one occurrence
        // per call.
        mListeners.add(listener);
    }

    /**
     * Unregister listener that was previously registered in order to stop being notified about vpn
     * state changes.
     *
     * @param listener {@link com.jalmelor.pwfvpnsdk.app.VpnState.VpnStateListener}
     */
    public static void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }
}
