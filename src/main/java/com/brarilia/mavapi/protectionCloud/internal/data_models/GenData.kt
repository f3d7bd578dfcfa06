/*
 * Gson-mapped record of four nullable fields under snake_case keys, with a check for whether none
 * is set.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.google.gson.annotations.SerializedName

internal data class GenData(
    @SerializedName("dex_size") var dexSize: Long?,
    @SerializedName("parent_apk_sha256") var parentApkSha256: String?,
    @SerializedName("package_info") var packageInfo: PackageInfo?,
    @SerializedName("certificate_hash") var certificateHash: List<String>?
) {
    /**
     * An empty certificate list still counts as set.
     */
    fun isEmpty() = (dexSize == null
            && parentApkSha256 == null
            && packageInfo == null
            && certificateHash == null)
}
