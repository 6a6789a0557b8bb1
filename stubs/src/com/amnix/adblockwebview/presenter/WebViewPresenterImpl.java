// Stand-in for AdBlockWebView's presenter (com.amnix.adblockwebview.presenter, amnix/AdBlockWebView): GetLinkWebview
// only declares a field of this type and never calls it, so it has no members.
package com.amnix.adblockwebview.presenter;

public class WebViewPresenterImpl {
}
