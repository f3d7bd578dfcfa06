package calmerio.protec.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the breaches list; the JSON keys are the service's own names.
 */
public class BreachModel {
    @SerializedName("Title") private String title;
    @SerializedName("PwnCount") private long pwnCount;

    public String getTitle() { return title; }

    public long getPwnCount() { return pwnCount; }
}
