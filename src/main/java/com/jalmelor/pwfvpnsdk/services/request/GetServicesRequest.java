package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the service list for the stored account and device.
 */
public class GetServicesRequest extends AsyncRequest<GetServicesResponse> {

    public GetServicesRequest(RetrofitRequestListener<GetServicesResponse> requestListener) {
        super(requestListener);
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            Response<GetServicesResponse> response = ApiUtils.getService()
                .getServices(AccountPreferences.getAppId(), AccountPreferences.getEmail(),
                    AccountPreferences.getDeviceId()).execute();
            // A 2xx reply with a body succeeds. An error reply gives a Failure with no detail;
            // an IOException is passed on in its Failure. The body status is checked by the listener.
            if (response.body() != null && response.isSuccessful()) {
                return new SuccessResult<GetServicesResponse>(response.body());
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
