/*
 * Contract for an updatable component: it names its local and remote module and install path, and
 * takes hooks around download and update.
 */
package com.brarilia.mavapi.updater.module

import com.brarilia.mavapi.updater.UpdaterResult

interface Module {
    fun getRemoteModuleName(): String
    fun getModuleName(): String
    fun installPath(): String

    fun beforeDownload(remoteFiles: MutableList<FileEntry>): UpdaterResult
    fun afterDownload(): UpdaterResult
    fun beforeUpdate(): UpdaterResult
    fun afterUpdate(result: UpdaterResult)
    fun cleanup()
    fun tryRecover()
}
