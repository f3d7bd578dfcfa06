/*
 * Parses an APK through native code into an ApkFile record and turns that record into an
 * AntivirusPackageInfo. parseApk rejects missing files and files of 4 GiB or more, then passes the
 * path to cApkParse, which reports archive entries and zip alignment through an ApkParseCallback.
 * The manifest entry is streamed out of native code by EntryInputStream, and
 * toAntivirusPackageInfo reads the fields that parseApk filled in.
 */
package com.brarilia.mavapi.internal.apktool

import com.brarilia.mavapi.internal.db.AntivirusPackageInfo
import com.brarilia.mavapi.internal.log.NLOKLog
import com.brarilia.mavapi.protectionCloud.DetectionStatus
import hashing.FileHasher
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

/**
 * When parsing stops early every field keeps its default, so validApk and validSignatures stay
 * false for a missing or oversized file.
 */
data class ApkFile(
    var error: Boolean = false,
    var validApk: Boolean = false,
    var apkFilename: String = "",
    var validZipAligned: Boolean = false,
    var signatures: List<String> = emptyList(),
    var validSignatures: Boolean = false,
    var dexSize: Long = 0,
    var androidManifest: AndroidManifest = AndroidManifest(),
    var deviceAdminFile: Boolean = false
) {
    companion object {
        const val TAG = "MavPckParser"
        /**
         * This is 2^32 bytes, and parseApk rejects sizes greater than or equal to it, so a file of
         * exactly 4 GiB is ignored.
         */
        private const val MAX_APK_SIZE = 4294967296L // 4GB
        val maxApkSize get() = MAX_APK_SIZE

        /**
         * Holds the chain hashes found for one certificate and whether a matching signature file
         * was seen.
         */
        private data class ApkCertificatesStatus(
            val chainCertificateHashList: ArrayList<String> = ArrayList(),
            var sfFileFound: Boolean = false
        )

        /**
         * Exposes one archive entry as an InputStream by pulling decompressed chunks from native
         * code for fd, with remaining starting at the entry size.
         */
        private class EntryInputStream(
            private val fd: Long,
            private var remaining: Long
        ) : InputStream() {
            private var buffer: ByteArray = ByteArray(0)
            private var position: Int = 0

            /**
             * Resets the native decompressor for this fd so that reading starts at the beginning
             * of the entry.
             */
            init {
                cUncompressEntryStreamReset(fd)
            }

            @Synchronized
            override fun available(): Int = remaining.toInt() - position

            override fun mark(readlimit: Int): Unit = TODO("Mark function required")

            /**
             * When the current chunk is used up, its size is subtracted from remaining and a new
             * chunk is fetched; an empty chunk means the entry has ended.
             */
            override fun read(): Int {
                if (position == buffer.size) {
                    remaining -= buffer.size
                    buffer = cUncompressEntryStream(fd)
                    position = 0
                }

                if (buffer.isEmpty()) {
                    return -1
                }

                // The mask maps a byte into 0..255, so 0xFF becomes 255 instead of -1, which
                // callers would take as end of stream.
                return 0xff and buffer[position++].toInt()
            }

            override fun markSupported(): Boolean = false
            override fun reset(): Unit = TODO("Reset function required")
            /**
             * Reads one byte at a time, so a short entry stops early and only the bytes actually
             * read are counted; a negative count skips nothing.
             */
            override fun skip(byteCount: Long): Long {
                var localByteCount = byteCount

                if (localByteCount < 0) {
                    return 0
                }
                var skipped = 0L

                while (skipped != localByteCount) {
                    val oneByte = read()
                    if (oneByte == -1) {
                        return skipped
                    }
                    skipped += 1
                }

                return skipped
            }
        }

        private external fun cApkParse(
            path: String,
            cb: ApkParseCallback
        ): Boolean

        private external fun cUncompressEntryStreamReset(
            fd: Long
        )

        private external fun cUncompressEntryStream(
            fd: Long
        ): ByteArray

        /**
         * A missing or oversized file comes back with default fields, and an Error thrown during
         * parsing sets error to true instead of propagating.
         */
        fun parseApk(file: String): ApkFile {
            val apkFile = ApkFile(apkFilename = file)
            val isAPKValid = Ref.BooleanRef()
            val isZipAligned = Ref.BooleanRef()
            val certificatesStatus: HashMap<String, ApkCertificatesStatus> = HashMap()
            try {
                // File existence check
                if (!File(file).exists()) {
                    NLOKLog.e(TAG, "Ignoring '$file', file does not exists")
                    return apkFile
                }

                // APK maximum size check
                if (File(file).length() >= maxApkSize) {
                    NLOKLog.e(TAG, "Ignoring '$file', APK size bigger than 4GB")
                    return apkFile
                }

                // Native parsing
                apkFile.error = cApkParse(file, object : ApkParseCallback {
                    // Names are matched exactly, so only the manifest and classes.dex are handled,
                    // and entries such as classes2.dex are ignored.
                    @Suppress("NestedBlockDepth")
                    override fun archiveEntry(entryFilename: String, size: Long, fd: Long) {
                        when (entryFilename) {
                            // Android manifest
                            "AndroidManifest.xml" -> {
                                val apkStream = EntryInputStream(fd, size)
                                apkFile.androidManifest = AndroidManifest.parseManifest(apkStream)
                            }

                            // DEX file
                            "classes.dex" -> {
                                isAPKValid.element = true
                                apkFile.dexSize = size
                            }
                        }
                    }

                    // Records alignment in a holder for the validApk computation and also directly
                    // on the result.
                    override fun isZipAligned(isAligned: Boolean) {
                        isZipAligned.element = isAligned
                        apkFile.validZipAligned = isAligned
                    }
                })
                // An APK with classes.dex that is not zip-aligned gives false; only dex plus
                // alignment gives true.
                apkFile.validApk = isAPKValid.element && isZipAligned.element

                // Filter chain certificate list with signFileFound
                val chainCertificateFiltered = certificatesStatus.filterValues { it.sfFileFound }

                // Add signature to signatures list
                apkFile.signatures =
                    chainCertificateFiltered.map { it.value.chainCertificateHashList }.flatten()
                        .toSet().toList()

                // Check if every certificate entry has its signature file and hashes
                when {
                    // Signatures already hold the deduplicated hashes of certificates whose
                    // signature file was found. If any certificate lacks a signature file or
                    // hashes, the result is returned at once with validSignatures false.
                    certificatesStatus.isNotEmpty() -> {
                        for ((_, certStatus) in certificatesStatus) {
                            if (certStatus.sfFileFound && certStatus.chainCertificateHashList.isNotEmpty()) {
                                // Ok, file is okay..
                            } else {
                                // Invalid package signature
                                apkFile.validSignatures = false
                                return apkFile
                            }
                        }
                    }
                }

                // Check if the APK has been signed
                apkFile.validSignatures = apkFile.signatures.isNotEmpty()

            } catch (er: Error) {
                // Only Error subclasses are caught, so exceptions still reach the caller.
                NLOKLog.e(TAG, "Internal error: ${er.message}")

                // Internal apks parsing problem
                apkFile.error = true
            }

            return apkFile
        }
    }

    /**
     * Returns null when the file cannot be hashed. Otherwise it builds a record for a package that
     * is not installed, from its file size, SHA-256, dex size and manifest data.
     */
    fun toAntivirusPackageInfo(): AntivirusPackageInfo? {
        // Get package size first
        val file = File(apkFilename)
        val packageSize = file.length()

        // Hash the package file
        val sha256 = FileHasher.hash(file) ?: return null

        // A missing package name becomes empty, a missing label falls back to fallbackLabel, and
        // signatures are joined with ", ", the joinToString default.
        val antivirusPackageInfo = AntivirusPackageInfo(
            androidManifest.packageName ?: "",
            androidManifest.versionName,
            androidManifest.versionCode,
            null,
            0L,
            0L,
            androidManifest.label ?: androidManifest.fallbackLabel,
            androidManifest.label,
            null,
            null,
            null,
            androidManifest.minSdkVersion,
            androidManifest.targetSdkVersion,
            sha256,
            dexSize,
            packageSize,
            null,
            null,
            DetectionStatus.UNKNOWN.id,
            0L,
            signatures.joinToString(),
            androidManifest.components.hasReceivers,
            androidManifest.permissions.hasNetwork,
            androidManifest.permissions.hasSms,
            androidManifest.permissions.hasAccessibility,
            androidManifest.permissions.hasBootCompleted,
            "",
            validZipAligned,
            validSignatures,
            "UNKNOWN",
            ""
        )

        antivirusPackageInfo.packagePath = file.absolutePath
        antivirusPackageInfo.installed = false

        return antivirusPackageInfo
    }
}
