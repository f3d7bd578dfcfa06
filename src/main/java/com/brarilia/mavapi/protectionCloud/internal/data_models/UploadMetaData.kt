/*
 * Upload metadata: user random id, OS type code and OS version numbers.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

data class UploadMetaData(
    val user_randid: String,
    val os_type: Int,
    val os_vmajor: Int,
    val os_vminor: Int,
    val os_vbuild:Int
)
