/*
 * Holds the file path and file name, serialized as gen_data.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

data class UploadGenData(
    var file_path: String,
    var file_name: String
)
