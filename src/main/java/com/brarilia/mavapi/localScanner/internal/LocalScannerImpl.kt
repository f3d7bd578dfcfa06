package com.brarilia.mavapi.localScanner.internal

import core.MavapiException
import core.MavapiState
import com.brarilia.mavapi.InitStatus
import com.brarilia.mavapi.internal.apktool.ApkFile
import com.brarilia.mavapi.internal.log.NLOKLog
import com.brarilia.mavapi.localScanner.LocalScanner
import com.brarilia.mavapi.localScanner.LocalScannerCallback
import com.brarilia.mavapi.localScanner.LocalScannerCallbackData
import com.brarilia.mavapi.localScanner.LocalScannerDetectionResult
import com.brarilia.mavapi.localScanner.LocalScannerErrorCodes
import com.brarilia.mavapi.plugins.AVKCCertController
import fileutil.FileSignature
import fpc.FpcLoader
import fpc.FpcMalwareInfo
import cert.AVKCCertImpl
import keystore.FpcResultHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException

/**
 * The constructor throws MavapiException when the native object cannot be created. Each new
 * instance overwrites the versions and dates in the shared MavapiState.
 */
class LocalScannerImpl @Throws(MavapiException::class) constructor() : LocalScanner {

    private var nativePointer: Long = 0
    private var callback: LocalScannerCallback? = null
    private var trustedChecker: AVKCCertImpl? = null
    private var scanJob: Deferred<List<FpcMalwareInfo>>? = null
    private var callbackData = LocalScannerCallbackData("")
    private val lock = Any()

    init {
        nativePointer = createNativeObject()
        // A zero handle means native creation failed. Zero is also the destroyed marker.
        if (nativePointer == 0L) {
            throw MavapiException(
                LocalScannerErrorCodes.INTERNAL_ERROR,
                "Unable to create instance"
            )
        }

        MavapiState.setEngineVersion(getEngineVersionNative(nativePointer))
        MavapiState.setVdfVersion(getVdfVersionNative(nativePointer))
        MavapiState.setKeyExpirationDate(parseKeyExpiration())
        MavapiState.setVdfDate(getVdfDateNative(nativePointer))

        if (MavapiState.isFpcEnabled())
            FpcLoader.load()
    }

    /**
     * Returns Date(0) when destroyed or when the native string does not match yyyyMMdd.
     */
    private fun parseKeyExpiration(): Date {
        if (isDestroyed()) {
            return Date(0)
        }
        val expirationDate = getKeyExpirationDate(nativePointer)
        return try {
            return SimpleDateFormat("yyyyMMdd").parse(expirationDate)
        } catch (e: ParseException) {
            NLOKLog.e(TAG, "Unknown expiration format '$expirationDate'")
            // simulate expired key ...
            Date(0)
        }
    }

    @Synchronized
    private external fun createNativeObject(): Long

    @Synchronized
    private external fun destroyNativeObject(nativePointer: Long): Int

    @Synchronized
    private external fun getEngineVersionNative(nativePointer: Long): String

    @Synchronized
    private external fun getKeyExpirationDate(nativePointer: Long): String

    @Synchronized
    private external fun getVdfDateNative(nativePointer: Long): String

    @Synchronized
    private external fun getVdfVersionNative(nativePointer: Long): String

    /**
     * Not synchronized, so it can reach native code while a synchronized scan holds the instance
     * monitor.
     */
    private external fun stop(nativePointer: Long): Int

    @Synchronized
    private external fun scan(
        callbackData: LocalScannerCallbackData,
        nativePointer: Long
    ): Int

    private fun isDestroyed(): Boolean {
        return nativePointer == 0L
    }

    // Callbacks invoked by the native scanner
    private fun onScanComplete(callbackData: LocalScannerCallbackData) {
        // FPC handling does not change the data passed on. The callback receives the same
        // callbackData.
        val finalResult = if (MavapiState.isFpcEnabled())
            applyFpcResults(callbackData)
        else
            callbackData

        callback?.onScanComplete(finalResult)
    }

    private fun onScanError(callbackData: LocalScannerCallbackData) {
        val errorCode = callbackData.errorCode
        val errorDetails = callbackData.filePath

        NLOKLog.e(TAG, "onScanError - error code [$errorCode]: $errorDetails")
        callback?.onScanError(callbackData)
    }

    override fun getInitErrorCode() = LocalScannerErrorCodes.OK

    override fun getInitStatus() = InitStatus.SUCCESSFUL

    @Synchronized
    override fun scan(path: String): LocalScannerDetectionResult {
        val detectionResult = LocalScannerDetectionResult()
        if (isDestroyed()) {
            detectionResult.errorCode = LocalScannerErrorCodes.NOT_INITIALIZED
            return detectionResult
        }

        // One callbackData is reused for every scan. Clearing it keeps results from the previous
        // path out of this one.
        callbackData.clear()
        callbackData.filePath = path

        // A trusted APK skips the native scan. It is reported as OK with an empty result and fires
        // onScanComplete directly.
        trustedChecker?.let {
            val apkFile = ApkFile.fromPath(path)
            if (it.isTrusted(apkFile)) {
                NLOKLog.i(TAG, "Marked '${apkFile.apkFilename}' as trusted. Set result to clean")
                detectionResult.errorCode = LocalScannerErrorCodes.OK
                onScanComplete(callbackData)
                return detectionResult
            }
        }

        // The native scan fills callbackData.malwareInfos and may call onScanComplete or
        // onScanError before returning.
        detectionResult.errorCode = LocalScannerErrorCodes.getByValue(scan(callbackData, nativePointer))
        detectionResult.malwareInfo = callbackData.malwareInfos

        return detectionResult
    }

    override fun setScanCallback(cb: LocalScannerCallback) {
        callback = cb
    }

    override fun setUserCallbackData(data: Any) {
        callbackData.userCallbackData = data
    }

    override fun stop(): LocalScannerErrorCodes {
        // This uses lock rather than the instance monitor, so stop is not blocked by a running
        // scan. It also cancels any pending FPC lookup.
        synchronized(lock) {
            scanJob?.cancel(CancellationException("On user demand"))
            return if (isDestroyed()) {
                LocalScannerErrorCodes.NOT_INITIALIZED
            } else {
                LocalScannerErrorCodes.getByValue(stop(nativePointer))
            }
        }
    }

    fun attachCertificate(plugin: AVKCCertController) {
        // The cast throws ClassCastException if the plugin returns another implementation.
        trustedChecker = plugin.getAVKCCert() as AVKCCertImpl
    }

    /**
     * Holding both monitors waits for a running scan and excludes stop. Zeroing the pointer makes
     * later calls report NOT_INITIALIZED and repeated destroy harmless.
     */
    @Synchronized
    fun destroy() {
        synchronized(lock) {
            if (!isDestroyed()) {
                NLOKLog.d(TAG, "instance destroyed")
                destroyNativeObject(nativePointer)
                nativePointer = 0
            }
        }
    }

    private fun applyFpcResults(callbackData: LocalScannerCallbackData): LocalScannerCallbackData {
        val file = File(callbackData.filePath)
        val signature = FileSignature.sign(file)

        // Without a file signature no FPC lookup runs.
        if (signature != null) {
            val infoList = callbackData.malwareInfos.map {
                FpcMalwareInfo(it.name, file.path, file.length(), signature)}.toMutableList()

            try {
                // Blocks the thread delivering the callback until the lookup finishes. scanJob is
                // stored so stop can cancel it, and the resulting exception is caught below.
                runBlocking {
                    scanJob = async {
                        fpcLookup(infoList)
                    }
                    val filteredList = scanJob!!.await()

                    if (filteredList.isNotEmpty()) {
                        filteredList.forEach { FpcResultHandler.handle(it) }
                    }
                }
            } catch (e: Throwable) {
                NLOKLog.e(TAG, "FPC Exception: " + e.message)
            }
        }

        return callbackData
    }

    companion object {
        private const val TAG = "MavLocalScanner"
    }
}
