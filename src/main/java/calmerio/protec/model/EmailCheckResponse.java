/*
 * Models the JSON answer of an email breach lookup for Gson. A status code and description wrap a
 * data block holding the query's pagination, a list of breach results and an id for the next page.
 * Each breach links to its source and to the leaked information, which can include a masked copy
 * of personal fields. The breach-related classes implement Serializable so a breach can be
 * serialized whole; the response, Data, Query and Pagination do not.
 */
package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmailCheckResponse {

    @SerializedName("status")
    private int status;
    
    @SerializedName("description")
    private String description;

    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Must stay Serializable because Breach holds one, and Java serialization of a Breach would
     * fail on a field whose type is not serializable.
     */
    public static class Source implements Serializable {

        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;
        @SerializedName("source")
        public String source;
        @SerializedName("type")
        public String type;
        @SerializedName("key")
        public String key;
        @SerializedName("recommendations")
        public String recommendations;

    }

    /**
     * validated is kept as the integer received rather than turned into a boolean.
     */
    public static class Breach implements Serializable {

        @SerializedName("type")
        public String type;
        @SerializedName("validated")
        public int validated;
        @SerializedName("source")
        public Source source;
        @SerializedName("information")
        public Information information;
        // custom json field
        public String seachedEmail;

        /**
         * With no SerializedName, Gson fills seachedEmail only from a JSON key spelled exactly
         * that way; otherwise it stays null until set through this method.
         */
        public void setSeachedEmail(String seachedEmail) {
            this.seachedEmail = seachedEmail;
        }

        public String getSeachedEmail() {
            return seachedEmail;
        }
    }

    /**
     * results stays null, not empty, when the JSON has no results key, because Gson leaves absent
     * fields at their defaults.
     */
    public static class Data {

        @SerializedName("query")
        public Query query;
        @SerializedName("results")
        public List<Breach> results;
        @SerializedName("next_id")
        public String nextID;

    }

    /**
     * Every field is a string, dates included, so any parsing of dates is left to the code that
     * reads them.
     */
    public static class Information implements Serializable {

        @SerializedName("uid")
        public String uid;
        @SerializedName("date")
        public String date;
        @SerializedName("addeddate")
        public String addeddate;
        @SerializedName("name")
        public String name;
        @SerializedName("username")
        public String username;
        @SerializedName("password")
        public String password;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("city")
        public String city;
        @SerializedName("address")
        public String address;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        @SerializedName("zip")
        public String zip;
        @SerializedName("email")
        public String email;
        @SerializedName("domain")
        public String domain;
        /**
         * With no SerializedName, Gson binds masked from the JSON key of the same name.
         */
        public Masked masked;

    }

    /**
     * Mirrors part of Information's personal fields; it has no password, email, domain or date
     * fields.
     */
    public static class Masked implements Serializable {

        @SerializedName("name")
        public String name;
        @SerializedName("username")
        public String username;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("city")
        public String city;
        @SerializedName("address")
        public String address;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        @SerializedName("zip")
        public String zip;

    }

    /**
     * Each count stays 0 when its key is absent from the JSON.
     */
    public static class Pagination {

        @SerializedName("total")
        public int total;
        @SerializedName("count")
        public int count;
        @SerializedName("page")
        public int page;

    }

    /**
     * Wraps only the pagination and is reached through Data.query.
     */
    public static class Query {

        @SerializedName("pagination")
        public Pagination pagination;

    }

}
