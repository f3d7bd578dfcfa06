package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the OpenVPN engine's API interface (outside code, not served): only the members
 * the app calls, with the Binder plumbing for the in-process engine stand-in
 * (OpenVPNEngineService, declared in the app's manifest for the action named by this interface).
 */
public interface IOpenVPNAPIService extends IInterface {

    String DESCRIPTOR = "de.blinkt.openvpn.api.IOpenVPNAPIService";

    /**
     * Returns an intent to show when the calling package still needs the user's consent, else
     * null.
     */
    Intent prepare(String packageName) throws RemoteException;

    /**
     * Starts a connection with the given inline OpenVPN config.
     */
    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    void registerStatusCallback(IOpenVPNStatusCallback cb) throws RemoteException;

    void unregisterStatusCallback(IOpenVPNStatusCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenVPNAPIService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IOpenVPNAPIService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
