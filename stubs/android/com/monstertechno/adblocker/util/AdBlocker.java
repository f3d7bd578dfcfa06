package com.monstertechno.adblocker.util;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

/**
 * STAND-IN for com.monstertechno.adblocker.util.AdBlocker of the ad-block library (not served by
 * any Maven repository): only createEmptyResource(), the empty answer given to a blocked request.
 */
public class AdBlocker {

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
