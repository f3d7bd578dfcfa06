/*
 * Holds one reply as plain getter and setter objects. A single Result carries three dist strings,
 * Cluster groups that list server names as strings, a Server list whose entries may carry
 * Coordinates, a closest-host string, a Location and a code. Gson matches JSON keys to field names
 * unless @SerializedName maps a snake_case key. The toString methods nest from outer to inner to
 * build an indented multi-line text dump, and each level writes its own labels while leaving out
 * empty lists and null sub-objects.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InitResponse {

  /**
   * This is the only member, and when it is null toString returns an empty string rather than an
   * empty wrapper.
   */
  private Result result;

  public Result getResult() {
    return result;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();

    // With result set, the output is "\nInitResponse{\n Result{\n", then the Result lines, then "
    // }}" with no trailing newline.
    if (result != null) {
      builder.append("\nInitResponse{\n");
      builder.append(" Result{\n");

      builder.append(result.toString());

      builder.append(" }");
      builder.append("}");
    }
    return builder.toString();
  }

  /**
   * Both lists start as empty ArrayLists, so a freshly constructed Result returns usable lists
   * from its getters. A setter can still replace either list with null, which toString checks for
   * before looping.
   */
  public static class Result {

    private String disttoururl;
    private String distemail;
    private String distfaqurl;
    private List<Cluster> clusters = new ArrayList<>();
    private List<Server> vpnlist = new ArrayList<>();
    private String vpnclosesthost;
    private Location location;
    private String code;
    /**
     * Gson fills this int from the new_server_list_version key, and as a primitive it reads 0 when
     * nothing sets it.
     */
    @SerializedName("new_server_list_version")
    private int newServerListVersion;

    public List<Cluster> getClusters() {
      return clusters;
    }

    public String getCode() {
      return code;
    }

    public String getDistemail() {
      return distemail;
    }

    public String getDistfaqurl() {
      return distfaqurl;
    }

    public String getDisttoururl() {
      return disttoururl;
    }

    public Location getLocation() {
      return location;
    }

    public int getNewServerListVersion() {
      return newServerListVersion;
    }

    public String getVpnclosesthost() {
      return vpnclosesthost;
    }

    public List<Server> getVpnlist() {
      return vpnlist;
    }

    public void setClusters(List<Cluster> clusters) {
      this.clusters = clusters;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public void setDistemail(String distemail) {
      this.distemail = distemail;
    }

    public void setDistfaqurl(String distfaqurl) {
      this.distfaqurl = distfaqurl;
    }

    public void setDisttoururl(String disttoururl) {
      this.disttoururl = disttoururl;
    }

    public void setLocation(Location location) {
      this.location = location;
    }

    public void setNewServerListVersion(int newServerListVersion) {
      this.newServerListVersion = newServerListVersion;
    }

    public void setVpnclosesthost(String vpnclosesthost) {
      this.vpnclosesthost = vpnclosesthost;
    }

    public void setVpnlist(List<Server> vpnlist) {
      this.vpnlist = vpnlist;
    }

    @Override
    public String toString() {

      StringBuilder builder = new StringBuilder();

      // StringBuilder.append writes a null String as the text "null", so an unset disttoururl
      // prints "  disttoururl:null".
      builder.append("  disttoururl:").append(disttoururl).append("\n")
          .append("  distemail:").append(distemail).append("\n")
          .append("  distfaqurl:").append(distfaqurl).append("\n");

      // Each list section and its wrapper lines are written only for a non-null, non-empty list,
      // and each entry's own toString supplies its indented lines.
      if (clusters != null && !clusters.isEmpty()) {
        builder.append("  ClusterList{\n");
        for (Cluster cluster : clusters) {
          builder.append(cluster.toString());
        }
        builder.append("  }\n");
      }

      if (vpnlist != null && !vpnlist.isEmpty()) {
        builder.append("  VPNList{\n");
        for (Server vpn : vpnlist) {
          builder.append(vpn.toString());
        }
        builder.append("  }\n");
      }

      builder.append("  vpnclosesthost:").append(vpnclosesthost).append("\n");

      // The Location lines come from Location.toString, which indents with three spaces inside
      // this two-space wrapper.
      if (location != null) {
        builder.append("  Location{\n");
        builder.append(location.toString());
        builder.append("  }\n");
      }

      builder.append("  code:").append(code).append("\n");

      return builder.toString();
    }
  }

  /**
   * A named group whose servers list holds plain strings rather than Server objects.
   */
  public static class Cluster {

    private String description;
    private String name;
    private List<String> servers = new ArrayList<>();

    public String getDescription() {
      return description;
    }

    public String getName() {
      return name;
    }

    public List<String> getServers() {
      return servers;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setServers(List<String> servers) {
      this.servers = servers;
    }

    @Override
    public String toString() {

      StringBuilder builder = new StringBuilder();

      builder.append("     name:").append(name).append("\n")
          .append("     description:").append(description).append("\n");

      // The Server{ wrapper is written for any non-empty list even when every entry is skipped.
      // For example, servers = ["", null] yields just "       Server{\n       }\n", because
      // TextUtils.isEmpty rejects both entries.
      if (servers != null && !servers.isEmpty()) {

        builder.append("       Server{\n");
        for (String s : servers) {
          if (!TextUtils.isEmpty(s)) {
            builder.append("         Server:").append(s).append("\n");
          }
        }
        builder.append("       }\n");
      }

      return builder.toString();
    }
  }

  /**
   * Latitude and longitude are kept as strings exactly as given, with no numeric parsing or range
   * check here.
   */
  public static class Coordinates {

    private String latitude;
    private String longitude;

    public String getLatitude() {
      return latitude;
    }

    public String getLongitude() {
      return longitude;
    }

    public void setLatitude(String latitude) {
      this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
      this.longitude = longitude;
    }
  }

  /**
   * One entry of Result.vpnlist. Its coordinates may be null, in which case toString leaves out
   * the whole Coordinates block.
   */
  public static class Server {

    private String name;
    private String hostname;
    private String city;
    private String state;
    private String country;
    private Coordinates coordinates;

    public String getCity() {
      return city;
    }

    public Coordinates getCoordinates() {
      return coordinates;
    }

    public String getCountry() {
      return country;
    }

    public String getHostname() {
      return hostname;
    }

    public String getName() {
      return name;
    }

    public String getState() {
      return state;
    }

    public void setCity(String city) {
      this.city = city;
    }

    public void setCoordinates(Coordinates coordinates) {
      this.coordinates = coordinates;
    }

    public void setCountry(String country) {
      this.country = country;
    }

    public void setHostname(String hostname) {
      this.hostname = hostname;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setState(String state) {
      this.state = state;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();

      builder.append("     hostname:").append(hostname).append("\n")
            .append("     name:").append(name).append("\n")
            .append("     city:").append(city).append("\n")
            .append("     country:").append(country).append("\n")
            .append("     state:").append(state).append("\n");

      if (coordinates != null) {
        builder.append("       Coordinates{\n");

        // The fields are read directly because nested classes of InitResponse can reach each
        // other's private members. An empty or null value is skipped, so a Coordinates with
        // neither value prints only its two brace lines.
        if (!TextUtils.isEmpty(coordinates.latitude)) {
          builder.append("         latitude:").append(coordinates.latitude).append("\n");
        }
        if (!TextUtils.isEmpty(coordinates.longitude)) {
          builder.append("         longitude:").append(coordinates.longitude).append("\n");
        }

        builder.append("       }\n");
      }

      return builder.toString();
    }
  }

  /**
   * A flat set of six strings, and toString prints all of them, writing null ones as "null".
   */
  public static class Location {

    private String ip;
    private String description;
    private String city;
    private String region;
    private String country;
    private String continent;

    public String getCity() {
      return city;
    }

    public String getContinent() {
      return continent;
    }

    public String getCountry() {
      return country;
    }

    public String getDescription() {
      return description;
    }

    public String getIp() {
      return ip;
    }

    public String getRegion() {
      return region;
    }

    public void setCity(String city) {
      this.city = city;
    }

    public void setContinent(String continent) {
      this.continent = continent;
    }

    public void setCountry(String country) {
      this.country = country;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setIp(String ip) {
      this.ip = ip;
    }

    public void setRegion(String region) {
      this.region = region;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();

      builder.append("   ip:").append(ip).append("\n")
          .append("   description:").append(description).append("\n")
          .append("   city:").append(city).append("\n")
          .append("   region:").append(region).append("\n")
          .append("   country:").append(country).append("\n")
          .append("   continent:").append(continent).append("\n");

      return builder.toString();
    }
  }
}
