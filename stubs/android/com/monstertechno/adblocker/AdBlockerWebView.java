package com.monstertechno.adblocker;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the ad-block library com.monstertechno.adblocker (not served by any Maven
 * repository), written from the app's calls: init(Context).initializeWebView(WebView) and
 * blockAds(WebView, String). A request is an ad when its host, or a domain above it, is in the
 * host list stubs/data/adhosts.txt, which the build puts beside this class on the class path.
 */
public class AdBlockerWebView {

    private static final Set<String> AD_HOSTS = new HashSet<>();

    public static class init {

        public init(Context context) {
            loadHosts();
        }

        public void initializeWebView(WebView webView) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
        }
    }

    public static boolean blockAds(WebView view, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        synchronized (AD_HOSTS) {
            // "a.b.ads.example" is checked as itself, "b.ads.example" and "ads.example".
            while (true) {
                if (AD_HOSTS.contains(host)) {
                    return true;
                }
                int dot = host.indexOf('.');
                if (dot < 0) {
                    return false;
                }
                host = host.substring(dot + 1);
            }
        }
    }

    private static void loadHosts() {
        synchronized (AD_HOSTS) {
            if (!AD_HOSTS.isEmpty()) {
                return;
            }
            try (InputStream in = AdBlockerWebView.class.getResourceAsStream("adhosts.txt")) {
                if (in == null) {
                    return;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        AD_HOSTS.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
