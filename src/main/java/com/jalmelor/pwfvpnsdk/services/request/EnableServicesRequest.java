/*
 * Sends the user's service settings to the server as one synchronous GET whose URL is built from
 * stored account values, and returns a Result for AsyncRequest. A 2xx reply with a body gives a
 * SuccessResult; any other reply, or an IOException, gives a Failure.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.net.URLEncoder;

import retrofit2.Response;

public class EnableServicesRequest extends AsyncRequest<BaseResponse> {
    private String servicesStr;

    public EnableServicesRequest(String servicesStr, RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        this.servicesStr = servicesStr;
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        String email;
        try {
            // Only the email is URL-encoded. The app id, device id and servicesStr are appended
            // unchanged, so servicesStr must already carry its own leading "&" and encoding.
            email = URLEncoder.encode(AccountPreferences.getEmail(), "utf-8");
            String url = "https://mobileapi.vpnprovider.example/service/set?appid="
                    + AccountPreferences.getAppId() + "&email=" + email
                    + "&devid=" + AccountPreferences.getDeviceId() + servicesStr;
            Response<BaseResponse> response = ApiUtils.getService()
                    .setServices(url).execute();
            if (response.body() != null && response.isSuccessful()) {
                return new SuccessResult<>(response.body());
            } else {
                return new Failure(new Exception());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Failure failure = new Failure(e);
            return failure;
        }
    }
}
