package com.brarilia.mavapi.protectionCloud

interface ProtectionCloudQueryCallback {
    /**
     * Called when a package was successfully processed using the current batch
     */
    fun onProgress(results: ProtectionCloudResult.Detections)

    /**
     * Call when an error is encountered when processing a package
     * @param errorCode The error code associated with the error.
     */
    fun onError(errorCode: ProtectionCloudResult.Failure)

    /**
     * Takes a plain overall status, unlike onProgress and onError, which receive result objects.
     */
    fun onComplete(resultStatus: ProtectionCloudErrorCodes)
}
