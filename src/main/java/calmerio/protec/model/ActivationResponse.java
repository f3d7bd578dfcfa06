/*
 * Holds activation data in the shape of a JSON object, with Gson's SerializedName annotations
 * binding each field to its key; the key mac fills deviceId.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

public class ActivationResponse {

    @SerializedName("labelId")
    int labelId;

    @SerializedName("key")
    String key;

    @SerializedName("mac")
    String deviceId;

    @SerializedName("email")
    String email;

    @SerializedName("firstName")
    String firstName;

    @SerializedName("lastName")
    String lastName;

    @SerializedName("deviceType")
    int deviceType;

    @SerializedName("mark")
    int mark;

    /**
     * The constructor does not set success, so an object built locally reports false; only
     * deserialization can set it to true.
     */
    @SerializedName("success")
    boolean success;

    public ActivationResponse(int labelId, String key, String deviceId, String email, String firstName, String lastName, int deviceType, int mark) {
        this.labelId = labelId;
        this.key = key;
        this.deviceId = deviceId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.deviceType = deviceType;
        this.mark = mark;
    }

    public boolean isSuccess() {
        return success;
    }
}
