/*
 * Reports one VPN error to the server together with the current server, cluster, app version and
 * OS release. doInBackground builds a one-element list of ErrorInfo, serializes it to JSON with
 * Gson and sends it in a synchronous call. A 2xx reply with a body gives a SuccessResult and
 * everything else gives a Failure.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import util.ClusterStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LogVpnErrorRequest extends AsyncRequest<BaseResponse> {

    private String error;

    public LogVpnErrorRequest(String error, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.error = error;
    }

    /**
     * Takes the part of the app key before its last hyphen, so "ab-cd-7" gives "ab-cd". A key with
     * no hyphen gives an empty string.
     */
    private String getDistributor(String appKey) {
        String distributor = "";
        int index = appKey.lastIndexOf("-");
        if (index < 0) return distributor;
        distributor = appKey.substring(0, index);
        return distributor;
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            String currentCluster = ClusterStore.getCurrentCluster(VpnConfiguration.getApplicationContext()).getName();
            // If the package name is not found, NameNotFoundException is thrown, which is caught
            // below and returned as a Failure.
            String currentVersion = VpnConfiguration.getApplicationContext().getPackageManager().
                getPackageInfo(VpnConfiguration.getApplicationContext().getPackageName(), 0).versionName;

            List<ErrorInfo> errorInfoList = new ArrayList<ErrorInfo>();

            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.serverip = AccountPreferences.getServerIp();
            errorInfo.servername = AccountPreferences.getServerName();
            errorInfo.clustername = currentCluster;
            errorInfo.error = error;
            // The timestamp is epoch milliseconds sent as a string.
            errorInfo.timestamp = String.valueOf(System.currentTimeMillis());

            errorInfoList.add(errorInfo);

            String dataString = new Gson().toJson(errorInfoList);
            String appKey = AccountPreferences.getAppKey();
            String distributor = getDistributor(appKey);

            Response<BaseResponse> response = ApiUtils.getService()
                .logVpnError(appKey, AccountPreferences.getDeviceId(), distributor,
                    AccountPreferences.getEmail(), "ANDROID", Build.VERSION.RELEASE, currentVersion, AccountPreferences.getLanguage(),
                        dataString).execute();

            if (response.isSuccessful() && response.body() != null) {
                return new SuccessResult<BaseResponse>(response.body());
            }

        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Failure(e);
        }
        // Reached when the reply is not 2xx or has no body.
        return new Failure(new Exception());
    }

    /**
     * Gson serializes these public fields by name, so renaming a field changes the JSON keys the
     * server receives.
     */
    private class ErrorInfo {
        public String serverip;
        public String servername;
        public String clustername;
        public String error;


        public String timestamp;
    }
}
