package com.brarilia.mavapi.updater.internal

import kotlin.jvm.JvmStatic

/**
 * Integrity check of downloaded files, done in native code.
 */
object SecurityCheck {
    /**
     * Check the integrity of the file at the given path.
     */
    @JvmStatic external fun checkIntegrity(filePath: String): Boolean
}
