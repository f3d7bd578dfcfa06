package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.google.gson.annotations.SerializedName

/**
 * Class that represents the Json Encoding flow:
 * - a "sha256" map, with a [PackageResponseInfo] for each sha256 key
 * - a "flags" [Int] value
 */
internal data class ResponseBaseModel(
    @SerializedName("sha256")
    var sha256: Map<String, PackageResponseInfo?>,

    @SerializedName("flags")
    var flags: Int
)
