package calmerio.avengine;

/**
 * Receives the progress and the end of a definitions update started by Engine.update.
 */
public interface IDownloadProgressReceiver {

    void onProgress(String downloadedFile, int currentProgress, int totalProgress);

    /**
     * Called once when the update ends: null on success, otherwise the error that stopped it.
     */
    void onCompleted(Exception downloadError);
}
