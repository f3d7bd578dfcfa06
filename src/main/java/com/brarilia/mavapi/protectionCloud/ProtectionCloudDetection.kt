/*
 * Per-package verdict from the protection cloud; only errorStatus is mutable, and every field but
 * the package name has a default, so a bare name yields an OK, UNKNOWN detection.
 */
package com.brarilia.mavapi.protectionCloud

data class ProtectionCloudDetection(
    val pkgName: String,
    var errorStatus: ProtectionCloudErrorCodes = ProtectionCloudErrorCodes.OK,
    val detectionStatus: DetectionStatus = DetectionStatus.UNKNOWN,
    val detectionName: String? = null,
    val sourceDetection: SourceDetection = SourceDetection.UNKNOWN,
    val uploadLink: String? = null
) {

    override fun toString(): String {
        return "(pkg=" + pkgName + ", status=" + detectionStatus + ", name=" +
                detectionName + ", source=" + sourceDetection + ", uploadTo=" + uploadLink + ")"
    }


}
