/*
 * Models a profile reply as a flat bean with a device list, an e-mail list, a nested Tariff and
 * scalar fields. Most fields start with non-null defaults: 0, 0.0, false, empty strings, empty
 * lists, and a Tariff whose in_app is true. Because of this, reading a partly filled object yields
 * values instead of null. The fields existing_device_count, user_device_limit and
 * profile_pojo_version have no default and stay null until set. toString builds a multi-line dump
 * that calls Device.toString for each device and reads the Tariff and Email fields directly.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileResponse extends BaseResponse {

  private List<Device> devlist = new ArrayList<>();
  private Integer trial = 0;
  private String tariff_name = "";
  private Integer existing_device_count;
  private Boolean has_password = false;
  private Integer account_type = 0;
  private String lictype = "";
  private Integer user_device_limit;
  private String not_after = "";
  private Double left_days = 0.0;
  private Double total_days = 0.0;
  private String quotalabel = "";
  private String initial_quotalabel = "";
  private List<Email> emaillist;
  private Tariff tariff = new Tariff();
  private Integer profile_pojo_version;

  /**
   * emaillist gets its empty list here instead of at its declaration, and either way it is
   * non-null after construction until setEmaillist replaces it.
   */
  public ProfileResponse() {
    emaillist = new ArrayList<>();
  }

  public Integer getAccount_type() {
    return account_type;
  }

  public List<Device> getDevlist() {
    return devlist;
  }

  public List<Email> getEmaillist() {
    return emaillist;
  }

  public Integer getExisting_device_count() {
    return existing_device_count;
  }

  public Boolean getHas_password() {
    return has_password;
  }

  public String getInitial_quotalabel() {
    return initial_quotalabel;
  }

  public Double getLeft_days() {
    return left_days;
  }

  public String getLictype() {
    return lictype;
  }

  public String getNot_after() {
    return not_after;
  }

  public Integer getProfile_pojo_version() {
    return profile_pojo_version;
  }

  public String getQuotalabel() {
    return quotalabel;
  }

  public Tariff getTariff() {
    return tariff;
  }

  public String getTariff_name() {
    return tariff_name;
  }

  public Double getTotal_days() {
    return total_days;
  }

  public Integer getTrial() {
    return trial;
  }

  public Integer getUser_device_limit() {
    return user_device_limit;
  }

  public void setAccount_type(Integer account_type) {
    this.account_type = account_type;
  }

  public void setDevlist(List<Device> devlist) {
    this.devlist = devlist;
  }

  public void setEmaillist(List<Email> emaillist) {
    this.emaillist = emaillist;
  }

  public void setExisting_device_count(Integer existing_device_count) {
    this.existing_device_count = existing_device_count;
  }

  public void setHas_password(Boolean has_password) {
    this.has_password = has_password;
  }

  public void setInitial_quotalabel(String initial_quotalabel) {
    this.initial_quotalabel = initial_quotalabel;
  }

  public void setLeft_days(Double left_days) {
    this.left_days = left_days;
  }

  public void setLictype(String lictype) {
    this.lictype = lictype;
  }

  public void setNot_after(String not_after) {
    this.not_after = not_after;
  }

  public void setProfile_pojo_version(Integer profile_pojo_version) {
    this.profile_pojo_version = profile_pojo_version;
  }

  public void setQuotalabel(String quotalabel) {
    this.quotalabel = quotalabel;
  }

  public void setTariff(Tariff tariff) {
    this.tariff = tariff;
  }

  public void setTariff_name(String tariff_name) {
    this.tariff_name = tariff_name;
  }

  public void setTotal_days(Double total_days) {
    this.total_days = total_days;
  }

  public void setTrial(Integer trial) {
    this.trial = trial;
  }

  public void setUser_device_limit(Integer user_device_limit) {
    this.user_device_limit = user_device_limit;
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();

    builder.append("\nProfileResponse\n{");

    // Null entries are skipped. The four-space indent applies only to the first line of each
    // device block, because Device.toString holds its own line breaks. For example, name "A" with
    // an empty devid gives "    {\n   device_name:A\n}\n".
    if (devlist != null && !devlist.isEmpty()) {
      builder.append(" Device\n");
      for (Device device : devlist) {
        if (device != null) {
          builder.append("    ").append(device.toString()).append("\n");
        }
      }
      builder.append(" }\n");
    }

    // Boxed values print as "null" if a setter cleared them. tariff.in_app is read without a null
    // check, so toString needs tariff to be non-null. total_days, user_device_limit and
    // profile_pojo_version are not printed.
    builder.append(" trial:").append(trial).append("\n")
        .append(" tariff_name:").append(tariff_name).append("\n")
        .append(" existing_device_count:").append(existing_device_count).append("\n")
        .append(" has_password:").append(has_password).append("\n")
        .append(" account_type:").append(account_type).append("\n")
        .append(" lictype:").append(lictype).append("\n")
        .append(" not_after:").append(not_after).append("\n")
        .append(" left_days:").append(left_days).append("\n")
        .append(" quotalabel:").append(quotalabel).append("\n")
        .append(" initial_quotalabel:").append(initial_quotalabel).append("\n")
        .append(" tariff in app:").append(tariff.in_app).append("\n");

    // Each Email entry is dereferenced directly, so entries must be non-null, while a null address
    // inside an entry prints as "null".
    if (emaillist != null && !emaillist.isEmpty()) {
      builder.append(" {\n");
      for (Email email : emaillist) {
        builder.append("    email: ").append(email.email).append("\n");
      }
      builder.append(" }\n");
    }

    builder.append("}");

    return builder.toString();
  }

  /**
   * The getters and setters use camelCase names (getDevId, getDeviceName) while the fields keep
   * devid and device_name.
   */
  public static class Device {

    private String devid;
    private String device_name;

    public String getDevId() {
      return devid;
    }

    public String getDeviceName() {
      return device_name;
    }

    public void setDevId(String devid) {
      this.devid = devid;
    }

    public void setDeviceName(String device_name) {
      this.device_name = device_name;
    }

    @Override
    public String toString() {

      StringBuilder builder = new StringBuilder();

      builder.append("{\n");

      // Empty or null values are left out, so a device with neither value prints as "{\n}".
      if (!TextUtils.isEmpty(device_name)) {
        builder.append("   device_name:").append(device_name).append("\n");
      }
      if (!TextUtils.isEmpty(devid)) {
        builder.append("   devid:").append(devid).append("\n");
      }

      builder.append("}");

      return builder.toString();
    }
  }

  public static class Email {

    private String email;

    public String getEmail() {
      return email;
    }

    public void setEmail(String email) {
      this.email = email;
    }
  }

  public static class Seriallist {

    private String serial;

    public String getSerial() {
      return serial;
    }

    public void setSerial(String serial) {
      this.serial = serial;
    }
  }

  public static class Tariff {

    /**
     * Defaults to true, so the Tariff created by ProfileResponse's field initializer reports true
     * until setIn_app changes it.
     */
    private Boolean in_app = true;

    public Boolean getIn_app() {
      return in_app;
    }

    public void setIn_app(Boolean in_app) {
      this.in_app = in_app;
    }
  }
}
