/*
 * Describes the device and user for Gson serialization, with each property tied to a snake_case
 * key. Every default argument is evaluated anew on each construction: the user id and OS version
 * numbers come from MavapiState.PreferenceHolder, and the architecture and language come from the
 * runtime. OS_TYPE and OS_ARCH supply the integer codes written into os_type and os_arch.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import android.os.Build
import core.MavapiState
import com.google.gson.annotations.SerializedName

data class Metadata(
        @SerializedName("user_randid") var userRandId: String = MavapiState.PreferenceHolder.getUserRandId(),
        @SerializedName("os_vmajor") var osMajor: Int = MavapiState.PreferenceHolder.getOsMajorProvider()(),
        @SerializedName("os_vminor") var osMinor: Int = MavapiState.PreferenceHolder.getOsMinorProvider()(),
        @SerializedName("os_vbuild") var osBuild: Int = MavapiState.PreferenceHolder.getOsBuildProvider()(),
        @SerializedName("os_type") var osType: Int = OS_TYPE.ANDROID,
        @SerializedName("os_arch") var osArch: Int = getArchFromString(),
        @SerializedName("os_lang") var lang: String? = getLangWithValidation(),
        @SerializedName("extra") var extra: Extra = Extra()
) {
    companion object {
        // Returns the JVM language only when it is a two-letter code
        fun getLangWithValidation(): String? {
            val lang = System.getProperty("user.language")
            // A null property also yields null; "en" passes, but a three-letter "fil" does not.
            return if (lang?.length == 2) lang else null
        }

        // Maps the primary ABI of the device to an OS_ARCH value
        fun getArchFromString(): Int {
            // Only the first, most preferred ABI is checked; an unlisted one such as "armeabi"
            // gives 255, the same value as UNKNOWN_ARCH.
            return when (Build.SUPPORTED_ABIS[0]) {
                "x86" -> OS_ARCH.X86
                "x86_64" -> OS_ARCH.X86_64
                "arm64-v8a" -> OS_ARCH.ARM64
                "armeabi-v7a" -> OS_ARCH.ARM
                else -> 255
            }
        }

    }

    object OS_TYPE {
        const val UNKNOWN_OS = 255
        const val WINDOWS = 1
        const val LINUX = 2
        const val MACOS = 3
        const val SOLARIS = 4
        const val FREEBSD = 5
        const val ANDROID = 6
        const val OPENBSD = 7
    }

    @Suppress("MemberVisibilityCanBePrivate", "unused")
    object OS_ARCH {
        const val UNKNOWN_ARCH = 255
        const val X86 = 1
        const val X86_64 = 2
        const val SPARC = 3
        const val SPARC64 = 4
        const val PPC = 5
        const val PPC64 = 6
        const val ARM = 7
        const val ARM64 = 8
    }
}
