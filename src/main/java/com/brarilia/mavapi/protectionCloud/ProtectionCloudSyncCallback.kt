package com.brarilia.mavapi.protectionCloud

import android.content.pm.PackageInfo

/**
 * Lets the caller choose which installed packages are kept out of cloud sync.
 */
interface ProtectionCloudSyncCallback {
    /**
     * Returns true to leave the given package out of the cloud synchronization data.
     */
    fun onExcludePackage(info: PackageInfo): Boolean
}
