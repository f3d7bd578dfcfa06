/*
 * Outcome codes returned when aborting an active update is attempted.
 */
package com.brarilia.mavapi.updater

enum class AbortResult {
    ABORT_SUCCESSFULLY,
    ABORT_IN_PROGRESS,
    ABORT_FAILED
}
