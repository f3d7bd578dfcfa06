/*
 * Holds one cloud verdict: detection, category, TTL, status, upload URL, known flag and
 * classification.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

internal data class CloudResultInfo(
   var apcDetection: String?,
   var apcCategory: Int,
   var apcTTL: Long,
   var status: String,
   var uploadURL: String?,
   var known: Boolean?,
   var classificationType: String?,
)
