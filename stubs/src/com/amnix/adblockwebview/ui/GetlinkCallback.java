// Stand-in for the app's fork of AdBlockWebView (com.amnix.adblockwebview.ui): told the video link a page gave out.
package com.amnix.adblockwebview.ui;

public interface GetlinkCallback {

    void getLinkSuccess(String link, String source);
}
