/*
 * Reads an optional JSON config bundled in the app assets into an InternalConfig. If the asset is
 * missing or unreadable, it falls back to an empty instance whose rand_id stays null.
 */
package com.brarilia.mavapi.internal

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader

class InternalConfig {
    var rand_id: String? = null

    companion object {
        private const val INTERNAL_CONFIG_FILE_NAME = "antivirus/mavapi.custom.config"

        fun loadConfig(ctx: Context): InternalConfig {
            return try {
                BufferedReader(
                    InputStreamReader(
                        ctx.assets.open(INTERNAL_CONFIG_FILE_NAME),
                    ),
                ).use { reader ->
                    val gson = Gson()
                    gson.fromJson(reader, InternalConfig::class.java)
                }
            } catch (e: Exception) {
                // Any failure, including a missing asset or malformed JSON, yields the defaults
                // instead of stopping library initialization.
                InternalConfig()
            }
        }
    }
}
