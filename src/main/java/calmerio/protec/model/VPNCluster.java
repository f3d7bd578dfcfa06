package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one VPN location (cluster). The server list fills every field but ovpn; the
 * config request for one location fills ovpn as well.
 */
public class VPNCluster {

    @SerializedName("id")
    int id;

    @SerializedName("countryName")
    String countryName;

    @SerializedName("countryIso")
    String countryIso;

    @SerializedName("serverAddress")
    String serverAddress;

    @SerializedName("isDefault")
    public boolean isDefault;

    @SerializedName("ovpn")
    String ovpn;

    public int getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getOvpn() {
        return ovpn;
    }
}
