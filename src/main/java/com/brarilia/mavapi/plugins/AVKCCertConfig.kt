/*
 * Holds the whitelist directory path, built through a Builder that starts from a default under the
 * app's data directory and can be overridden before build.
 */
package com.brarilia.mavapi.plugins

import android.content.Context

class AVKCCertConfig
private constructor(val whitelistPath: String) {
    class Builder(ctx: Context) : com.brarilia.mavapi.Builder {
        /**
         * Example: a data directory of /data/x gives /data/x/bin/antivirus/, with a trailing
         * slash.
         */
        private var whitelistDirPath: String = INSTALL_DIR.format(ctx.applicationInfo.dataDir, LIBRARY_ANTIVIRUS_NAME)

        override fun build(): AVKCCertConfig {
            return AVKCCertConfig(whitelistDirPath)
        }

        fun setWhitelistDirPath(path: String): Builder = apply {
            whitelistDirPath = path
        }
    }

    companion object {
        const val LIBRARY_ANTIVIRUS_NAME = "antivirus"
        const val INSTALL_DIR = "%s/bin/%s/"
    }
}
