/*
 * Represents a cloud lookup outcome: either a list of detections or one error code.
 */
package com.brarilia.mavapi.protectionCloud

sealed class ProtectionCloudResult {
    data class Detections(val detections: List<ProtectionCloudDetection>) : ProtectionCloudResult()
    data class Failure(val errorCode: ProtectionCloudErrorCodes) : ProtectionCloudResult()
}
