/*
 * Runs the whole connection setup as one background sequence of synchronous calls. It refreshes
 * the cluster list, lets a subclass pick the server host, validates the account profile, then
 * requests connection parameters for that host with the subclass's service settings. Server-side
 * refusals come back as a SuccessResult holding a SetupConnectionResponse with status "fail".
 * Transport errors, non-2xx replies and thrown exceptions become a Failure. Results along the way
 * are written to ClusterStore, AccountPreferences, ProfileCache and the default SharedPreferences.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import util.ClusterStore;
import util.ProfileCache;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public abstract class SetupConnectionRequest extends AsyncRequest<SetupConnectionResponse> {
    protected String hostName;
    protected String errorMessage;

    public static final String TAG = "SetupConnectionRequest";



    public SetupConnectionRequest(RetrofitRequestListener<SetupConnectionResponse> requestListener) {
        super(requestListener);
    }

    public SetupConnectionRequest() {
    }

    /**
     * Marks a response as failed because this device is missing from the account's device list.
     * Error type 1 marks failures found in profile validation, while type 2 marks a refusal from
     * the setup call itself.
     */
    private void createDeviceNotRegisteredFailResponse(SetupConnectionResponse response) {
        response.setStatus("fail");
        response.setCode("9908");
        response.setRequestErrorType(1);
    }

    /**
     * Returns null when the profile passes validation, which tells doInBackground to continue;
     * otherwise it returns the fail response to deliver. A cached profile whose status isn't
     * "success" is replaced by a fresh one from the server, and a missing body is thrown as an
     * IOException so it becomes a Failure. A valid profile is cached and its device name stored.
     */
    private SetupConnectionResponse doFirstProfileValidation() throws IOException {
        ProfileResponse profile = ProfileCache.getProfile();
        if (!"success".equals(profile.getStatus())) {
            profile = requestProfile();
            if (profile == null) {
                throw new IOException();
            }
        }

        ProfileValidationResult result = validateProfile(profile);
        if (result.result) {
            ProfileCache.saveProfile(profile);
            AccountPreferences.setDeviceName(result.deviceInfo.getDeviceName());
            return null;
        } else {
            return result.failedProfileValidationResponse;
        }
    }

    /**
     * result is true only when deviceInfo is set. failedProfileValidationResponse is always
     * filled, even on success, so callers must check result first.
     */
    private class ProfileValidationResult {
        public boolean result;
        public ProfileResponse.Device deviceInfo;
        public SetupConnectionResponse failedProfileValidationResponse;
    }

    /**
     * Retrofit gives a null body for a non-2xx reply, so callers treat null as a failure.
     */
    private ProfileResponse requestProfile() throws IOException {
        Response<ProfileResponse> resp = ApiUtils.getServiceConnection().profile(
            AccountPreferences.getEmail(), AccountPreferences.getAuthToken(),
            AccountPreferences.getDeviceId(), AccountPreferences.getAppKey())
            .execute();
        final ProfileResponse profileResponse = resp.body();
        return profileResponse;
    }

    /**
     * Checks run in order. An existing account without this device fails with code "9908"; a
     * profile status other than "success" copies the server's message, code and dialog into the
     * fail response; an exceeded device limit fails with code "9905". result becomes true only
     * when the account exists, this device is listed, the status is "success" and the limit is not
     * exceeded.
     */
    private ProfileValidationResult validateProfile(ProfileResponse response) {
        ProfileValidationResult profileValidationResult = new ProfileValidationResult();
        SetupConnectionResponse failedResponse = new SetupConnectionResponse();
        profileValidationResult.failedProfileValidationResponse = failedResponse;

        if (ProfileRequestHelper.isExistingAccount(response)) {
            ProfileResponse.Device deviceInfo = ProfileRequestHelper.getDescriptionForThisDevice(response);
            if (deviceInfo == null) {
                createDeviceNotRegisteredFailResponse(failedResponse);
                profileValidationResult.failedProfileValidationResponse = failedResponse;
                profileValidationResult.result = false;
                return profileValidationResult;
            }
            profileValidationResult.result = true;
            profileValidationResult.deviceInfo = deviceInfo;
        }

        if (!response.getStatus().equals("success")) {
            failedResponse.setStatus("fail");
            failedResponse.setMessage(response.getStatusmsg());
            failedResponse.setCode(response.getCode());
            failedResponse.setDialog(response.getDialog());
            failedResponse.setRequestErrorType(1);
            profileValidationResult.failedProfileValidationResponse = failedResponse;
            profileValidationResult.result = false;
            return profileValidationResult;
        } else if (ProfileRequestHelper.isDeviceLimitExceeded(true)) {
            failedResponse.setStatus("fail");
            failedResponse.setCode("9905");
            failedResponse.setRequestErrorType(1);
            profileValidationResult.failedProfileValidationResponse = failedResponse;
            profileValidationResult.result = false;
        }

        return  profileValidationResult;
    }


    /**
     * Builds the response for a host that could not be chosen, with code "9907" and the given
     * message, which is null if errorMessage was never set.
     */
    public SetupConnectionResponse createFailResponse(String message)
    {
        SetupConnectionResponse failResponse = new SetupConnectionResponse();
        failResponse.setStatus("fail");
        failResponse.setMessage(message);
        failResponse.setCode("9907");
        return failResponse;
    }


    /**
     * Called after the cluster refresh; it returns whether hostName now holds a server to connect
     * to. Any exception it throws becomes a Failure.
     */
    protected abstract boolean obtainServerHostName() throws Exception;

    /**
     * Returns parameters for the setup call; a null map is replaced by an empty one.
     */
    public abstract Map<String, String> setupServices();

    public Context getApplicationContext()
    {
        return VpnConfiguration.getApplicationContext();
    }


    @Override
    protected Result<?> doInBackground(Void... params) {
        try {
            Timber.d(TAG);
            Timber.d("Cached list of clusters is out of date. Request again.");
            Call<InitResponse> call = ApiUtils.getServiceConnection().init(AccountPreferences.getAppKey(), 1, AccountPreferences.getClientVersion(),
                AccountPreferences.getLanguage());
            Timber.d(call.request().toString());
            Response<InitResponse> resp = call.execute();
            Timber.d(resp.toString());
            if (resp.body() != null) {
                Timber.d(resp.body().toString());
            }
            // Only a non-2xx reply or a missing body stops setup here. A 2xx reply without
            // clusters keeps the stored list and continues.
            if (resp.body() != null && resp.isSuccessful()) {
                if (resp.body().getResult() != null && resp.body().getResult().getClusters() != null && !resp.body().getResult().getClusters().isEmpty()) {
                    Timber.d("Cluster list has been successfully fetched. Prepare server again.");
                    final InitResponse.Result initResp = resp.body().getResult();
                    // A version of 0 is not stored, which leaves the previous value in place.
                    if (initResp.getNewServerListVersion() != 0) {
                        AccountPreferences.setServerListVersion(initResp.getNewServerListVersion());
                    }
                    if (initResp.getLocation() != null && !TextUtils.isEmpty(initResp.getLocation().getIp())) {
                        AccountPreferences.setIp(initResp.getLocation().getIp());
                    }

                    // The reconnect strategy is reset and prepared again only after a non-empty
                    // cluster list has been saved.
                    ClusterStore.saveClusters(getApplicationContext(), resp.body());

                    VPNReconnectStrategy vpnReconnectStrategy = VpnConfiguration.getVpnReconnectStrategy();
                    vpnReconnectStrategy.resetRetryValues();
                    vpnReconnectStrategy.reFetchClusterList();
                    vpnReconnectStrategy.prepareServerForConnection();

                    Timber.d("Server has been prepared again.");
                } else {
                    Timber.d("Can't fetch cluster list. Use old.");
                }
            } else {
                return new Failure(new Exception());
            }

            boolean hostFound = obtainServerHostName();

            if (!hostFound) {
                return new SuccessResult<SetupConnectionResponse>(createFailResponse(errorMessage));
            }

            // A profile that fails validation ends the request with its fail response before the
            // setup call is sent.
            SetupConnectionResponse firstProfileValidationResponse = doFirstProfileValidation();
            if (firstProfileValidationResponse != null) {
                return new SuccessResult<SetupConnectionResponse>(firstProfileValidationResponse);
            }

            Map<String, String> serviceParams = setupServices();
            if (serviceParams == null) {
                serviceParams = Collections.emptyMap();
            }

            Call<SetupConnectionRawResponse> setupConnectionCall = ApiUtils.getServiceConnection()
                .setupConnection(AccountPreferences.getAppKey(), AccountPreferences.getEmail(), AccountPreferences.getAuthToken(),
                    AccountPreferences.getDeviceId(), 1, hostName, AccountPreferences.getClientVersion(),
                    AccountPreferences.getLanguage(), serviceParams);
            Timber.d(setupConnectionCall.request().toString());
            Response<SetupConnectionRawResponse> response = setupConnectionCall.execute();
            Timber.d(response.toString());
            if (response.body() != null) {
                Timber.d(response.body().toString());
            }
            if (response.body() != null && response.isSuccessful()) {
                SetupConnectionRawResponse setupConnectionRawResponse = response.body();

                // The raw response is saved, and the client IP and any non-zero server list
                // version are stored, before its status is checked. These writes therefore happen
                // even when the server refuses the connection.
                ClusterStore.saveConnectionResponse(getApplicationContext(), setupConnectionRawResponse);

                if (!TextUtils.isEmpty(setupConnectionRawResponse.getClientIP())) {
                    AccountPreferences.setIp(setupConnectionRawResponse.getClientIP());
                }
                if (setupConnectionRawResponse.getNewServerListVersion() != 0) {
                    AccountPreferences.setServerListVersion(setupConnectionRawResponse.getNewServerListVersion());
                }

                SetupConnectionResponse setupConnectionResponse = new SetupConnectionResponse();

                // On a refusal the profile is fetched again; if it now fails validation, that fail
                // response (error type 1) is returned instead of the server's. Otherwise the
                // profile is cached and the server's status, message, code and dialog are returned
                // with error type 2.
                if (!"success".equals(setupConnectionRawResponse.getStatus())) {


                    ProfileResponse profile = requestProfile();
                    if (profile == null) {
                        throw new IOException();
                    }

                    ProfileValidationResult result = validateProfile(profile);

                    if (result.result) {
                        ProfileCache.saveProfile(profile);
                        AccountPreferences.setDeviceName(result.deviceInfo.getDeviceName());
                    } else {
                        return new SuccessResult<SetupConnectionResponse>(result.failedProfileValidationResponse);
                    }

                    setupConnectionResponse.setMessage(setupConnectionRawResponse.getMessage());
                    setupConnectionResponse.setStatusmsg(setupConnectionRawResponse.getStatusmsg());
                    setupConnectionResponse.setCode(setupConnectionRawResponse.getCode());
                    setupConnectionResponse.setStatus(setupConnectionRawResponse.getStatus());
                    setupConnectionResponse.setDialog(setupConnectionRawResponse.getDialog());
                    setupConnectionResponse.setRequestErrorType(2);

                    return new SuccessResult<SetupConnectionResponse>(setupConnectionResponse);
                }

                // The client IP is also written under "client_local_ip". apply() writes
                // asynchronously, so the value is visible in memory at once but may not yet be on
                // disk.
                final SharedPreferences currentPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = currentPreferences.edit();
                editor.putString("client_local_ip", setupConnectionRawResponse.getClientIP());
                editor.apply();

                setupConnectionResponse.setStatus("success");
                setupConnectionResponse.setSetupConnectionRawResponse(setupConnectionRawResponse);
                return new SuccessResult<SetupConnectionResponse>(setupConnectionResponse);
            }
            // Reached on a non-2xx setup reply or a missing body.
            return new Failure(new Exception());
        } catch (IOException e) {
            e.printStackTrace();
            return new Failure(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new Failure(e);
        }
    }


    public abstract SetupConnectionRequest makeCopy();


}
