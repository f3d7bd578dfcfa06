/*
 * Runs a callback only for a Failure or a Detections result and returns the same result, so both
 * helpers can be chained.
 */
@file:JvmName("ProtectionCloudDetectionKt")

package com.brarilia.mavapi.protectionCloud

fun ProtectionCloudResult.doIfFailure(callback: ((error:ProtectionCloudErrorCodes) -> Unit)): ProtectionCloudResult = apply {
    if(this is ProtectionCloudResult.Failure) callback(errorCode)
}

fun ProtectionCloudResult.doIfSuccess(callback: ((detections:List<ProtectionCloudDetection>) -> Unit)): ProtectionCloudResult = apply {
    if(this is ProtectionCloudResult.Detections) callback(detections)
}
