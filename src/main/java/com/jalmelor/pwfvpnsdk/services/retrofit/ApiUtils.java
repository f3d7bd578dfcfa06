/*
 * Creates a fresh Retrofit proxy for either service interface on each call, all sharing the single
 * Retrofit instance and OkHttp client from RetrofitClientConnection.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.MobileServiceConnection;

public class ApiUtils {

    public static MobileService getService() {
        return RetrofitClientConnection.getClient().create(MobileService.class);
    }

    public static MobileServiceConnection getServiceConnection() {
        return RetrofitClientConnection.getClient().create(MobileServiceConnection.class);
    }
}
