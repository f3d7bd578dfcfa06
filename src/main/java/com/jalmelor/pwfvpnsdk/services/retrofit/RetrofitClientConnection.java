/*
 * Lazily builds one process-wide Retrofit instance and the OkHttp client behind it, and lets
 * callers cancel every call made through that client. Both methods lock on the class, so
 * cancellation cannot run while the client is half built.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RetrofitClientConnection {

    private static Retrofit retrofit = null;
    private static OkHttpClient client = null;

    /**
     * Does nothing before the first getClient call. Afterwards it cancels queued and running
     * calls, which RetryInterceptor turns into an IOException with the message Canceled.
     */
    public static synchronized void cancelAllRequests() {
        if(client != null){
            client.dispatcher().cancelAll();
        }
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // Interceptors run in the order added, so the retry interceptor wraps the user-agent
            // and logging ones, and each retry passes through both again. The backoff multiplier
            // here is 2.0 rather than the default of 1.
            final OkHttpClient.Builder builderForClient = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(RetryInterceptor.DEFAULT_RETRY_COUNT, RetryInterceptor.DEFAULT_DELAY_BEFORE_RETRY, 2.0F))
                    .addInterceptor(new UserAgentInterceptor());

            // Adding Log Interceptor to force logging on Debug mode
            if (VpnConfiguration.isDebuggable()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(Timber::i);
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builderForClient.addInterceptor(loggingInterceptor);
            }

            client = builderForClient.build();

            // Custom adapters handle ServiceSetting and whatever types the factory claims.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
                    .registerTypeAdapterFactory(new ServiceTypeAdapterFactory())
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://mobileapi.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

}
