/*
 * Deprecated result wrapper; Failure uses Nothing so it fits ResultOf of any type.
 */
package com.brarilia.mavapi.updater

@Deprecated(message = "Use UpdaterResultOf instead")
sealed class ResultOf<out T> {
    data class Success<out R>(val value: R) : ResultOf<R>()
    data class Failure(val message: String, val throwable: Throwable) : ResultOf<Nothing>()
}
