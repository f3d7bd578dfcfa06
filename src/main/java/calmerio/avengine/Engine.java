package calmerio.avengine;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.function.Consumer;

/**
 * The scanning engine. It loads the signature database file (a DatabaseHeader followed by one
 * "md5:size:name" definition a line) into an IDatabase, downloads new database files from the
 * update server and looks files up by size and MD5.
 */
public class Engine {

    private static final String TAG = Engine.class.getSimpleName();

    private static final String UPDATE_URL = "https://updates.example/update/";
    private static final String DB_FILE_NAME = "definitions.db";
    /**
     * The db folder used until setDbFolder names one: the same folder the app names.
     */
    private static final String DEFAULT_DB_FOLDER = "avdefs";
    private static final int TABLE_SIZE = 16384;
    private static final int TIMEOUT_MS = 30000;

    private static Engine INSTANCE;

    private volatile boolean initialized = false;
    private volatile IDatabase database;
    private volatile DatabaseHeader header;
    private String dbFolder;
    private DownloadStatusListener downloadStatusListener;
    private final Object updateLock = new Object();

    private Engine() {
    }

    public static synchronized Engine getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Engine();
        }
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDbFolder(String dbFolder) {
        this.dbFolder = dbFolder;
    }

    public void setDownloadStatusListener(DownloadStatusListener downloadStatusListener) {
        this.downloadStatusListener = downloadStatusListener;
    }

    /**
     * Loads the database file of the db folder. A missing file leaves an empty database, so the
     * engine is ready to be updated; an unreadable one leaves the engine not initialized.
     */
    public synchronized void initialize(Context context) {
        if (dbFolder == null) {
            dbFolder = new File(context.getFilesDir(), DEFAULT_DB_FOLDER).getAbsolutePath();
        }
        File dbFile = new File(dbFolder, DB_FILE_NAME);
        if (!dbFile.exists()) {
            database = new DefinitionsHashTable(TABLE_SIZE);
            header = null;
            initialized = true;
            return;
        }
        try {
            load(dbFile);
            initialized = true;
        } catch (Exception e) {
            Log.e(TAG, "initialize: cannot load " + dbFile, e);
            initialized = false;
        }
    }

    /**
     * Initializes on a thread of its own and reports whether the engine is ready.
     */
    public void initializeAsync(final Context context, final Consumer<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initialize(context);
                callback.accept(initialized);
            }
        }).start();
    }

    private void load(File dbFile) throws IOException {
        FileInputStream fis = new FileInputStream(dbFile);
        try {
            DatabaseHeader newHeader = DatabaseHeader.deserialize(fis);
            IDatabase newDatabase = new DefinitionsHashTable(TABLE_SIZE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, Charset.forName("ASCII")));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                VirusDefinition def = new VirusDefinition(line);
                if (def.md5 != null) {
                    newDatabase.add(def);
                }
            }
            header = newHeader;
            database = newDatabase;
        } finally {
            fis.close();
        }
    }

    /**
     * Downloads the database file from the update server into the db folder and loads it, on a
     * thread of its own, one update at a time; the receiver hears the end there, whatever the
     * outcome.
     */
    public void update(final IDownloadProgressReceiver receiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (updateLock) {
                    download(receiver);
                }
            }
        }).start();
    }

    private void download(IDownloadProgressReceiver receiver) {
        DownloadStatusListener listener = downloadStatusListener;
        if (listener != null) {
            listener.onDownloadStarted();
        }
        Exception error = null;
        File tmpFile = null;
        try {
            if (dbFolder == null) {
                throw new IOException("No database folder set");
            }
            File folder = new File(dbFolder);
            folder.mkdirs();
            tmpFile = new File(folder, DB_FILE_NAME + ".tmp");

            HttpURLConnection connection = (HttpURLConnection) new URL(UPDATE_URL + DB_FILE_NAME).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Update server answered " + connection.getResponseCode());
                }
                int total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmpFile);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    int done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (listener != null) {
                            listener.onProgressUpdate(done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }

            synchronized (this) {
                // The new file is loaded before it replaces the old one, so a broken download
                // keeps the definitions in use.
                load(tmpFile);
                File dbFile = new File(folder, DB_FILE_NAME);
                if (!tmpFile.renameTo(dbFile)) {
                    throw new IOException("Cannot replace " + dbFile);
                }
                initialized = true;
            }
            receiver.onProgress(DB_FILE_NAME, 1, 1);
        } catch (Exception e) {
            Log.e(TAG, "update failed", e);
            error = e;
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
        if (listener != null) {
            if (error == null) {
                listener.onDownloadCompleted();
            } else {
                listener.onDownloadFailed();
            }
        }
        receiver.onCompleted(error);
    }

    /**
     * Returns the name of the definition the file matches, or null when it is clean.
     */
    public String scan(File file) {
        IDatabase db = database;
        if (db == null || !file.isFile()) {
            return null;
        }
        // Only files whose size some definition has are hashed.
        if (!db.find((int) file.length())) {
            return null;
        }
        VirusDefinition found = db.find(new VirusDefinition(file));
        return found != null ? found.name : null;
    }

    public int getDefinitionsCount() {
        IDatabase db = database;
        return db != null ? db.getCount() : 0;
    }

    public String getVersion() {
        DatabaseHeader h = header;
        return h != null ? String.valueOf(h.getVersion()) : null;
    }

    public Date getBuildDate() {
        DatabaseHeader h = header;
        return h != null ? h.getBuildDate() : null;
    }

    /**
     * Hears the download of an update as it happens.
     */
    public interface DownloadStatusListener {
        void onDownloadStarted();

        void onDownloadCompleted();

        void onDownloadFailed();

        void onProgressUpdate(int downloadedBytes, int total);
    }
}
