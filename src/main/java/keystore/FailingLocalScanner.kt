/*
 * A LocalScanner whose initialization always counts as failed: each status or stop query returns
 * the error code given at construction, and callback setters do nothing.
 */
package keystore

import com.brarilia.mavapi.InitStatus
import com.brarilia.mavapi.localScanner.LocalScanner
import com.brarilia.mavapi.localScanner.LocalScannerCallback
import com.brarilia.mavapi.localScanner.LocalScannerDetectionResult
import com.brarilia.mavapi.localScanner.LocalScannerErrorCodes

class FailingLocalScanner(
    private val error: LocalScannerErrorCodes
) : LocalScanner {

    override fun getInitErrorCode(): LocalScannerErrorCodes {
        return error
    }

    override fun getInitStatus(): InitStatus {
        return InitStatus.FAILED
    }

    /**
     * No scanning happens and the path is ignored; the result carries only the construction error
     * code.
     */
    override fun scan(path: String): LocalScannerDetectionResult {
        val result = LocalScannerDetectionResult()
        result.errorCode = error
        return result
    }

    override fun setScanCallback(cb: LocalScannerCallback) {
    }

    override fun setUserCallbackData(data: Any) {
    }

    override fun stop(): LocalScannerErrorCodes {
        return error
    }
}
