/*
 * Carries a reply made of a Glossary of connection parameters (hostname, username, password,
 * shared secret, port, profile), an encrypted value, the client IP, and a new server list with its
 * version. @SerializedName maps the snake_case JSON keys onto camelCase fields for Gson. toString
 * nests Glossary.toString and NewServerList.toString inside labelled blocks and leaves out either
 * one when it is null.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetupConnectionRawResponse extends BaseResponse {

  private Glossary glossary;
  private Integer encrypted;
  @SerializedName("client_ip")
  private String clientIP;
  @Expose
  @SerializedName("new_server_list")
  private NewServerList newServerList;
  /**
   * This is a primitive int, so it reads 0 when nothing sets it, while encrypted is an Integer and
   * reads null.
   */
  @SerializedName("new_server_list_version")
  private int newServerListVersion;

  public String getClientIP() {
    return clientIP;
  }

  public Integer getEncrypted() {
    return encrypted;
  }

  public Glossary getGlossary() {
    return glossary;
  }

  public NewServerList getNewServerList() {
    return newServerList;
  }

  public int getNewServerListVersion() {
    return newServerListVersion;
  }

  public void setClientIP(String clientIP) {
    this.clientIP = clientIP;
  }

  public void setEncrypted(Integer encrypted) {
    this.encrypted = encrypted;
  }

  public void setGlossary(Glossary glossary) {
    this.glossary = glossary;
  }

  public void setNewServerList(NewServerList newServerList) {
    this.newServerList = newServerList;
  }

  public void setNewServerListVersion(int newServerListVersion) {
    this.newServerListVersion = newServerListVersion;
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();

    builder.append("\nSetupConnectionRawResponse\n{");

    if (glossary != null) {
      builder.append(" Glossary{\n");
      builder.append(glossary.toString());
      builder.append(" }\n");
    }

    // These three lines are always written, and a null encrypted or clientIP prints as "null". The
    // earlier "{" has no newline after it, so when glossary is null the output joins as
    // "{encrypted:1".
    builder.append("encrypted:").append(encrypted).append("\n")
        .append("clientIP:").append(clientIP).append("\n")
        .append("newServerListVersion:").append(newServerListVersion).append("\n");

    if (newServerList != null) {
      builder.append(" NewServerList{\n");
      builder.append(newServerList.toString());
      builder.append(" }\n");
    }

    builder.append("}");

    return builder.toString();
  }

  /**
   * port is a primitive int that defaults to 0, and the other five fields are strings that stay
   * null until set.
   */
  public static class Glossary {

    private String hostname;
    private String username;
    private String password;
    private String sharedsecret;
    private int port;
    private String profile;

    public String getHostname() {
      return hostname;
    }

    public String getPassword() {
      return password;
    }

    public int getPort() {
      return port;
    }

    public String getProfile() {
      return profile;
    }

    public String getSharedsecret() {
      return sharedsecret;
    }

    public String getUsername() {
      return username;
    }

    public void setHostname(String hostname) {
      this.hostname = hostname;
    }

    public void setPassword(String password) {
      this.password = password;
    }

    public void setPort(int port) {
      this.port = port;
    }

    public void setProfile(String profile) {
      this.profile = profile;
    }

    public void setSharedsecret(String sharedsecret) {
      this.sharedsecret = sharedsecret;
    }

    public void setUsername(String username) {
      this.username = username;
    }

    @Override
    public String toString() {

      StringBuilder builder = new StringBuilder();

      // Every field goes on its own three-space-indented line, with nulls written as "null" and
      // port as its decimal value.
      builder.append("   hostname:").append(hostname).append("\n")
          .append("   username:").append(username).append("\n")
          .append("   password:").append(password).append("\n")
          .append("   sharedsecret:").append(sharedsecret).append("\n")
          .append("   port:").append(port).append("\n")
          .append("   profile:").append(profile).append("\n");

      return builder.toString();
    }
  }
}
