/*
 * Performs account sign-in and device activation as one blocking sequence of Retrofit calls, each
 * executed synchronously and checked in the same order: HTTP failure, then a server "fail" status,
 * then an empty body. Credentials and device details flow through AccountPreferences: the
 * encrypted password and email are written there early, and later calls read the API key, device
 * id and other settings back from it. The profile's device list decides between registering the
 * device and fetching its serial, and a device-limit check can stop the chain before either. Init
 * results are cached into several stores before the success response hands the encrypted password
 * back.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import preferences.AccountPreferences;

import android.content.Context;
import android.text.TextUtils;

import com.jalmelor.pwfvpnsdk.AutoActivationStore;
import com.jalmelor.pwfvpnsdk.ClusterStore;
import com.jalmelor.pwfvpnsdk.R;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ErrorCodes;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse.VpnMgrErrorType;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.retrofit.ApiUtils;

import storage.InitResponseStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Runs the account setup chain on a background thread: encrypt the password, fetch the profile,
 * then register the device or fetch its serial, then run init. Server replies with status "fail"
 * come back as SuccessResult bodies with that status; only HTTP errors, empty bodies and
 * IOExceptions become Failure.
 */
public class SetupUserAccountRequest extends AsyncRequest<SetupUserAccountResponse> {
    /**
     * Either an email address or a device id, as the constructor parameter allows. It is sent as
     * the account identifier to the encrypt, profile, register and serial calls, and is stored by
     * setEmail.
     */
    private final String email;
    private final String password;
    /**
     * When true, password is taken as already encrypted and the encrypt call is skipped.
     */
    private final boolean encrypted;
    /**
     * Held weakly, so it may be cleared while the task runs; a cleared context skips the
     * device-limit check.
     */
    private final WeakReference<Context> context;

    public SetupUserAccountRequest(Context context, String emailOrDeviceId, String password, boolean encrypted, RetrofitRequestListener<SetupUserAccountResponse> retrofitRequestListener) {
        super(retrofitRequestListener);
        this.context = new WeakReference<>(context);
        this.email = emailOrDeviceId;
        this.password = password;
        this.encrypted = encrypted;
    }

    /**
     * Copies only code, message and status. The SDK error code is left untouched, so callers can
     * set it before or after this call.
     */
    private void cloneResponse(BaseResponse from, BaseResponse to) {
        to.setCode(from.getCode());
        to.setMessage(from.getMessage());
        to.setStatus(from.getStatus());
    }

    /**
     * Maps a server error code to an SDK error type, with two different codes both meaning wrong
     * credentials. Any unmatched code falls back to NETWORK_COMMAND_RESULT_ERROR. Example: a reply
     * carrying ERROR_CODE_ACCOUNT_EXPIRED yields ACCOUNT_ERROR_ACCOUNT_EXPIRED.
     */
    public static void setSdkErrorCodeForResponse(BaseResponse from, BaseResponse to) {
        if (ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(from.getCode())) {
            to.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(from.getCode())) {
            to.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        } else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(from.getCode())) {
            to.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
        } else if (ErrorCodes.ERROR_CODE_ACCOUNT_EXPIRED.equals(from.getCode())) {
            to.setSdkErrorCode(VpnMgrErrorType.ACCOUNT_ERROR_ACCOUNT_EXPIRED);
        } else {
            to.setSdkErrorCode(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        }
    }

    @Override
    public SetupUserAccountResponse createFailResponse(String tag) {
        SetupUserAccountResponse response = new SetupUserAccountResponse();
        response.setStatus("fail");
        response.setMessage(tag);
        response.setCode("9901");
        response.setSdkErrorCode(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        return response;
    }

    @Override
    protected Result<?> doInBackground(Void... voids) {
        try {
            Timber.d("Encrypt Password");
            String encryptedPassword = password;
            // A pre-encrypted password skips the network call and is used unchanged for all later
            // steps.
            if (!encrypted) {
                Call<EncryptPasswordResponse> encryptPasswordCall = ApiUtils.getService()
                        .encryptPassword(AccountPreferences.getApiKey(), email, password);

                Timber.d(encryptPasswordCall.request().toString());
                Response<EncryptPasswordResponse> encryptPasswordResponse = encryptPasswordCall.execute();
                Timber.d(encryptPasswordResponse.toString());

                if (!encryptPasswordResponse.isSuccessful()) {
                    return new Failure(new Exception(""));
                }

                if (encryptPasswordResponse.body() != null) {
                    // A server-side failure at this step is always reported as
                    // NETWORK_COMMAND_RESULT_ERROR, without the code mapping used for the profile
                    // and serial steps.
                    if ("fail".equals(encryptPasswordResponse.body().getStatus())) {
                        BaseResponse body = new SetupUserAccountResponse();
                        body.setSdkErrorCode(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                        cloneResponse(encryptPasswordResponse.body(), body);
                        return new SuccessResult<BaseResponse>(body);
                    }
                }

                if (encryptPasswordResponse.body() == null) {
                    return new Failure(new Exception(""));
                }

                encryptedPassword = encryptPasswordResponse.body().getEncryptedPassword();
            }

            Timber.d("Encrypt Password obtained");
            // Saved before the profile request, so the encrypted password and email stay stored
            // even when a later step fails.
            AccountPreferences.setEncryptedPassword(encryptedPassword);

            Timber.d("Email: " + email);
            AccountPreferences.setEmail(email);
            // The device id read here is the same stored value that is later matched against the
            // profile's device list.
            Call<ProfileResponse> profileCall = ApiUtils.getService().profile(email, encryptedPassword, AccountPreferences.getDeviceId(), AccountPreferences.getApiKey());
            Timber.d(profileCall.request().toString());
            Response<ProfileResponse> profileHttpRes = profileCall.execute();
            Timber.d(profileHttpRes.toString());

            if (profileHttpRes.body() != null) {
                Timber.d(profileHttpRes.body().toString());
            }

            if (!profileHttpRes.isSuccessful()) {
                return new Failure(new Exception(""));
            }

            if (profileHttpRes.body() != null) {
                if ("fail".equals(profileHttpRes.body().getStatus())) {
                    SetupUserAccountResponse body = new SetupUserAccountResponse();
                    cloneResponse(profileHttpRes.body(), body);
                    setSdkErrorCodeForResponse(profileHttpRes.body(), body);
                    return new SuccessResult<BaseResponse>(body);
                }
            }

            // Object result handling starts from here

            final ProfileResponse profileResponse = profileHttpRes.body();
            // A successful HTTP reply with no body is treated like a transport failure.
            if (profileResponse == null) {
                return new Failure(new Exception(""));
            }

            //Check {Is device new}
            Timber.d("Check {Is device new} ");

            // The device counts as new unless the profile lists an entry whose id equals the
            // stored device id. The first match also stores that device's name and ends the scan.
            boolean isNewDevice = true;
            List<ProfileResponse.Device> devices = profileResponse.getDevlist();
            if (devices.size() > 0) {
                final String deviceId = AccountPreferences.getDeviceId();
                for (ProfileResponse.Device device : devices) {
                    if (device.getDevId().equals(deviceId)) {
                        Timber.d("Device is not new");
                        isNewDevice = false;
                        String deviceName = device.getDeviceName();
                        AccountPreferences.setDeviceName(deviceName);

                        Timber.d("DeviceId: " + deviceId);
                        Timber.d("DeviceName: " + deviceName);
                        break;
                    }
                }
            }

            //Is Device Limit Exceeded
            Context mContext = context.get();
            // The helper receives whether the device is already known. With a cleared context this
            // check is skipped, and the chain goes on to register or serial.
            if (ProfileRequestHelper.isDeviceLimitExceeded(!isNewDevice) && mContext != null) {
                BaseResponse body = new SetupUserAccountResponse();
                body.setStatus("fail");
                // The limit message is a localized string formatted with the account identifier.
                String limitDevice = mContext.getApplicationContext().getString(R.string.home_device_limit_reached_error_text, email);
                body.setMessage(limitDevice);
                body.setSdkErrorCode(VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED);
                Timber.d("Limit device: " + limitDevice);

                return new SuccessResult<BaseResponse>(body);
            } else {
                // Unknown devices are registered, while known ones only fetch their serial. Either
                // way, the chain then falls through to init.
                if (isNewDevice) {
                    Call<BaseResponse> registerCall = ApiUtils.getService()
                            .register(AccountPreferences.getApiKey(), email, encryptedPassword,
                                    AccountPreferences.getDeviceId(), AccountPreferences.getClientVersion());
                    Timber.d(registerCall.request().toString());
                    Response<BaseResponse> registerResponse = registerCall.execute();
                    Timber.d(registerResponse.toString());

                    if (!registerResponse.isSuccessful()) {
                        return new Failure(new Exception());
                    }

                    // A null or non-fail register body is not an error here; the chain continues
                    // to init.
                    if (registerResponse.body() != null) {
                        if ("fail".equals(registerResponse.body().getStatus())) {
                            SetupUserAccountResponse body = new SetupUserAccountResponse();
                            cloneResponse(registerResponse.body(), body);
                            // Uses the same mapping as setSdkErrorCodeForResponse, except that the
                            // expired-account case is absent. Here that code yields
                            // NETWORK_COMMAND_RESULT_ERROR.
                            if (ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(registerResponse.body().getCode())) {
                                body.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                            } else if (ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(registerResponse.body().getCode())) {
                                body.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                            } else if (ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(registerResponse.body().getCode())) {
                                body.setSdkErrorCode(VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);
                            } else {
                                body.setSdkErrorCode(VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                            }
                            return new SuccessResult<BaseResponse>(body);
                        }
                    }
                } else {
                    Call<SerialResponse> serialCall = ApiUtils.getService()
                            .getSerial(AccountPreferences.getApiKey(), email, encryptedPassword,
                                    AccountPreferences.getDeviceId());
                    Timber.d(serialCall.request().toString());
                    Response<SerialResponse> serialResponse = serialCall.execute();
                    Timber.d(serialResponse.toString());

                    if (!serialResponse.isSuccessful()) {
                        return new Failure(new Exception());
                    }

                    // Only the status of the serial reply is checked and its other contents are
                    // not read here. A null body also continues to init.
                    if (serialResponse.body() != null) {
                        if ("fail".equals(serialResponse.body().getStatus())) {
                            SetupUserAccountResponse body = new SetupUserAccountResponse();
                            cloneResponse(serialResponse.body(), body);
                            setSdkErrorCodeForResponse(serialResponse.body(), body);
                            return new SuccessResult<BaseResponse>(body);
                        }
                    }
                }

                // INIT
                Call<InitResponse> initCall = ApiUtils.getService()
                        .init(AccountPreferences.getPartnerId(), 1, AccountPreferences.getLanguage(), AccountPreferences.getLocale());
                // Init, unlike the earlier calls, sends no account credentials: only the partner
                // id, language and locale stored in AccountPreferences.
                Timber.d(initCall.request().toString());
                Response<InitResponse> initHttpRes = initCall.execute();
                Timber.d(initHttpRes.toString());

                if (initHttpRes.body() != null) {
                    Timber.d(initHttpRes.body().toString());
                }

                if (!initHttpRes.isSuccessful()) {
                    return new Failure(new Exception());
                }

                if (initHttpRes.body() != null) {
                    final InitResponse initResponse = initHttpRes.body();
                    // Stores are updated only when the result lists at least one cluster.
                    // Otherwise the cached init data, clusters and closest host stay as before,
                    // yet the request still succeeds below.
                    if (initResponse.getResult() != null && initResponse.getResult().getClusters() != null && !initResponse.getResult().getClusters().isEmpty()) {
                        InitResponse.Location instanceLocation = initResponse.getResult().getLocation();
                        if (instanceLocation != null && !TextUtils.isEmpty(instanceLocation.getIp())) {
                            AccountPreferences.setServerIp(initResponse.getResult().getLocation().getIp());
                        }
                        // A version of 0 leaves the stored server list version as it is.
                        if (initResponse.getResult().getNewServerListVersion() != 0) {
                            AccountPreferences.setServerListVersion(initResponse.getResult().getNewServerListVersion());
                        }
                        InitResponseStore.saveInitResponse(VpnConfiguration.getApplicationContext(), initResponse);
                        ClusterStore.saveClusters(initResponse.getResult().getClusters());
                        AutoActivationStore.setVpnClosestHost(initResponse.getResult().getVpnclosesthost());
                    }

                    // Success is returned for any non-null init body, and it carries the encrypted
                    // password back to the caller.
                    SetupUserAccountResponse body = new SetupUserAccountResponse();
                    body.setEncryptedPassword(encryptedPassword);
                    body.setStatus("success");
                    return new SuccessResult<BaseResponse>(body);
                }
            }
        } catch (IOException e) {
            // Any execute call can land here, including the Canceled or interrupted IOExceptions
            // thrown by RetryInterceptor. Other exception types are not caught.
            e.printStackTrace();
            return new Failure(e);
        }

        // Reached only when init succeeds at HTTP level but returns no body.
        return new Failure(new Exception("Error"));
    }
}
