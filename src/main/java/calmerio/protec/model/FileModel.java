package calmerio.protec.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import calmerio.protec.R;
import calmerio.protec.cache.AppsChangedReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One entry of the file and folder browser: a file, a folder, an installed app, or one of the two
 * marker folders ROOT_DIR (the storage roots and the installed apps) and APPS_DIR (the installed
 * apps).
 */
public class FileModel {

    public static final String ROOT_DIR = "ROOT_DIR";
    public static final String APPS_DIR = "APPS_DIR";

    /**
     * Icon value that makes the adapter show the file itself as a thumbnail.
     */
    private static final int ICON_THUMBNAIL = 1;

    /**
     * The user-installed apps, filled by AppsChangedReceiver (also on first use).
     */
    public static List<FileModel> appsCache;

    private String name;
    private String path;
    private boolean directory;
    private boolean installedApk;
    private boolean selected;

    public FileModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isInstalledApk() {
        return installedApk;
    }

    public void setInstalledApk(boolean installedApk) {
        this.installedApk = installedApk;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A drawable id, or 1 for a thumbnail of the file itself.
     */
    public int getIconRes() {
        if (directory) {
            return R.drawable.ic_folder;
        }
        if (installedApk) {
            return R.drawable.icon_apps;
        }
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
            return ICON_THUMBNAIL;
        }
        if (lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".ogg")
                || lower.endsWith(".m4a") || lower.endsWith(".flac")) {
            return R.drawable.ic_music;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv")
                || lower.endsWith(".avi") || lower.endsWith(".webm")) {
            return R.drawable.ic_video;
        }
        if (lower.endsWith(".txt")) {
            return R.drawable.ic_txt;
        }
        return R.drawable.ic_other_file;
    }

    /**
     * The top of the browser. Loading it also stores the number of external SD cards in
     * "external_sd_cards", which start-up compares to notice a changed card.
     */
    public static FileModel getRootModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        prefs.edit().putInt("external_sd_cards", getExternalSdCards(context).size()).apply();

        FileModel root = new FileModel();
        root.setName(ROOT_DIR);
        root.setPath(ROOT_DIR);
        root.setDirectory(true);
        return root;
    }

    /**
     * The entries shown inside a folder: folders first, then files, each by name.
     */
    public static List<FileModel> getChildrenFileModels(Context context, FileModel parent) {
        List<FileModel> children = new ArrayList<>();
        if (ROOT_DIR.equals(parent.getPath())) {
            FileModel storage = fromFile(Environment.getExternalStorageDirectory());
            storage.setName(context.getString(R.string.device_storage));
            children.add(storage);
            for (File card : getExternalSdCards(context)) {
                FileModel sdCard = fromFile(card);
                sdCard.setName(context.getString(R.string.sd_memory_card));
                children.add(sdCard);
            }
            FileModel apps = new FileModel();
            apps.setName(context.getString(R.string.installed_apps));
            apps.setPath(APPS_DIR);
            apps.setDirectory(true);
            children.add(apps);
            return children;
        }
        if (APPS_DIR.equals(parent.getPath())) {
            if (appsCache == null) {
                new AppsChangedReceiver().onReceive(context, null);
            }
            children.addAll(appsCache);
            return children;
        }
        File[] files = new File(parent.getPath()).listFiles();
        if (files == null) {
            return children;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            children.add(fromFile(file));
        }
        return children;
    }

    /**
     * Adds every file under root, folders walked recursively, to files.
     */
    public static void getFilesOnly(File root, List<FileScanWrapper> files) {
        if (root == null) {
            return;
        }
        if (root.isFile()) {
            files.add(new FileScanWrapper(root, false));
            return;
        }
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            getFilesOnly(child, files);
        }
    }

    private static FileModel fromFile(File file) {
        FileModel model = new FileModel();
        model.setName(file.getName());
        model.setPath(file.getAbsolutePath());
        model.setDirectory(file.isDirectory());
        return model;
    }

    /**
     * The roots of removable volumes: the part of each app-specific external folder, other than
     * the primary one, that comes before "/Android/".
     */
    private static List<File> getExternalSdCards(Context context) {
        List<File> cards = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android/");
            cards.add(index > 0 ? new File(path.substring(0, index)) : dirs[i]);
        }
        return cards;
    }
}
