package com.brarilia.mavapi.protectionCloud.internal.data_models

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * Each default is read from Build or the os.arch property when an instance is created; JSON keys
 * come from SerializedName, so renaming properties keeps them.
 */
internal data class DeviceInfo(
    /**
     * Device identifier
     */
    @SerializedName("device")
    var device: String = Build.DEVICE,

    /**
     * Device model
     */
    @SerializedName("model")
    var model: String = Build.MODEL,

    /**
     * CPU Architecture, null when the system property is missing or empty
     */
    @SerializedName("cpu_architecture")
    var cpuArchitecture: String? = System.getProperty("os.arch")?.ifEmpty { null },

    /**
     * CPU instruction sets
     */
    @SerializedName("instruction_sets")
    var instructionSets: String = Build.CPU_ABI,

    /**
     * OS release
     */
    @SerializedName("android_release")
    var androidRelease: String = Build.VERSION.RELEASE
)
