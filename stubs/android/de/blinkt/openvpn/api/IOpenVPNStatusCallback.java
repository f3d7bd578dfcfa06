package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's status callback interface (outside code, not served): only
 * the member the app implements, with the Binder plumbing for the in-process engine stand-in
 * (OpenVPNEngineService, declared in the app's manifest), which calls it directly.
 */
public interface IOpenVPNStatusCallback extends IInterface {

    /**
     * state is the engine's state name (WAIT, CONNECTED, EXITING, ...); message is its
     * comma-separated detail, for CONNECTED "SUCCESS,local address,server address".
     */
    void newStatus(String uuid, String state, String message, String level) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNStatusCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
