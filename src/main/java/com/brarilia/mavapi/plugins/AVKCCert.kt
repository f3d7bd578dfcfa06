/*
 * Contract for loading a whitelist from a path, reporting success as a boolean.
 */
package com.brarilia.mavapi.plugins

interface AVKCCert {
    fun tryLoadWhiteList(path: String): Boolean
}
