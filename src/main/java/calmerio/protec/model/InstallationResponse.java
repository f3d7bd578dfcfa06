/*
 * Carries installation data exchanged with a server as Gson JSON, with each field bound to the key
 * named in its annotation. The ten-argument constructor fills the device and app fields and leaves
 * message and error null; the other constructor sets only message and error.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

public class InstallationResponse {
    @SerializedName("labelId")   int labelId;
    @SerializedName("mac")          String mac;
    @SerializedName("isoLang")      String isoLang;
    @SerializedName("isInstall")    boolean isInstall;
    @SerializedName("lang")         String lang;
    @SerializedName("appVer")    String appVer;
    @SerializedName("machineId")    String machineId;
    @SerializedName("ipAddress")    String ipAddress;
    @SerializedName("country")      String country;
    @SerializedName("mark")         int mark;
    /**
     * Only message and error have getters and setters; every other field is package-private with
     * no accessor.
     */
    @SerializedName("message") String message;
    @SerializedName("error")   String error;

    public InstallationResponse(String message, String error) {
        this.message = message;
        this.error = error;
    }

    /**
     * androidID is stored in mac and app_version in appVer, so they are serialized under the keys
     * mac and appVer.
     */
    public InstallationResponse(int label, String androidID, String isolang, boolean isInstall, String lang,
                                String app_version, String machineid, String ipAddress, String country, int mark) {
        this.labelId = label;
        this.mac = androidID;
        this.isoLang = isolang;
        this.isInstall = isInstall;
        this.lang = lang;
        this.appVer = app_version;
        this.machineId = machineid;
        this.ipAddress = ipAddress;
        this.country = country;
        this.mark = mark;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
