/*
 * Detects changes to the .key files in one directory by comparing their SHA-256 hashes against a
 * set kept in SharedPreferences. saveKeyHashes records that set and keysChanged compares against
 * it. Each tracker lists the directory only once, at construction, so it never sees files added or
 * removed later.
 */
package keystore

import android.content.SharedPreferences
import core.MavapiState
import util.FileHasher
import java.io.File
import java.io.FilenameFilter
import java.util.Locale

class KeyFileTracker(private val dirPath: String) {
    /**
     * Throws if the preference holder is not set up before a tracker is built.
     */
    private val preferences: SharedPreferences = MavapiState.PreferenceHolder.getPreferences()!!
    private val keyFiles: Array<File>? = File(dirPath).listFiles(FilenameFilter { file, name ->
        isKeyFile(file, name)
    })

    fun clearStoredHashes() {
        preferences.edit().remove(PREF_FILES).apply()
    }

    fun saveKeyHashes() {
        val fileHashesSet = mutableSetOf<String>()
        // With no key files nothing is written, so any earlier stored set stays.
        if (null != keyFiles && keyFiles.isNotEmpty()) {
            for (file in keyFiles) {
                if (file.isFile) {
                    fileHashesSet.add(FileHasher.hashFile(file, "SHA-256"))
                }
            }

            preferences.edit().putStringSet(PREF_FILES, fileHashesSet).apply()
        }
    }

    // True when the key files no longer match the hashes saved before
    fun keysChanged(): Boolean {
        val storedKeyFileHashes = preferences.getStringSet(PREF_FILES, HashSet())

        // No key files is reported as unchanged, while a missing set or a count mismatch is
        // changed. For example, 3 files against 2 stored hashes returns true without hashing.
        if (null == keyFiles || keyFiles.isNullOrEmpty()) return false
        if (null == storedKeyFileHashes || storedKeyFileHashes.isNullOrEmpty()) return true
        if (keyFiles.size != storedKeyFileHashes.size) return true

        keyFiles.forEach { file ->
            if (file.isFile) {
                val fileHash = FileHasher.hashFile(file, "SHA-256")
                if (!storedKeyFileHashes.contains(fileHash)) return true
            }
        }
        return false
    }

    companion object {
        private const val PREF_FILES = "problem_with_keys"

        private fun isKeyFile(file: File, name: String?): Boolean {
            // The suffix test ignores case, so "A.KEY" also matches.
            return name!!.toLowerCase(Locale.ROOT).endsWith(".key")
        }
    }
}
