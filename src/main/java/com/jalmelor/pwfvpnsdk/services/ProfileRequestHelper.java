package com.jalmelor.pwfvpnsdk.services;

import preferences.AccountPreferences;

import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;

import common.ProfileCache;

/**
 * Helper class for common profile related operation
 */

public class ProfileRequestHelper {

    public static final long PROFILE_CACHE_DURATION = 5000;

    public static final String PROFILE_REQUEST_CACHE_KEY = "profile";
    /**
     * Codes are compared as strings, so the leading zero matters; "15" would not match "0015".
     */
    public static final String PROFILE_CODE_USER_CANCELED = "0012";
    public static final String PROFILE_CODE_ACCOUNT_EXPIRED = "0712";
    public static final String PROFILE_CODE_USER_NOT_FOUND = "0015";

    public static void cleanProfile() {
        // An empty profile is used instead of null, so a null status makes isDeviceLimitExceeded
        // return false.
        ProfileCache.setProfile(new ProfileResponse());
    }

    public static String formatDataUsageValue(ProfileResponse response, float value) {
        return "";
    }

    /**
     * Returns the Device object with the info for the current device ID, if found
     *
     * @param profile the current profile object
     * @return a Device object, for the current device ID, if found. Null otherwise
     */
    public static ProfileResponse.Device getDescriptionForThisDevice(ProfileResponse profile) {
        String deviceId = AccountPreferences.getDeviceId();
        ProfileResponse.Device result = null;
        // profile must have a device list, and every device needs a non-null id. A null stored
        // device id matches nothing, so the result is null.
        for (ProfileResponse.Device d : profile.getDevlist()) {
            if (d.getDevId().equalsIgnoreCase(deviceId)) {
                result = d;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true if the received profile mentions the account (of the first login) as existing.
     *
     * @return true if recived profile says the account is existing
     */
    public static boolean isExistingAccount(ProfileResponse profile) {
        // An account counts as missing only when status is "fail" and the code is "0015". Any
        // other failure counts as existing.
        return !("fail".equals(profile.getStatus()) && PROFILE_CODE_USER_NOT_FOUND.equals(profile.getCode()));
    }

    /**
     * @return True if the user should be asked for a username/password, because
     * they haven't been stored yet, or if are stored, and mean that this is still a first login.
     */
    public static boolean needToRegister(ProfileResponse profile) {
        // Stored credentials alone are not enough: the account must exist and list this device.
        return noCredentialsStored() || !isExistingAccount(profile) || getDescriptionForThisDevice(profile) == null;
    }

    public static boolean noCredentialsStored() {
        return AccountPreferences.getUsername() == null || AccountPreferences.getPassword() == null;
    }

    /**
     * Returns the data usage value (a float number).
     *
     * @param response the current profile object
     * @return the data usage quota, as a float. if not correcly parsed, returns 0
     */
    public static float parseDataUsageValue(ProfileResponse response) {
        // getQuotalabel must be non-null; only parse failures fall back to 0. "12.5 GB" gives
        // "12.5 ", which parses to 12.5, while "1,024 MB" gives 0.
        String dataUsageLabel = stripNonNumericCharacters(response.getQuotalabel());
        float dataUsageValue = 0;
        try {
            dataUsageValue = Float.parseFloat(dataUsageLabel);
        } catch (Exception e) {
        }

        return dataUsageValue;
    }

    public static String stripNonNumericCharacters(String value) {
        // Removes ASCII letters only; digits, dots, commas, spaces and other symbols stay.
        return value.replaceAll("[a-zA-Z]", "");
    }

    /**
     * return true if the limit of devices is checked to be exceeded.
     *
     * @param addingNewDevice if true, the current device count is compared with the limit,
     *                        otherwise the count incremented by 1 is compared
     * @return true / false
     */
    public static boolean isDeviceLimitExceeded(boolean addingNewDevice) {
        ProfileResponse profile = ProfileCache.getProfile();
        String status = profile.getStatus();
        // Missing status, limit or count is never reported as exceeded.
        if (status == null || profile.getUser_device_limit() == null || profile.getExisting_device_count() == null) {
            return false;
        }
        // A limit of 0 means no limit.
        if (profile.getUser_device_limit() == 0) {
            return false;
        } else if (addingNewDevice) {
            if (profile.getExisting_device_count() > profile.getUser_device_limit()) {
                return true;
            }
        } else {
            if (profile.getExisting_device_count() + 1 > profile.getUser_device_limit()) {
                return true;
            }
        }
        return false;
    }
}
