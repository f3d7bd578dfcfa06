package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the VPN account answer: the credentials for the tunnel and the server's result
 * code.
 */
public class VPNResponse {

    @SerializedName("success")
    boolean success;

    @SerializedName("result")
    int result;

    @SerializedName("username")
    String username;

    @SerializedName("password")
    String password;

    public boolean isSuccess() {
        return success;
    }

    public int getResult() {
        return result;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
