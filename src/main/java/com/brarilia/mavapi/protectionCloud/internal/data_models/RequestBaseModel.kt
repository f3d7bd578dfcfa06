package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.google.gson.annotations.SerializedName

/**
 * Class that represents the Json Request flow:
 * - "sha256" map, with a [ApcPackageInfoModel] for each sha256 key
 * - "metadata" with a [Metadata] model
 * - "flags" with a [Int] value
 */
internal data class RequestBaseModel(
    @SerializedName("sha256")
    var sha256: Map<String, ApcPackageInfoModel?>,

    @SerializedName("metadata")
    var metadata: Metadata,

    @SerializedName("flags")
    var flags: Int
) {
    /**
     * Each request built this way gets a fresh default Metadata(), and the upload flag is sent as
     * "flags".
     */
    constructor(sha256: Map<String, ApcPackageInfoModel?>, uploadFlag: Int) : this(
        sha256,
        metadata = Metadata(),
        flags = uploadFlag
    )
}
