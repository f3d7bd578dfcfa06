/*
 * Fetches usage history in two synchronous steps that both use the same stored account values. It
 * first gets the account serial, then asks for usage of that serial over a span, and caches the
 * returned sessions in UsageCache before returning them. A failure or a non-success status in
 * either step ends the chain before the cache is touched.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import android.content.Context;

import usage.UsageCache;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

import timber.log.Timber;

public class GetUsageRequest extends AsyncRequest<BaseResponse> {
    /**
     * The two-argument constructor asks for a span of 30 with the "sessions" flag, and both values
     * go unchanged into the usage call.
     */
    public static final int SPAN = 30;
    public static final String SPAN_FLAG_SESSIONS = "sessions";

    private final int span;
    private final String spanFlag;
    private final Context applicationContext;

    public GetUsageRequest(Context context, RetrofitRequestListener<BaseResponse> requestListener) {
        this(context, SPAN, SPAN_FLAG_SESSIONS, requestListener);
    }

    public GetUsageRequest(Context context, int span, String spanFlag,
                           RetrofitRequestListener<BaseResponse> requestListener) {
        super(requestListener);
        // Only the application context is kept, so the request does not hold on to an Activity
        // while it works in the background.
        this.applicationContext = context.getApplicationContext();
        this.span = span;
        this.spanFlag = spanFlag;
    }

    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            Response<SerialResponse> serialResponse = ApiUtils.getService()
                .getSerial(AccountPreferences.getAppId(), AccountPreferences.getEmail(),
                    AccountPreferences.getAuthToken(), AccountPreferences.getDeviceId()).execute();
            if (serialResponse.body() != null && serialResponse.isSuccessful()) {
                // A 2xx reply whose status is not "success" is returned as a SuccessResult
                // carrying that body, so the listener sees the server's status. A listener built
                // on DefaultRetrofitRequestListenr then routes it to onRequestFailure. A non-2xx
                // reply or a missing body gives a Failure.
                if (!"success".equalsIgnoreCase(serialResponse.body().getStatus())) {
                    return new SuccessResult<SerialResponse>(serialResponse.body());
                }
            } else {
                return new Failure(new Exception());
            }

            SerialResponse serial = serialResponse.body();
            Response<UsageResponse> usageResponse = ApiUtils.getService().usage(AccountPreferences.getAppId(), AccountPreferences.getEmail(),
                AccountPreferences.getAuthToken(), AccountPreferences.getDeviceId(), serial.getSerial(), spanFlag, span).execute();
            if (usageResponse.body() != null && usageResponse.isSuccessful()) {
                // Same rule as for the serial: a non-success usage body is returned before
                // anything is cached.
                if (!"success".equalsIgnoreCase(usageResponse.body().getStatus())) {
                    return new SuccessResult<UsageResponse>(usageResponse.body());
                }
            } else {
                return new Failure(new Exception());
            }

            UsageResponse data = usageResponse.body();
            UsageCache usageCache = new UsageCache(applicationContext);

            // Both the per-span session list and the all-sessions list are stored before the
            // SuccessResult is built.
            usageCache.storeSessions(data.getSessions());
            usageCache.storeAll(data.getAll_sessions());

            return new SuccessResult<UsageResponse>(data);
        } catch (IOException e) {
            Timber.i(e, "Failed to execute 'get usage' request");
            return new Failure(e);
        }
    }


}
