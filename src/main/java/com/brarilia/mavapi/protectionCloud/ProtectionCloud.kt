/*
 * Contract for the cloud reputation service: sync its cache, query installed or stored packages
 * either by returning a result or through a callback, upload a package, stop a scan request, and
 * expose init state and error code.
 */
package com.brarilia.mavapi.protectionCloud

import com.brarilia.mavapi.InitStatus

interface ProtectionCloud {
    val uploadPackages: List<UploadDataType?>?
    @Throws(InterruptedException::class)

    fun syncCache(callback: ProtectionCloudSyncCallback?)
    fun queryInstalledAPKsSync(packageNames: List<String?>? = emptyList()): ProtectionCloudResult?
    fun queryInstalledAPKsSync(
        packageNames: List<String?>? = emptyList(),
        callback: ProtectionCloudQueryCallback?
    )

    fun queryStoredAPKs(packageNames: List<String?>? = emptyList()): ProtectionCloudResult?
    fun queryStoredAPKs(
        packageNames: List<String?>? = emptyList(),
        callback: ProtectionCloudQueryCallback?
    )

    fun uploadPackage(packagePath: String?)
    fun stopScanRequest()
    val initStatus: InitStatus?

    val initErrorCode: ProtectionCloudErrorCodes?
}
