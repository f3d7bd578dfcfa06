/*
 * Pairs a digest string with its CloudResultInfo.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

internal data class CloudResults(
    var digest: String,
    var info: CloudResultInfo,
)
