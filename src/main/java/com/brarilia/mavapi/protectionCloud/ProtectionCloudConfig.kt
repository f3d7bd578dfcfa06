/*
 * Immutable settings for the protection cloud client, assembled by its Builder: API key, optional
 * proxy and regional endpoint, a reserved string, connect and read timeouts, cache-sync thread
 * count and an upload switch. Builder setters clamp or validate their input and log through
 * NLOKLog instead of throwing, keeping the earlier value when they reject one; build copies the
 * current fields into a new config.
 */
package com.brarilia.mavapi.protectionCloud

import android.content.Context
import com.brarilia.mavapi.internal.log.NLOKLog
import java.util.Locale

class ProtectionCloudConfig private constructor(
    val apiKey: String,
    val proxy: Proxy?,
    apcURL: APCUrl?,
    val reserved: String?,
    connectTimeout: Long,
    readTimeout: Long,
    numberOfThreads: Int,
    enableUpload: Boolean
) {
    val apcUrl: APCUrl?
    val connectTimeout: Long
    val readTimeout: Long
    val syncCacheThreads: Int
    val isUploadEnabled: Boolean

    /**
     * Stores constructor parameters declared without val as read-only properties, renaming apcURL
     * to apcUrl and numberOfThreads to syncCacheThreads.
     */
    init {
        this.apcUrl = apcURL
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        syncCacheThreads = numberOfThreads
        isUploadEnabled = enableUpload
    }

    class APCUrl(val url: String, countryCode: String) {
        val countryCode: String

        init {
            // Lowercasing with Locale.ROOT keeps the check in setApcUrl independent of the device
            // locale; "DE" becomes "de".
            this.countryCode = countryCode.lowercase(Locale.ROOT)
        }
    }

    class Proxy(val url: String, val port: Int)
    class Builder(ctx: Context) : com.brarilia.mavapi.Builder {
        private var apiKey: String
        private var proxy: Proxy?
        private var apcUrl: APCUrl?
        private var reserved: String?
        private var connectTimeout: Long
        private var readTimeout: Long
        private var uploadEnabled: Boolean
        private var numberOfThreads: Int

        /**
         * Defaults: empty API key, no proxy or endpoint, upload off, one sync thread, connect
         * timeout 3 and read timeout 30.
         */
        init {
            apcUrl = null
            uploadEnabled = false
            reserved = null
            numberOfThreads = 1
            apiKey = ""
            proxy = null
            connectTimeout = 3
            readTimeout = 30
        }

        fun setReserved(reserved: String): Builder {
            // Keeps at most 64 characters: a 100-character string keeps its first 64, and a
            // shorter one is kept whole.
            this.reserved = reserved.substring(0, reserved.length.coerceAtMost(64))
            return this
        }

        fun setApiKey(apiKey: String): Builder {
            this.apiKey = apiKey
            return this
        }

        fun setProxy(proxy: Proxy?): Builder {
            this.proxy = proxy
            return this
        }

        fun setApcUrl(apcUrl: APCUrl): Builder {
            // Accepts the endpoint only when its code matches a country from
            // Locale.getISOCountries; otherwise logs and keeps the previous endpoint.
            for (c in Locale.getISOCountries()) {
                if (c.lowercase(Locale.ROOT) == apcUrl.countryCode) {
                    this.apcUrl = apcUrl
                    return this
                }
            }

            NLOKLog.e(
                TAG,
                "Country code '" + apcUrl.countryCode + "' is not a valid one"
            )
            return this
        }

        fun setUpload(enableUpload: Boolean): Builder {
            uploadEnabled = enableUpload
            return this
        }

        fun setSyncCacheThreads(numberOfThreads: Int): Builder {
            // Clamps to at least one thread, so 0 or -5 become 1.
            this.numberOfThreads = numberOfThreads.coerceAtLeast(1)
            return this
        }

        fun setConnectTimeout(connectTimeout: Long): Builder {
            // The upper bound is Int.MAX_VALUE / 1000 = 2147483, and 2147483 * 1000 still fits in
            // an Int; values outside the range are logged and ignored.
            if (connectTimeout > Int.MAX_VALUE / 1000 || connectTimeout < 0) {
                NLOKLog.e(
                    TAG, "Connection timeout '$connectTimeout' is outside boundaries " +
                            "[0..(Integer.MAX_VALUE / 1000)]"
                )
                return this
            }

            this.connectTimeout = connectTimeout
            return this
        }

        fun setReadTimeout(readTimeout: Long): Builder {
            // Same bounds and rejection as setConnectTimeout.
            if (readTimeout > Int.MAX_VALUE / 1000 || readTimeout < 0) {
                NLOKLog.e(
                    TAG, "Read timeout '$readTimeout' is outside boundaries " +
                            "[0..(Integer.MAX_VALUE / 1000)]"
                )
                return this
            }

            this.readTimeout = readTimeout
            return this
        }

        override fun build(): ProtectionCloudConfig {
            return ProtectionCloudConfig(
                apiKey, proxy, apcUrl, reserved, connectTimeout,
                readTimeout, numberOfThreads, uploadEnabled
            )
        }

        companion object {
            private val TAG = "MavProtectionCloud"
        }
    }
}
