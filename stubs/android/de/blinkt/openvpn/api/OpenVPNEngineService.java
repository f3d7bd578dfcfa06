package de.blinkt.openvpn.api;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine (outside code, not served): the service the VPN screen binds to
 * for the action de.blinkt.openvpn.api.IOpenVPNAPIService in the app's own package. It builds no
 * tunnel. startVPN reads the server address from the config's remote line and reports WAIT
 * (connecting), then CONNECTED with "SUCCESS,,<server address>"; disconnect reports EXITING.
 * States are reported on the main looper, and a newly registered callback gets the latest one.
 */
public class OpenVPNEngineService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    private String uuid;
    private String[] lastStatus;

    private final IOpenVPNAPIService.Stub binder = new IOpenVPNAPIService.Stub() {
        @Override
        public Intent prepare(String packageName) {
            // No tunnel is built, so no consent is needed.
            return null;
        }

        @Override
        public void startVPN(String inlineConfig) throws RemoteException {
            String server = remoteAddress(inlineConfig);
            if (server == null) {
                throw new RemoteException("config has no remote line");
            }
            uuid = UUID.randomUUID().toString();
            report("WAIT", "", "LEVEL_CONNECTING_NO_SERVER_REPLY_YET");
            report("CONNECTED", "SUCCESS,," + server, "LEVEL_CONNECTED");
        }

        @Override
        public void disconnect() {
            if (uuid != null) {
                report("EXITING", "", "LEVEL_NOTCONNECTED");
            }
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback cb) throws RemoteException {
            callbacks.add(cb);
            if (lastStatus != null) {
                cb.newStatus(lastStatus[0], lastStatus[1], lastStatus[2], lastStatus[3]);
            }
        }

        @Override
        public void unregisterStatusCallback(IOpenVPNStatusCallback cb) {
            callbacks.remove(cb);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The host of the first "remote host [port] [proto]" line, or null.
     */
    static String remoteAddress(String config) {
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[0].equals("remote")) {
                return words[1];
            }
        }
        return null;
    }

    private void report(String state, String message, String level) {
        final String connection = uuid;
        handler.post(() -> {
            lastStatus = new String[]{connection, state, message, level};
            if (state.equals("EXITING")) {
                uuid = null;
            }
            for (IOpenVPNStatusCallback cb : new ArrayList<>(callbacks)) {
                try {
                    cb.newStatus(connection, state, message, level);
                } catch (RemoteException e) {
                    callbacks.remove(cb);
                }
            }
        });
    }
}
