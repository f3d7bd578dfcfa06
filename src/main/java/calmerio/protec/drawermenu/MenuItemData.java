/*
 * Holds one drawer entry: its label, header flag, integer tag, and either a fragment class to open
 * or a callback to run. The constructors chain from five to four to three arguments. Unless they
 * are passed in, the tag stays -1 and the notification count stays 0.
 */
package calmerio.protec.drawermenu;

import calmerio.protec.BaseFragment;

import java.lang.reflect.InvocationTargetException;

public class MenuItemData {

    public String title;
    public int notifications_count = 0;
    public boolean is_header;
    public int tag = -1;
    public Class targetFragment;
    public MenuCallback menuCallback;
    public int image_resource;

    public MenuItemData(String title, int image_resource, boolean is_header) {
        this.title = title;
        this.image_resource = image_resource;
        this.is_header = is_header;
    }


    public MenuItemData(String title, int image_resource, boolean is_header, int tag, int notifications_count) {
        this(title, image_resource, is_header, tag);
        this.notifications_count = notifications_count;
    }

    public MenuItemData(String title, int image_resource, boolean is_header, int tag) {
        this(title, image_resource, is_header);
        this.tag = tag;
    }

    /**
     * Builds a new instance on every call through the class's public no-argument constructor.
     * Returns null when no class is set or when reflection fails, after printing the stack trace.
     * The class must extend BaseFragment for the cast to succeed.
     */
    public BaseFragment getTargetFragment() {
        if (targetFragment != null) {
            try {
                return (BaseFragment) targetFragment.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
