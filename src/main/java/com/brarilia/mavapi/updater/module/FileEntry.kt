/*
 * Holds the metadata for one downloadable file: the file's own and its zip's hashes and sizes, a
 * PE-file hash, a minimum engine requirement and VDF version and date. Blank strings and -1 sizes
 * mark fields that have not been filled in.
 */
package com.brarilia.mavapi.updater.module

data class FileEntry(
        var name: String = "",

        // PE file related
        var peFileSha256: String = "",

        // File itself related
        var fileSha256: String = "",
        var fileMd5: String = "",
        var fileSize: Long = -1,

        // Zip related
        var zipSha256: String = "",
        var zipMd5: String = "",
        var zipSize: Long = -1,
        var reqMinEngine: String = "",

        // VDF related
        var vdfVersion: String = "",
        var vdfDate: String = ""
) {

    /**
     * Lists every property in constructor order, with string values quoted.
     */
    override fun toString(): String {
        return "FileEntry(name='$name', peFileSha256='$peFileSha256', fileSha256='$fileSha256', fileMd5='$fileMd5', " +
                "fileSize=$fileSize, zipSha256='$zipSha256', zipMd5='$zipMd5', zipSize=$zipSize, " +
                "reqMinEngine='$reqMinEngine', vdfVersion='$vdfVersion', vdfDate='$vdfDate')"
    }
}
