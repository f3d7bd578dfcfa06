package com.brarilia.mavapi

import android.content.Context

/**
 * Mavapi's [MavapiLibController.initialize] related configuration.
 */
class MavapiConfig private constructor(
    val assertPath: String
) {

    companion object {

        /**
         * Also used as the asset folder name and the native library name.
         */
        internal const val LIBRARY_ANTIVIRUS_NAME = "antivirus"
    }

    /**
     * [MavapiConfig] builder.
     */
    class Builder(appContext: Context) : com.brarilia.mavapi.Builder {

        private var assetsPath: String

        init {
            // Default is dataDir plus "/bin/antivirus/" with a trailing slash. For example,
            // dataDir "/data/x" gives "/data/x/bin/antivirus/".
            assetsPath = appContext.applicationInfo.dataDir + "/bin/" + MavapiConfig.LIBRARY_ANTIVIRUS_NAME + '/'
        }

        /**
         * Define the path of the directories where the structure with antiviral assets is created.
         * @param path path to the directory where the antiviral assets directory structure should be created.
         * @return [Builder] instance.
         */
        @Suppress("unused")
        fun setAssetsPath(path: String): Builder {
            // The path is stored as given, without checks.
            assetsPath = path
            return this
        }

        override fun build(): Any = MavapiConfig(assetsPath)
    }
}
