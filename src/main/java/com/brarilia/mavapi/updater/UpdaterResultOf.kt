package com.brarilia.mavapi.updater

/**
 * Sealed class representing the result of an updater request:
 * a string value on success or an [UpdaterResult] error code on failure.
 */
sealed class UpdaterResultOf {
    /**
     * Success carries the value, such as the remote version from getRemoteVersionForModule.
     */
    data class Success(val value: String) : UpdaterResultOf()
    data class Failure(val errorCode: UpdaterResult) : UpdaterResultOf()
}
