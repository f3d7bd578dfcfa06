/*
 * Builds the JSON upload shape for one package from a stored AntivirusPackageInfo record.
 * fromPackageInfo copies size, dex size and parent APK hash, nests the package details, widens
 * versionCode to Long and turns the four random-name flags and the masked device-admin flag into 1
 * or null.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.brarilia.mavapi.internal.db.AntivirusPackageInfo
import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from the SerializedName annotations, not the Kotlin property names.
 */
internal data class ApcPackageInfoModel(
    @SerializedName("size") var size: Long,
    @SerializedName("gen_data") var genData: GenData
) {
    companion object {
        // Maps true to 1 and false to null
        private val Boolean.intValue: Int?
            get() = if (this) 1 else null

        /**
         * The comma-separated signatures string becomes a list, so "a,b" yields ["a", "b"], and
         * null signatures stay null.
         */
        fun fromPackageInfo(pkgInfo: AntivirusPackageInfo): ApcPackageInfoModel {
            // The nested constructors take positional arguments, so reordering values here changes
            // which property receives them.
            return ApcPackageInfoModel(
                pkgInfo.size,
                GenData(
                    pkgInfo.dexSize,
                    pkgInfo.parent_apk_sha256,
                    PackageInfo(
                        pkgInfo.packageName,
                        pkgInfo.versionName,
                        pkgInfo.versionCode.toLong(),
                        pkgInfo.packageInstaller,
                        pkgInfo.homeActivity,
                        pkgInfo.launcherActivity,
                        pkgInfo.launcherIconPresent,
                        pkgInfo.deviceAdmin,
                        pkgInfo.systemApp,
                        pkgInfo.sdkMinVersion,
                        pkgInfo.sdkTargetVersion,
                        pkgInfo.randomActivityName.intValue,
                        pkgInfo.randomApplicationName.intValue,
                        pkgInfo.randomActionName.intValue,
                        pkgInfo.randomServiceName.intValue,
                        pkgInfo.maskedDeviceAdmin.intValue
                    ),
                    pkgInfo.signatures?.split(",")
                )
            )
        }
    }
}
