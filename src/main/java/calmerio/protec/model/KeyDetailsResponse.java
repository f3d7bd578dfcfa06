/*
 * Models a license key record exchanged with a server as Gson JSON. One constructor builds a
 * lookup from label, key, device type and mac; the other fills the key's status fields such as
 * validity, activation, expiry and license count. Neither constructor sets used, and each leaves
 * the other's fields at their default values.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

public class KeyDetailsResponse {
    /**
     * used has no getter or setter, and neither constructor assigns it.
     */
    @SerializedName("used") int used;
    int labelid;
    String key;
    @SerializedName("deviceType")              int deviceType;
    String mac;
    @SerializedName("keyFormatValid")           boolean formatValid;
    @SerializedName("clientIp")                String clientIp;
    boolean canceled;
    boolean softReset;
    @SerializedName("activatedAt")             String activatedAt;
    String expirationDate;
    @SerializedName("countryCode")             String countryCode;
    @SerializedName("batch")                   int batch;
    String mark;
    /**
     * The JSON key is durtion, not duration; only that exact key fills this field.
     */
    @SerializedName("durtion")     String duration;
    @SerializedName("numberOfLicenses")        int numberOfLicenses;
    /**
     * enabled has only a getter, so after construction it changes only through deserialization or
     * code in the same package.
     */
    @SerializedName("enabled") boolean enabled;
    @SerializedName("expiration") String expiration;

    public boolean isEnabled() { return enabled; }

    public String getExpiration() { return expiration; }

    public void setExpiration(String expiration) { this.expiration = expiration; }

    /**
     * ipAddress is stored in clientIp and activationDate in activatedAt, so they are serialized
     * under those keys; labelid, deviceType, mac and used stay at their defaults.
     */
    public KeyDetailsResponse(boolean enabled, String expiration, boolean formatValid, String ipAddress,
                              boolean canceled, boolean softReset, String activationDate, String expirationDate,
                              String countryCode, int batch, String mark, String key, String duration, int numberOfLicenses) {
        this.formatValid = formatValid;
        this.clientIp = ipAddress;
        this.canceled = canceled;
        this.softReset = softReset;
        this.activatedAt = activationDate;
        this.expirationDate = expirationDate;
        this.countryCode = countryCode;
        this.batch = batch;
        this.mark = mark;
        this.key = key;
        this.duration = duration;
        this.numberOfLicenses = numberOfLicenses;
        this.enabled = enabled;
        this.expiration = expiration;
    }

    /**
     * Sets only the four identifying fields; the booleans stay false, the other ints 0 and the
     * other strings null.
     */
    public KeyDetailsResponse(int labelid, String key, int deviceType, String mac) {
        this.labelid = labelid;
        this.key = key;
        this.deviceType = deviceType;
        this.mac = mac;
    }

    public boolean isFormatValid() { return formatValid; }

    public void setFormatValid(boolean formatValid) { this.formatValid = formatValid; }

    public String getClientIp() { return clientIp; }

    public void setClientIp(String clientIp) { this.clientIp = clientIp; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public boolean isSoftReset() { return softReset; }

    public void setSoftReset(boolean softReset) { this.softReset = softReset; }

    public String getActivatedAt() { return activatedAt; }

    public void setActivatedAt(String activatedAt) { this.activatedAt = activatedAt; }

    public String getExpirationDate() { return expirationDate; }

    public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public int getBatch() { return batch; }

    /**
     * Unlike the other setters, it returns the value it stores, so setBatch(5) both assigns 5 and
     * yields 5.
     */
    public int setBatch(int batch) { return this.batch = batch; }

    public String getMark() { return mark; }

    public void setMark(String mark) { this.mark = mark; }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public int getNumberOfLicenses() { return numberOfLicenses; }

    public void setNumberOfLicenses(int numberOfLicenses) { this.numberOfLicenses = numberOfLicenses; }
}
