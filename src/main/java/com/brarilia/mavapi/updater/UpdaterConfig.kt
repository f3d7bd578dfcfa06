package com.brarilia.mavapi.updater

import android.content.Context

import com.brarilia.mavapi.internal.log.NLOKLog

@Suppress("unused")
class UpdaterConfig private constructor(
    val downloadPath: String,
    val updateServers: List<UpdateServer>,
    val randomizeUpdateServerList: Boolean,
    val connectTimeout: Long,
    val readTimeout: Long,
    val proxyHost: String?,
    val proxyPort: Int
) {
    @Suppress("MemberVisibilityCanBePrivate")
    class Builder(ctx: Context) : com.brarilia.mavapi.Builder {
        /**
         * Default is "<dataDir>/bin/antivirus/". For example, dataDir "/data/user/0/app" gives
         * "/data/user/0/app/bin/antivirus/".
         */
        private var downloadPath: String = String
            .format(INSTALL_DIR, ctx.applicationInfo.dataDir, LIBRARY_ANTIVIRUS_NAME)
        /**
         * Shared default list from the companion object. setUpdateServers replaces it rather than
         * appending.
         */
        private var updateServers: List<UpdateServer> = DEFAULT_SERVER_ADDRESS

        /**
         * Server list randomizing is on unless turned off.
         */
        private var randomizeUpdateServerList: Boolean = true
        /**
         * Both defaults lie inside the range the timeout setters accept.
         */
        private var connectTimeout: Long = 60
        private var readTimeout: Long = 300
        private var proxyHost: String? = null
        /**
         * No proxy is configured by default.
         */
        private var proxyPort: Int = 0

        /**
         * Return type is Any, so the result must be cast to UpdaterConfig to read its fields.
         */
        override fun build(): Any = UpdaterConfig(
            downloadPath,
            updateServers,
            randomizeUpdateServerList,
            connectTimeout,
            readTimeout,
            proxyHost,
            proxyPort
        )

        /**
         * Set download path for Update temporary files
         *
         * @param path The destination download path
         * @return The builder struct
         */
        fun setDownloadPath(path: String): Builder {
            downloadPath = path
            return this
        }

        /**
         * Set update server addresses.
         *
         * @param servers A list of [UpdateServer] servers.
         * @return The builder struct
         */
        fun setUpdateServers(vararg servers: UpdateServer): Builder {
            // Replaces any earlier list. Calling with no arguments leaves an empty list.
            updateServers = listOf(*servers)
            return this
        }

        /**
         * Set if the SDK should randomize list or not.
         *
         * @param randomizeUpdateServerList should randomize list
         * @return The builder struct
         */
        fun setRandomizeUpdateServerList(randomizeUpdateServerList: Boolean): Builder {
            this.randomizeUpdateServerList = randomizeUpdateServerList
            return this
        }

        /**
         * Set connection timeout
         *
         * @param connectTimeout The connect timeout
         * @return The builder struct
         */
        fun setConnectTimeout(connectTimeout: Long): Builder {
            // 2147483 is Integer.MAX_VALUE / 1000, so the value times 1000 still fits in an Int.
            // Out-of-range values are logged and the previous value is kept.
            if (connectTimeout in 0..2147483) {
                this.connectTimeout = connectTimeout
            } else {
                NLOKLog.e(
                    "MavUpdater",
                    "Connection timeout '$connectTimeout' is outside boundaries " +
                            "[0..(Integer.MAX_VALUE / 1000)]"
                )
            }
            return this
        }

        /**
         * Set read timeout
         *
         * @param readTimeout The read timeout
         * @return The builder struct
         */
        fun setReadTimeout(readTimeout: Long): Builder {
            // Same bound and behaviour as setConnectTimeout.
            if (readTimeout in 0..2147483) {
                this.readTimeout = readTimeout
            } else {
                NLOKLog.e(
                    "MavUpdater",
                    "Read timeout '$readTimeout' is outside boundaries " +
                            "[0..(Integer.MAX_VALUE / 1000)]"
                )
            }
            return this
        }

        /**
         * Sets proxy server
         *
         * @param host specifies proxy server's host or ip address
         * @param port specifies proxy server's port
         * @return The builder struct
         */
        fun setProxy(host: String, port: Int): Builder {
            proxyHost = host
            proxyPort = port
            return this
        }
    }

    /**
     * The single-argument constructor leaves sslPins empty.
     */
    class UpdateServer(val address: String) {
        val sslPins: ArrayList<String> = ArrayList()

        constructor(
            address: String,
            pins: List<String>
        ) : this(address) {
            // Bad pins are logged and skipped one by one. A pin is kept only if it is exactly 51
            // characters and starts with "sha256/". That is the 7-character prefix plus the
            // 44-character Base64 of a 32-byte SHA-256 digest.
            for (pin in pins) {
                if (pin.length != 51) {
                    NLOKLog.e(
                        "MavUpdater",
                        "Pin $pin with length ${pin.length}" +
                                " less than 51 will not be used"
                    )
                    continue
                }

                if (!pin.startsWith("sha256/")) {
                    NLOKLog.e(
                        "MavUpdater",
                        "Each pin should follow this format: " +
                                "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="
                    )
                    NLOKLog.e("MavUpdater", "$pin will not be used")
                    continue
                }

                this.sslPins.add(pin)
            }
        }
    }

    companion object {
        const val INSTALL_DIR = "%s/bin/%s/"
        const val LIBRARY_ANTIVIRUS_NAME = "antivirus"

        /**
         * One server, with no SSL pins.
         */
        val DEFAULT_SERVER_ADDRESS: List<UpdateServer> = listOf(
            UpdateServer("https://updates.example/update/")
        )
    }
}
