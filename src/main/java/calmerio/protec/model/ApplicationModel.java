/*
 * A plain mutable holder: each accessor reads or writes its field with no checks. compareTo orders
 * instances by name without regard to case, so a list of apps can be sorted alphabetically.
 */
package calmerio.protec.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One installed app as the privacy screens show it. Apps sort by name, ignoring case.
 */
public class ApplicationModel implements Comparable<ApplicationModel> {

    private String packageName;
    private String name;
    private String description;
    private String source;
    private String path;
    private Drawable icon;
    /**
     * Unset ints read as 0 and unset booleans as false. Nothing here restricts their ranges.
     */
    private int type;
    private int points;
    private int mark;
    private boolean whitelistedForCam;
    private boolean whitelistedForMic;
    /**
     * Starts empty, so getPermissionsList returns null only if setPermissionsList was given null.
     * The getter returns this same list, so changes to it change the model.
     */
    private List<SystemPermission> permissionsList = new ArrayList<>();

    public ApplicationModel() { }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public boolean isWhitelistedForCam() {
        return whitelistedForCam;
    }

    public void setWhitelistedForCam(boolean whitelistedForCam) {
        this.whitelistedForCam = whitelistedForCam;
    }

    public boolean isWhitelistedForMic() {
        return whitelistedForMic;
    }

    public void setWhitelistedForMic(boolean whitelistedForMic) {
        this.whitelistedForMic = whitelistedForMic;
    }

    public List<SystemPermission> getPermissionsList() {
        return permissionsList;
    }

    public void setPermissionsList(List<SystemPermission> permissionsList) {
        this.permissionsList = permissionsList;
    }

    @Override
    public int compareTo(ApplicationModel o) {
        // A missing name sorts before any present name; two missing names count as equal.
        if (name == null || o.name == null) {
            return name == null ? (o.name == null ? 0 : -1) : 1;
        }
        // Ignoring case keeps "apple" before "Banana". A case-sensitive compare would put "Banana"
        // first, since 'B' (66) is less than 'a' (97). "Maps" and "maps" compare as equal.
        return name.compareToIgnoreCase(o.name);
    }
}
