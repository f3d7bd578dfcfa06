package com.brarilia.mavapi.updater

import com.brarilia.mavapi.InitStatus
import com.brarilia.mavapi.updater.module.Module

/**
 * The basic controller of Updater
 */
@Suppress("unused")
interface UpdaterController {
    /**
     * getRemoteVersion of specified module
     *
     * @param module
     * @return remote version string in ResultOf encapsulated class
     */
    @Deprecated(
        message = "Use UpdaterController.getRemoteVersionForModule instead"
    )
    /**
     * Deprecated form that wraps failures with a message and throwable. getRemoteVersionForModule
     * reports the same outcome through UpdaterResultOf, with an UpdaterResult error code on
     * failure.
     */
    fun getRemoteVersion(module: Module): ResultOf<String>

    /**
     * Retrieves remote version of specified module
     *
     * @param module
     * @return remote version string in UpdaterResultOf encapsulated class
     */
    fun getRemoteVersionForModule(module: Module): UpdaterResultOf

    /**
     * Updates the modules all together.
     *
     * @return A map containing the modules paired with its updater results
     */
    fun updateAllComponents(): Map<String, UpdaterResult>

    /**
     * Update the specified module
     *
     * @param module
     * @return UpdaterResult which gives a feedback of the update
     */
    fun updateComponent(module: Module): UpdaterResult

    /**
     * Gets the Updater Controller initialization status
     *
     * @return the initialization status
     */
    val initializationStatus: InitStatus

    /**
     * Attempts to abort an active update.
     */
    fun attemptToAbort(): AbortResult
}
