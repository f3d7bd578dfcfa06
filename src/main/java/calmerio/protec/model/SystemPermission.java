/*
 * Turns a permission name such as "android.permission.CAMERA" into localized text and icons by
 * looking up app resources keyed on the name's last dot-separated segment. setName has to be
 * called before the custom getters, because each of them builds its resource key from the name.
 * compareTo orders permissions by that same segment. Each lookup swallows its exceptions, so a
 * missing resource yields the raw name or a null drawable rather than a crash.
 */
package calmerio.protec.model;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import calmerio.protec.R;

import java.util.List;

public class SystemPermission implements Comparable<SystemPermission> {

    private String name;
    private Drawable customIcon;
    private String customName;
    private String customDescription;
    private String description;
    private int level;
    private List<ApplicationModel> applicationModels;

    private static final String TAG = SystemPermission.class.getSimpleName();

    /**
     * Suffixes appended to the lowercased last name segment to form a resource name, e.g. "camera"
     * + "_icon" gives the drawable "camera_icon".
     */
    private static final String NAME = "_name";
    private static final String DESCRIPTION = "_description";
    private static final String ICON = "_icon" ;
    private static final String ICON_WHITE = "_icon_white";

    public SystemPermission() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ApplicationModel> getApplicationModels() {
        return applicationModels;
    }

    public void setApplicationModels(List<ApplicationModel> applicationModels) {
        this.applicationModels = applicationModels;
    }

    /**
     * Falls back to the raw name when no string resource exists: getIdentifier returns 0,
     * getString(0) throws, and the catch keeps the initial value.
     */
    public String getCustomName(Context context) {
        String result = name;

        try {
            int stringId = context.getResources().getIdentifier(getResourceKey(NAME), "string", context.getPackageName());
            result = context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCustomDescription(Context context) {
        return customDescription;
    }

    public Drawable getCustomIcon(Context context) {
        Drawable result = null;

        try {
            int iconId = context.getResources().getIdentifier(getResourceKey(ICON), "drawable", context.getPackageName());
            result = context.getResources().getDrawable(iconId);

            // SRC_IN replaces the drawable's colors with the app blue while keeping its alpha
            // shape; getCustomIconWhite returns its drawable untinted.
            result.setColorFilter(ContextCompat.getColor(context, R.color.colorAppBlue), PorterDuff.Mode.SRC_IN );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Drawable getCustomIconWhite(Context context) {
        Drawable result = null;
        try {
            int iconId = context.getResources().getIdentifier(getResourceKey(ICON_WHITE), "drawable", context.getPackageName());
            result = context.getResources().getDrawable(iconId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getResourceKey(String string) {
        // For "android.permission.READ_CONTACTS" the split yields three parts and the key becomes
        // "read_contacts" plus the suffix; a null name throws here, and each caller catches it.
        String[] nameArray = name.split("\\.");
        return nameArray[nameArray.length -1].toLowerCase() + string;
    }

    @Override
    public int compareTo(SystemPermission o) {
        // A null name on either side counts as equal, so sorting does not throw on unnamed
        // entries.
        if (name == null || o.name == null) {
            return 0;
        }

        String[] thisNameArray = name.split("\\.");
        String[] thatNameArray = o.name.split("\\.");

        // Only the last segment is compared, ignoring case, so "a.b.CAMERA" sorts before "x.MAPS"
        // whatever the prefixes are.
        return thisNameArray[thisNameArray.length - 1].compareToIgnoreCase(thatNameArray[thatNameArray.length - 1]);
    }
}
