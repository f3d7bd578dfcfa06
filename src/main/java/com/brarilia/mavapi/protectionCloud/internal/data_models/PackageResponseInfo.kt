package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.google.gson.annotations.SerializedName

/**
 * Object representing the json result(PackageResponseInfo) returned by AvE Cloud.
 *
 * @property known flag that indicates if AVE Cloud knows about this object/package
 * @property detName detection name
 * @property ttl time to live
 * @property cat category
 * @property classification_type classification type
 * @property status package status
 * @property uploadUrl link where the package should be uploaded to
 */
internal class PackageResponseInfo(
    @SerializedName("known")
    var known: Boolean,

    @SerializedName("det_name")
    var detName: String,

    @SerializedName("ttl")
    var ttl: Long,

    @SerializedName("cat")
    var cat: Int,

    @SerializedName("classification_type")
    var classification_type: String,

    @SerializedName("status")
    var status: String,

    @SerializedName("upload_to")
    var uploadUrl: String = ""
) {
    /**
     * The default of "" for uploadUrl only applies when the constructor is called directly.
     */
    override fun toString(): String {
        // The JSON field upload_to is printed here under the label uploadLink, so log output does
        // not match the wire name.
        return "PackageResponseInfo(known=$known, detName='$detName', ttl=$ttl, cat=$cat," +
                " classification_type='$classification_type', status='$status', uploadLink='$uploadUrl')"

    }
}
