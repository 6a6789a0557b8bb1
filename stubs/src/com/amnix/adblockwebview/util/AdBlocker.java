// Stand-in for AdBlockWebView's ad blocker (com.amnix.adblockwebview.util, amnix/AdBlockWebView): tells ad hosts apart
// (the library reads its host list from a bundled hosts file; the stand-in knows a few well-known ad hosts) and gives
// the empty response a WebViewClient hands back instead of loading a blocked request.
package com.amnix.adblockwebview.util;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdBlocker {

    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList("doubleclick.net",
            "googlesyndication.com", "googleadservices.com", "adnxs.com", "blueserving.com", "popads.net"));

    /** Whether the url's host, or a domain above it, is a listed ad host. */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null && host.contains(".")) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
