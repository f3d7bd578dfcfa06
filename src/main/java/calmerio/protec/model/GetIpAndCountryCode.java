/*
 * Holds the result of an IP and country lookup in a form Gson can read and write, with each field
 * bound to the JSON key of the same name. Once built, the result can only be read.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

public class GetIpAndCountryCode {
    @SerializedName("ip") private String ip;
    @SerializedName("country") private String country;
    @SerializedName("countryName") private String countryName;
    @SerializedName("isInEu") private boolean isInEu;
    @SerializedName("continentName") private String continentName;

    /**
     * The iso argument is stored in country, so it is serialized under the key country.
     */
    public GetIpAndCountryCode(String ip, String iso, String finalCountryName, boolean isInEu, String continentName) {
        this.ip = ip;
        this.country = iso;
        this.countryName = finalCountryName;
        this.isInEu = isInEu;
        this.continentName = continentName;
    }

    public String getIp() { return ip; }

    public String getCountry() { return country; }

    public String getCountryName() { return countryName; }

    public boolean isInEu() { return isInEu; }

    public String getContinentName() { return continentName; }

    /**
     * String fields are wrapped in single quotes and isInEu is printed bare, as in isInEu=true; a
     * null string shows as 'null'.
     */
    @Override public String toString() {
        return "GetIpAndCountryCode{" + "ip='" + ip + '\'' + ", country='" + country + '\''
                + ", countryName='" + countryName + '\'' + ", isInEu=" + isInEu + ", continentName='" + continentName + '\'' + '}';
    }

}
