/*
 * Watches for content changes. On the first change seen by any instance, it has the media scanner
 * scan the external storage root. When that scan completes and the main activity is not in focus,
 * the result URI is passed to the given handler as a delayed Message whose data holds the key
 * "uri".
 */
package calmerio.protec.realtime;

import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;

public class FileContentObserver extends ContentObserver {
    private static final String TAG = "FileContentObserver";
    private final Handler handler;
    /**
     * Shared by all instances and never cleared in this class, so the scan starts at most once per
     * process unless other code resets it.
     */
    public static boolean called;

    public FileContentObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument callback forwards with a null URI, so both callback forms go through
        // the same once-only scan.
        this.onChange(selfChange, null);
    }

    @Override
    public boolean deliverSelfNotifications() {
        // The observer also receives change notifications that it caused itself.
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The URI that changed is ignored: the scan always targets the whole external storage
        // directory, and later changes are only logged.
        if (!called) {
            handleSavedImageData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            called = true;
        }

        Log.e(TAG, "onChange: " + uri);
    }

    private void handleSavedImageData(Uri filePath) {
        if (filePath != null && filePath.getPath() != null) {
            MediaScannerConnection.scanFile(PSApplication.getContext(), new String[] { filePath.getPath() },
                    null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                        }

                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            Log.e(TAG, "onScanCompleted " + path);
                            if (!MainActivity.inFocus && handler != null && uri != null) {
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("uri", uri.toString());
                                message.setData(bundle);
                                // Clearing pending messages first means that, of several scan
                                // results arriving within 100 ms of each other, only the last one
                                // is delivered.
                                handler.removeCallbacksAndMessages(null);
                                handler.sendMessageDelayed(message, 100);
                            }
                        }
                    });
        }
    }
}
