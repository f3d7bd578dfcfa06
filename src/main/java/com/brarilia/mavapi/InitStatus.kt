package com.brarilia.mavapi

/**
 * For most of the components the initialization status is available. This enum is used to notify
 * client about the result of the initialization process.
 */
enum class InitStatus {
    /** The component was initialized successfully. */
    SUCCESSFUL,

    /** The initialization of the component failed. */
    FAILED
}
