/*
 * Carries the details of one installed package as a Gson-serialized JSON object with snake_case
 * keys. The flag-like fields are nullable Ints rather than Booleans, and isEmpty tells whether the
 * descriptive fields were all left unset.
 */
package com.brarilia.mavapi.protectionCloud.internal.data_models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so a key missing from the JSON stays null.
 */
internal data class PackageInfo(
    @SerializedName("package_name")
    var packageName: String?,

    @SerializedName("version_name")
    var versionName: String?,

    @SerializedName("version_code")
    var versionCode: Long?,

    @SerializedName("package_installer")
    var packageInstaller: String?,

    @SerializedName("home_activity")
    var homeActivity: String?,

    @SerializedName("launcher_activity")
    var launcherActivity: String?,

    @SerializedName("launcher_icon_present")
    var launcherIconPresent: Int?,

    @SerializedName("device_admin")
    var deviceAdmin: Int?,

    @SerializedName("system_app")
    var systemApp: Int?,

    @SerializedName("sdk_min_version")
    var sdkMinVersion: Int?,

    @SerializedName("sdk_target_version")
    var sdkTargetVersion: Int?,

    @SerializedName("random_activity_name")
    var randomActivityName: Int?,

    @SerializedName("random_application_name")
    var randomApplicationName: Int?,

    @SerializedName("random_action_name")
    var randomActionName: Int?,

    @SerializedName("random_service_name")
    var randomServiceName: Int?,

    @SerializedName("masked_device_admin")
    var maskedDeviceAdmin: Int?
) {
    /**
     * Only the name, version, installer, activity and SDK fields are checked. An object with only
     * systemApp = 1 set still returns true.
     */
    fun isEmpty(): Boolean {
        return packageName == null && versionName == null && versionCode == null && packageInstaller == null
                && homeActivity == null && launcherActivity == null && sdkMinVersion == null && sdkTargetVersion == null
    }
}
