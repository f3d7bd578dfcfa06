/*
 * Carries a registration reply mapped by Gson: message, error, and lastsMonths, which is read from
 * the JSON key lasts_months. Each field has a getter and a setter, and the constructor sets all
 * three at once.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse {
    @SerializedName("message")      String message;
    @SerializedName("lasts_months") int lastsMonths;
    @SerializedName("error")        String error;

    public RegistrationResponse(String message, int lastsMonths, String error) {
        this.message = message;
        this.lastsMonths = lastsMonths;
        this.error = error;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public int getLastsMonths() { return lastsMonths; }

    public void setLastsMonths(int lastsMonths) { this.lastsMonths = lastsMonths; }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
