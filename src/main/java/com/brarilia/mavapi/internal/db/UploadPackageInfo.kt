/*
 * Describes a package file recorded for upload and decides whether it may still be sent.
 * canBeUploaded() requires the file at packagePath to exist, to hash to the stored digest, and to
 * be non-empty and at most MAX_FILE_SIZE whole megabytes. isFromKnownStore() matches the installer
 * reported by the package manager against KnownStores.
 */
package com.brarilia.mavapi.internal.db

import android.content.Context
import com.brarilia.mavapi.internal.log.NLOKLog
import storage.KnownStores
import checksum.DigestCalculator
import java.io.File

data class UploadPackageInfo(
    var digest: String,
    var packageName: String,
    var packagePath: String,
    var ttl: Long,
    var modifiedAt: Long
) {

    companion object {
        private const val TAG = "MavProtectionCloud"
        const val MAX_FILE_SIZE = 10
    }


    /**
     * Yields an empty string when no installer is recorded or the lookup throws, so the error is
     * logged rather than passed to the caller.
     */
    private fun getStoreName(context: Context, packageName: String): String = try {
        context.packageManager.getInstallerPackageName(packageName) ?: ""
    } catch (t: Throwable) {
        NLOKLog.e(TAG, "Ignored Exception: ${t.message}")
        ""
    }

    fun canBeUploaded(): Boolean {
        if (!File(packagePath).exists())
            return false

        if (DigestCalculator.compute(File(packagePath)) != digest)
            return false
        return try {
            val fileSize = File(packagePath).length()
            if (fileSize == 0L) return false
            // Integer division truncates: 11,534,335 bytes gives 11,263 KB and then 10 MB, which
            // passes, so rejection starts only at 11,534,336 bytes.
            val fileSizeInKb = fileSize / 1024
            val fileSizeInMb = fileSizeInKb / 1024
            return fileSizeInMb <= MAX_FILE_SIZE
        } catch (e: SecurityException) {
            NLOKLog.e(TAG, "Exception: ${e.message}")
            false
        }
    }

    fun isFromKnownStore(context: Context, packageName: String): Boolean {
        return KnownStores.names().contains(getStoreName(context, packageName))
    }

    override fun toString(): String {
        return "UploadPackageInfo(digest='$digest', packageName='$packageName', packagePath='$packagePath')"
    }

}
