/*
 * Represents one scan finding and carries it across the UI and Parcel boundaries. The kind of
 * finding is derived by getType from which of path, archivePath, installedApkPackageName and
 * maliciousScore are set. getName, getDescription and getPossibleActions all branch on that
 * derived type. After an action is chosen through setAction, resolve carries it out and reports
 * the outcome through ResolvedThreatCallback: it deletes a file directly or through a Storage
 * Access Framework tree, opens the system uninstall screen, or ignores the finding. Display
 * strings come from the application-wide context in PSApplication.
 */
package calmerio.protec.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.PermissionHandler;
import calmerio.protec.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ThreatModel implements Parcelable {

    /**
     * Kind codes returned by getType; each matches one combination of the fields that the factory
     * methods below set.
     */
    public static final int SINGLE_FILE_INFECTED = 1;
    public static final int FILE_INSIDE_ARCHIVE_INFECTED = 2;
    public static final int FILE_INSIDE_INSTALLED_APK_INFECTED = 3;
    public static final int MALICIOUS_APK = 4;
    public static final int MALICIOUS_APK_ARCHIVE = 5;
    public static final int UNKNOWN_SOURCE = 6;

    private long id;
    private long reportId;
    private String name;
    private String description;
    private long size;
    private int action;
    /**
     * getPossibleActions overwrites this array whenever the type is recognized, so a value from
     * setPossibleActions only survives for an unrecognized type.
     */
    private int[] possibleActions;
    private boolean selected;
    private boolean deleted;
    private String createdAt;
    private String updatedAt;

    /**
     * Caches the last result of getType; resolve reads this field directly rather than recomputing
     * it.
     */
    private int type;
    private String cause;
    private String path;
    private String archivePath;
    private String installedApkPackageName;
    /**
     * Doubles as a marker: 0 for infected-file findings, positive for malicious packages or APK
     * files, and -1 for apps from unknown sources.
     */
    private int maliciousScore;

    private static final String TAG = ThreatModel.class.getSimpleName();

    public static ThreatModel createSingleFileThreatModel(String cause, String path) {
        return new ThreatModel(cause, path, null, null, 0);
    }

    public static ThreatModel createInsideArchiveThreatModel(String cause, String path, String archivePath) {
        return new ThreatModel(cause, path, archivePath, null, 0);
    }

    public static ThreatModel createInsideInstalledAppThreatModel(String cause, String path, String installedAppPackageName) {
        return new ThreatModel(cause, path, null, installedAppPackageName, 0);
    }

    public static ThreatModel createMaliciousAppThreatModel(String installedAppPackageName, int score) {
        return new ThreatModel(null, null, null, installedAppPackageName, score);
    }

    /**
     * The APK's location goes into archivePath rather than path, which is what lets getType
     * classify it as MALICIOUS_APK_ARCHIVE when the score is positive.
     */
    public static ThreatModel createMaliciousApkFileThreatModel(String path, int score) {
        return new ThreatModel(null, null, path, null, score);
    }

    public static ThreatModel createAppFromUnknownSourceThreatModel(String installedApkPackageName) {
        // The score -1 is what separates an unknown-source app from MALICIOUS_APK, which needs a
        // positive score.
        return new ThreatModel(null, null, null, installedApkPackageName, -1);
    }

    public ThreatModel(String cause, String path, String archivePath, String installedApkPackageName, int score) {
        this.cause = cause;
        this.path = path;
        this.archivePath = archivePath;
        this.installedApkPackageName = installedApkPackageName;
        this.maliciousScore = score;
    }

    public ThreatModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * An action value matching none of the four codes yields an empty string.
     */
    public String getActionDescription() {
        String actionDescription = "";
        if (action == ThreatModel.USER_ACTION.NOTHING) {
            actionDescription = PSApplication.getContext().getString(R.string.threat_model_no_action);
        } else if (action == ThreatModel.USER_ACTION.IGNORE) {
            actionDescription =  PSApplication.getContext().getString(R.string.threat_model_ignored);
        } else if (action == ThreatModel.USER_ACTION.DELETE) {
            actionDescription =  PSApplication.getContext().getString(R.string.threat_model_deleted);
        } else if (action == ThreatModel.USER_ACTION.UNINSTALL) {
            actionDescription = PSApplication.getContext().getString(R.string.threat_model_uninstalled);
        }
        return actionDescription;
    }

    /**
     * Each type offers IGNORE plus one remedy: DELETE when the finding is a file on storage,
     * UNINSTALL when it is an installed package.
     */
    public int[] getPossibleActions() {
        if (getType() == ThreatModel.SINGLE_FILE_INFECTED) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.DELETE};
        } else if (getType() == ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.DELETE};
        } else if (getType() == ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.UNINSTALL};
        } else if (getType() == ThreatModel.MALICIOUS_APK) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.UNINSTALL};
        } else if (getType() == ThreatModel.MALICIOUS_APK_ARCHIVE) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.DELETE};
        } else if (getType() == ThreatModel.UNKNOWN_SOURCE) {
            possibleActions = new int[]{USER_ACTION.IGNORE, USER_ACTION.UNINSTALL};
        }
        return possibleActions;
    }

    public void setPossibleActions(int[] possibleActions) {
        this.possibleActions = possibleActions;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Classification by field combination, e.g. path and archivePath set with no package and score
     * 0 gives FILE_INSIDE_ARCHIVE_INFECTED. A combination matching no branch, such as a path with
     * a positive score, leaves type at its previous value: 0 on a fresh object, or whatever
     * setType or the Parcel supplied.
     */
    public int getType() {
        if (path != null && archivePath == null && installedApkPackageName == null && maliciousScore == 0) {
            type = ThreatModel.SINGLE_FILE_INFECTED;
        } else if (path != null && archivePath != null && installedApkPackageName == null && maliciousScore == 0) {
            type = ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED;
        } else if (path != null && archivePath == null && installedApkPackageName != null && maliciousScore == 0) {
            type = ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED;
        } else if (path == null && archivePath == null && installedApkPackageName != null && maliciousScore > 0) {
            type = ThreatModel.MALICIOUS_APK;
        } else if (path == null && archivePath != null && installedApkPackageName == null && maliciousScore > 0){
            type = ThreatModel.MALICIOUS_APK_ARCHIVE;
        } else if (path == null && archivePath == null && installedApkPackageName != null && maliciousScore == -1){
            type = ThreatModel.UNKNOWN_SOURCE;
        }

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCause() {
        // A null cause is shown as the localized unknown label; the package and APK factory
        // methods always pass null.
        return cause == null ? PSApplication.getContext().getString(R.string.threat_model_unknown) : cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * Also refreshes the cached type as a side effect.
     */
    public String getName() {
        type = getType();
        String nameAsPathSlice = "";
        try {
            // Keeps the last two path segments, so "/storage/emulated/0/Download/x.apk" becomes
            // "Download/x.apk". With a single segment the index throws and the whole path is used;
            // a null path also throws, which leaves the slice null.
            String[] pathElements = getPath().split("/");
            nameAsPathSlice  = pathElements[pathElements.length - 2] + "/" + pathElements[pathElements.length - 1];
        } catch (Exception ex) {
            nameAsPathSlice = getPath();
        }
        String archiveNameAsPathSlice = "";
        try {
            String[] pathElements = getArchivePath().split("/");
            archiveNameAsPathSlice  = pathElements[pathElements.length - 2] + "/" + pathElements[pathElements.length - 1];
        } catch (Exception ex) {
            archiveNameAsPathSlice = getArchivePath();
        }

        if (type == ThreatModel.SINGLE_FILE_INFECTED) {
            String sdCard = "";
            // A path under /storage but outside the primary emulated volume is tagged " (SD)",
            // e.g. "/storage/sdcard1/a.zip".
            if (!getPath().contains("/storage/emulated/0/") && getPath().contains("/storage")) {
                sdCard = " (SD)";
            }
            name = nameAsPathSlice + sdCard;
        } else if (type == ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED) {
            String sdCard = "";
            if (!getArchivePath().contains("/storage/emulated/0/") && getArchivePath().contains("/storage")) {
                sdCard = " (SD)";
            }

            name = archiveNameAsPathSlice + sdCard;
        } else if (type == ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED) {
            // Package-based types show the installed app's label instead of a path.
            name = getAppName();
        } else if (type == ThreatModel.MALICIOUS_APK) {
            name = getAppName();
        } else if (type == ThreatModel.UNKNOWN_SOURCE) {
            name = getAppName();
        } else if (type == ThreatModel.MALICIOUS_APK_ARCHIVE) {
            String sdCard = "";
            if (!getArchivePath().contains("/storage/emulated/0/") && getArchivePath().contains("/storage")) {
                sdCard = " (SD)";
            }
            name = archiveNameAsPathSlice + sdCard;
        }


        // For an unrecognized type the name keeps its previous value, e.g. one read from a Parcel.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rebuilt on every call from the derived type, so a stored description only survives for an
     * unrecognized type. Cause or score is concatenated straight after the localized prefix, with
     * no separator added here.
     */
    public String getDescription() {
        type = getType();

        if (type == ThreatModel.SINGLE_FILE_INFECTED) {
            description = PSApplication.getContext().getString(R.string.file_infected) + getCause();
        } else if (type == ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED) {
            description = PSApplication.getContext().getString(R.string.infected_inside_archive);
        } else if (type == ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED) {
            description = PSApplication.getContext().getString(R.string.infected_inside_app);
        } else if (type == ThreatModel.MALICIOUS_APK) {
            description = PSApplication.getContext().getString(R.string.classified_as_malicious) + getMaliciousScore();
        } else if (type == ThreatModel.UNKNOWN_SOURCE) {
            description = PSApplication.getContext().getString(R.string.app_from_unknown_source);
        } else if (type == ThreatModel.MALICIOUS_APK_ARCHIVE) {
            description = PSApplication.getContext().getString(R.string.classified_as_malicious) + getMaliciousScore();
        }

        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArchivePath() {
        return archivePath;
    }

    public void setArchivePath(String archivePath) {
        this.archivePath = archivePath;
    }

    public String getInstalledApkPackageName() {
        return installedApkPackageName;
    }

    public void setInstalledApkPackageName(String installedApkPackageName) {
        this.installedApkPackageName = installedApkPackageName;
    }

    public String getAppName() {
        PackageManager packageManager = PSApplication.getContext().getPackageManager();

        ApplicationInfo info = null;

        try {
            // A package that is not installed, for instance after it has been uninstalled, leaves
            // info null and yields the localized unknown label.
            info = packageManager.getApplicationInfo(getInstalledApkPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) { }

        String result;

        if (info == null) {
            result = PSApplication.getContext().getString(R.string.threat_model_unknown);
        } else {
            result = packageManager.getApplicationLabel(info).toString();
        }

        return result;
    }

    public int getMaliciousScore() {
        return maliciousScore;
    }

    public void setMaliciousScore(int maliciousScore) {
        this.maliciousScore = maliciousScore;
    }

    /**
     * Precondition: the type field must already be set by getType, getName, getDescription,
     * setType or unparcelling, because this method reads the field instead of recomputing it. An
     * action or type outside the handled cases returns without invoking the callback. A fresh
     * object has action 0, which equals IGNORE.
     */
    public void resolve(Context context, ResolvedThreatCallback resolvedThreatCallback) {

        // "selected_document_tree" holds the persisted tree URI string, and the value "empty"
        // marks that no tree has been granted.
        SharedPreferences sharedPref = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        if (action == ThreatModel.USER_ACTION.DELETE) {
            int type = this.type;
            String filePath = "";
            // Single-file findings delete the file itself; archive findings and APK files delete
            // the containing file. For any other type filePath stays empty.
            if (type == ThreatModel.SINGLE_FILE_INFECTED) {
                filePath = getPath();
            } else if (type == ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED ||
                    type == ThreatModel.MALICIOUS_APK_ARCHIVE) {
                filePath = getArchivePath();
            }
            String treeUriStringSaved = sharedPref.getString("selected_document_tree", "empty");
            Uri root = null;

            if (!treeUriStringSaved.equals("empty")) {
                Uri treeUri = Uri.parse(treeUriStringSaved);

                // Converts the tree URI into the document URI of its root folder, which is where
                // findDocument starts walking.
                root = DocumentsContract.buildDocumentUriUsingTree(
                        treeUri,
                        DocumentsContract.getTreeDocumentId(treeUri));
            }

            // Files outside primary external storage are deleted through the granted document tree
            // instead of java.io.File. When no tree has been saved, the context has to implement
            // PermissionHandler, because it is cast to that type.
            if (!filePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (treeUriStringSaved.equals("empty")) {
                    ((PermissionHandler) context).askForDocumentPermission();
                    resolvedThreatCallback.onThreatResolved(false);
                } else if (root == null || !findAndDelete(filePath, root, context)) {
                    // After a failed lookup or delete, the saved tree is reset to "empty" so the
                    // next attempt requests document permission again, and the threat is reported
                    // unresolved.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("selected_document_tree", "empty");
                    editor.commit();
                    resolvedThreatCallback.onThreatResolved(false);
                } else {
                    resolvedThreatCallback.onThreatResolved(true);
                }
            } else {
                File infectedFile = new File(filePath);

                if(infectedFile.exists()){
                    Log.e(TAG, "resolve: File EXIST!");
                }
                else{
                    Log.e(TAG, "NOT EXIST!!!");
                }

                // Returns false if the file is missing or deletion is refused, and that value goes
                // straight to the callback.
                boolean result = infectedFile.delete();

                resolvedThreatCallback.onThreatResolved(result);
            }
        } else if (action == ThreatModel.USER_ACTION.UNINSTALL) {
            int type = this.type;
            if (type == ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED ||
                type == ThreatModel.MALICIOUS_APK ||
                type == ThreatModel.UNKNOWN_SOURCE) {
                // This only opens the uninstall screen: the callback reports true at once, before
                // the user confirms or cancels. FLAG_ACTIVITY_NEW_TASK is needed because the
                // activity is started from the application context.
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uninstallIntent.setData(Uri.parse("package:" + installedApkPackageName));
                PSApplication.getContext().startActivity(uninstallIntent);
                resolvedThreatCallback.onThreatResolved(true);
            }
        } else if (action == ThreatModel.USER_ACTION.IGNORE) {
            resolvedThreatCallback.onThreatResolved(true);
        }
    }

    private boolean findAndDelete(String path, Uri root, Context context) {

        // Returns true only when the document was found and the provider confirmed its deletion.
        Uri uri = findDocument(path, root, context);
        if (uri != null) {
            try {
                if ( DocumentsContract.deleteDocument( context.getContentResolver(), uri ) ) {
                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    // Walks the document tree below the storage root, one path segment at a time
    private Uri findDocument(String path, Uri rootUri, Context context) {

        // "/storage/sdcard1/Download/a.apk" splits into "", "storage", "sdcard1", "Download",
        // "a.apk". Starting at index 3 skips the volume prefix, which the tree root already stands
        // for, and descends into Download and then a.apk. Once a segment is missing rootUri
        // becomes null and stays null, so the result is null.
        String[] elements = path.split("\\/");

        for (int i = 3; i < elements.length; i++) {
            if (rootUri != null) {

                HashMap<String, Uri> files = listFiles(context, rootUri);

                rootUri = files.get(elements[i]);

                if (rootUri != null) {
                    Log.e(TAG, "findDocument: " + elements[i] + " " + rootUri);
                }
            }
        }

        return rootUri;
    }

    /**
     * Maps display name to document URI for the direct children of self. With duplicate display
     * names the last row wins; a failed query returns whatever entries were read before the
     * failure, possibly none.
     */
    private  HashMap<String, Uri> listFiles(Context context, Uri self) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(self, DocumentsContract.getDocumentId(self));

        HashMap<String, Uri> results = new HashMap<>();

        Cursor c = null;
        try {
            c = resolver.query(childrenUri, new String[] {
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME
            }, null, null, null);
            while (c.moveToNext()) {
                // Column indices follow the projection order: 0 is the document id, 1 is the
                // display name.
                final Uri uri = DocumentsContract.buildDocumentUriUsingTree(self, c.getString(0));
                results.put(c.getString(1), uri);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed query: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return results;
    }

    public interface ResolvedThreatCallback {
        void onThreatResolved(boolean resolved);
    }

    /**
     * Action codes held in action; NOTHING is the one getActionDescription maps to the no-action
     * label.
     */
    public interface USER_ACTION {
        int IGNORE = 0;
        int DELETE = 1;
        int UNINSTALL = 2;
        int NOTHING = 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order must match the Parcel constructor field for
        // field. name and description are written as cached values, even though their getters
        // rebuild them.
        dest.writeLong(this.id);
        dest.writeLong(this.reportId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeLong(this.size);
        dest.writeInt(this.action);
        dest.writeIntArray(this.possibleActions);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.type);
        dest.writeString(this.cause);
        dest.writeString(this.path);
        dest.writeString(this.archivePath);
        dest.writeString(this.installedApkPackageName);
        dest.writeInt(this.maliciousScore);
    }

    protected ThreatModel(Parcel in) {
        this.id = in.readLong();
        this.reportId = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.size = in.readLong();
        this.action = in.readInt();
        // createIntArray pairs with writeIntArray and gives back null when null was written.
        this.possibleActions = in.createIntArray();
        this.selected = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.type = in.readInt();
        this.cause = in.readString();
        this.path = in.readString();
        this.archivePath = in.readString();
        this.installedApkPackageName = in.readString();
        this.maliciousScore = in.readInt();
    }

    public static final Parcelable.Creator<ThreatModel> CREATOR = new Parcelable.Creator<ThreatModel>() {
        @Override
        public ThreatModel createFromParcel(Parcel source) {
            return new ThreatModel(source);
        }

        @Override
        public ThreatModel[] newArray(int size) {
            return new ThreatModel[size];
        }
    };
}
