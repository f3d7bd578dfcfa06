/*
 * Carries protection cloud settings for JSON. Each default reads the stored protection cloud
 * config when an instance is built, turning a missing or empty value into null.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import state.MavapiState
import com.google.gson.annotations.SerializedName

internal data class ConfigInfo(
    @SerializedName("apc_url") var apcUrl: String? = MavapiState.PreferenceHolder.getProtectionCloudConfig()?.apcUrl?.url?.takeIf { it.isNotEmpty() },
    @SerializedName("country_code") var countryCode: String? = MavapiState.PreferenceHolder.getProtectionCloudConfig()?.apcUrl?.countryCode?.takeIf { it.isNotEmpty() },
    @SerializedName("reserved") var user_reserved: String? = MavapiState.PreferenceHolder.getProtectionCloudConfig()?.reserved?.takeIf { it.isNotEmpty() },
) {
    // True only when all three fields are null or empty, so a set apcUrl alone gives false.
    fun isEmpty(): Boolean {
        return apcUrl.isNullOrEmpty() && countryCode.isNullOrEmpty() && user_reserved.isNullOrEmpty()
    }
}
