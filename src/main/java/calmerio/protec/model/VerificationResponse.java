/*
 * Holds the server's reply to a registration check. Gson fills it through the SerializedName keys,
 * or it can be built by hand with either constructor. Registration is exposed two ways:
 * isRegistered derives it from status, while isApiRegistered returns the separate "isRegistered"
 * JSON flag. Expiration is kept as a string but read and written as a long.
 */
package calmerio.protec.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the registration verification; a status of 0 means a registration is present.
 */

public class VerificationResponse {

    @SerializedName("status")
    int status;

    @SerializedName("secondssincetrialstart")
    long secSinceFirstRun;

    @SerializedName("code")
    int code;

    @SerializedName("expiration")
    String expiration;

    @SerializedName("multipleActivation")
    boolean multipleActivation;

    @SerializedName("hash")
    String hash;
    /**
     * mac, labelId and deviceType have no SerializedName, so Gson maps them by their field names.
     */
    String mac;

    @SerializedName("activationType")
    int activationType;

    @SerializedName("message")
    String message;

    @SerializedName("key")
    String key;

    String labelId;

    @SerializedName("success")
    boolean success;

    @SerializedName("isRegistered")
    boolean isregistered;

    int deviceType;

    public void setIsApiRegistered(boolean isReg){
        isregistered = isReg;
    }

    public boolean isApiRegistered(){
        return isregistered;
    }

    public VerificationResponse(int status, long secSinceFirstRun, int code, String expiration, String hash, boolean isRegistered, boolean success) {
        this.status = status;
        this.secSinceFirstRun = secSinceFirstRun;
        this.code = code;
        this.expiration = expiration;
        this.hash = hash;
        this.isregistered = isRegistered;
        this.success = success;
    }

    /**
     * Sets only labelId, key, mac and deviceType; every other field keeps its default, so status
     * is 0 and isRegistered returns true.
     */
    public VerificationResponse(String labelId, String key, String mac, int deviceType) {
        this.labelId = labelId;
        this.key = key;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    public boolean isRegistered() {
        if (status == 0) {
            return true;
        } else {
            return false;
        }
    }

    public long getSecSinceFirstRun() {
        return secSinceFirstRun;
    }

    public void setSecSinceFirstRun(long secSinceFirstRun) {
        this.secSinceFirstRun = secSinceFirstRun;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * An empty or null expiration reads as 0; a non-numeric string makes parseLong throw
     * NumberFormatException.
     */
    public long getExpiration() {
        if(!TextUtils.isEmpty(expiration)){
            return Long.parseLong(expiration);
        }
        return 0;
    }

    /**
     * 0 is stored as "" so that getExpiration returns 0 again; any other value is stored as its
     * decimal text, e.g. 86400 becomes "86400".
     */
    public void setExpiration(long expiration) {
        if (expiration == 0){
            this.expiration = "";
        }else {
            this.expiration = String.valueOf(expiration);
        }
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }
}
