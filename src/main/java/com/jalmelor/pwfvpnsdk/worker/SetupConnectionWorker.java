/*
 * Sends a setup-connection request built from the stored account values and the auto-activation
 * code, then turns the outcome into a WorkManager result. An unsuccessful response status or an
 * IOException asks for a retry, a RuntimeException marks the work as failed, and anything else
 * succeeds.
 */
package com.jalmelor.pwfvpnsdk.worker;

import preferences.AccountPreferences;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalmelor.pwfvpnsdk.AutoActivationStore;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import java.io.IOException;
import java.util.Collections;

import timber.log.Timber;

public class SetupConnectionWorker extends Worker {
    public SetupConnectionWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            // execute() runs the call synchronously on the worker's background thread, so doWork
            // blocks until a response arrives or an exception is thrown.
            if (!ApiUtils.getServiceConnection().setupConnection(
                    AccountPreferences.getAccountId(),
                    AccountPreferences.getUsername(),
                    AccountPreferences.getDeviceId(),
                    AccountPreferences.getAuthToken(),
                    Integer.valueOf(1),
                    AutoActivationStore.getActivationCode(),
                    AccountPreferences.getDeviceName(),
                    AccountPreferences.getPlatform(),
                    Collections.emptyMap()
            ).execute().isSuccessful()) {
                Timber.i("setup_connection request returned an error status");
                return Result.retry();
            }
        } catch (IOException e) {
            Timber.i(e, "Failed to execute setup_connection request due to network error");
            return Result.retry();
        } catch (RuntimeException e) {
            Timber.w(e, "Failed to execute setup_connection request");
            return Result.failure();
        }

        return Result.success();
    }
}
