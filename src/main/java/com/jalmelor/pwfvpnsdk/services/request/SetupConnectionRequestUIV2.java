/*
 * Supplies the subclass steps of SetupConnectionRequest. The host is the current server of a
 * VPNReconnectStrategy, and the service map switches each service known to DnsManager on or off.
 * makeCopy gives a new request with the same strategy, flag, host, error message and listener.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import codec.ServiceNameCodec;

import com.jalmelor.pwfvpnsdk.DnsManager;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

import util.ClusterStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class SetupConnectionRequestUIV2 extends SetupConnectionRequest {

    private VPNReconnectStrategy vpnReconnectStrategy;
    /**
     * When true, a missing host is accepted and setup continues with a null hostName.
     */
    private boolean onNetworkReconnection;

    public SetupConnectionRequestUIV2(VPNReconnectStrategy vpnReconnectStrategy, boolean onNetworkReconnection)
    {
        this.vpnReconnectStrategy = vpnReconnectStrategy;
        this.onNetworkReconnection = onNetworkReconnection;
    }

    @Override
    protected boolean obtainServerHostName() {
        // Without a strategy, hostName keeps any value it already had, such as one copied by
        // makeCopy.
        if (vpnReconnectStrategy != null) {
            this.hostName = vpnReconnectStrategy.getCurrentServerName();
        }
        // A missing host fails only outside network reconnection. Both branches only log and
        // return false, and errorMessage is not set here.
        if (!onNetworkReconnection && (this.hostName == null)) {
            if (ClusterStore.isNetworkDown(getApplicationContext())) {
                Timber.e("Unable to connect at this time %s", this.hostName);
            } else {
                Timber.e("Connection to chosen server failed %s", this.hostName);
            }
            return false;
        }
        return true;
    }

    @Override
    public Map<String, String> setupServices() {

        // Enabled services are sent as "on" and stored services that are not enabled as "off",
        // each key encoded by ServiceNameCodec. For example, enabled {a} and stored {a, b} give
        // {enc(a): on, enc(b): off}.
        Set<String> services = DnsManager.getInstance().getServices();
        Map<String, String> serviceValues = new HashMap<>(services.size());
        if (!services.isEmpty()) {
            for (String service : services) {
                serviceValues.put(ServiceNameCodec.encode(service), "on");
            }
            Set<String> allServices = DnsManager.getInstance().getStoredServices();
            if (allServices != null) {
                Set<String> restServices = new HashSet<>(allServices);
                restServices.removeAll(services);
                for (String restService : restServices) {
                    serviceValues.put(ServiceNameCodec.encode(restService), "off");
                }
            }
        } else {
            // no services enabled: send a single placeholder service switched off
            serviceValues.put(ServiceNameCodec.encode("1000000"), "off");
        }
        return serviceValues;
    }

    @Override
    public SetupConnectionRequestUIV2 makeCopy() {
        SetupConnectionRequestUIV2 setupConnectionRequestUIV2 = new SetupConnectionRequestUIV2(vpnReconnectStrategy, onNetworkReconnection);
        setupConnectionRequestUIV2.hostName = hostName;
        setupConnectionRequestUIV2.errorMessage = errorMessage;
        setupConnectionRequestUIV2.requestListener = requestListener;
        return setupConnectionRequestUIV2;
    }



    /**
     * Leaves vpnReconnectStrategy null and onNetworkReconnection false, so obtainServerHostName
     * reports failure unless hostName was already set.
     */
    public SetupConnectionRequestUIV2(RetrofitRequestListener<SetupConnectionResponse> requestListener) {
        super(requestListener);
    }

}
