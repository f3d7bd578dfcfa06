/*
 * Receives native APK parse events: archive entries and zip alignment.
 */
package com.brarilia.mavapi.internal.apktool

internal interface ApkParseCallback {
    fun archiveEntry(entryFilename: String, size: Long, fd: Long)
    fun isZipAligned(isAligned : Boolean)
}
