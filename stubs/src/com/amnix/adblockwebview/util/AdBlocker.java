// Stand-in for AdBlockWebView's ad blocker (com.amnix.adblockwebview.util, amnix/AdBlockWebView): the empty response a
// WebViewClient hands back instead of loading a blocked request.
package com.amnix.adblockwebview.util;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;

public class AdBlocker {

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
