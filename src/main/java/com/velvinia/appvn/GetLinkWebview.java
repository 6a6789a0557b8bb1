/*
 * Drives an off-screen WebView that loads a page, injects the bundled Bridge.js asset into it
 * after each load, and calls a page function chosen by the source string; the page hands the found
 * link back through the HtmlViewer bridge to the GetlinkCallback. Calls must run in this order:
 * init (activity, callback, source), then setUpView, then setUrl and callUrl. The source string is
 * shared by the bridge, the page-finished handler and both request interceptors. It decides which
 * page function runs and which requests get an empty response.
 */
package com.velvinia.appvn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amnix.adblockwebview.presenter.WebViewPresenterImpl;
import com.amnix.adblockwebview.ui.GetlinkCallback;
import com.amnix.adblockwebview.util.AdBlocker;

import java.io.IOException;
import java.io.InputStream;

public class GetLinkWebview {
    private Activity mActivity;
    private WebView mWebView;
    private GetlinkCallback mGetlinkCallback;
    private WebViewPresenterImpl mPresenter;
    /**
     * Read only by callUrl, so setUrl must run before callUrl.
     */
    public String url;
    /**
     * Set only by init and passed back with every returned link; the page-finished and intercept
     * callbacks call contains on it, so it must be non-null before the first load.
     */
    private String source;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs setUpView to have run first, since mWebView is only created there.
     */
    public void callUrl() {
        mWebView.loadUrl(url);
    }

    /**
     * Builds the WebView from mActivity, so init must run before this.
     */
    public void setUpView() {
        mWebView = new WebView(mActivity);
        // Images from the network stay blocked even though automatic image loading is turned on
        // below.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Page scripts reach MyJavaScriptInterface through the global name HtmlViewer.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(mActivity), "HtmlViewer");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        // Hardware layer from KitKat on, software layer on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSaveFormData(true);
        // With no cache, every load fetches fresh content from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        // Dialog and file-chooser requests from the page go to MyWebChromeClient, and navigation
        // and resource requests go to MyWebViewClient.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
    }

    class MyJavaScriptInterface {
        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void returnLink(String link) {
            Log.e("returnLink", "returnLink = " + link);
            // The callback runs on the bridge thread, not the UI thread, and gets the link
            // together with the source given to init.
            mGetlinkCallback.getLinkSuccess(link, source);
        }

        @JavascriptInterface
        public void count(String count) {
        }

        @JavascriptInterface
        public void timeOut(String count) {
            // WebView methods must run on the UI thread, so clearCache is posted through the
            // activity.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearCache(true);
                }
            });
        }

        @JavascriptInterface
        public void returnState(String state) {
        }
    }


    /**
     * Keeps page dialogs from blocking the headless view: alerts are auto-accepted, confirms
     * auto-declined and file choosers swallowed.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            // Confirming lets the page script go on as if OK was pressed; returning true means no
            // dialog is shown.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
            // Cancelling makes the page's confirm() return false.
            result.cancel();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns true without ever invoking filePathCallback, so no file is ever supplied.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Reads the asset on a background thread, then injects it in onPostExecute on the UI
            // thread, where WebView calls are allowed.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    String content = "";
                    byte[] buffer;
                    try {
                        InputStream inputStream = mActivity.getAssets().open("Bridge.js");
                        // The buffer is sized by available() and filled with a single read call.
                        buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        inputStream.close();
                        // NO_WRAP keeps the Base64 text on one line, so it fits inside the
                        // single-quoted JS string below, where window.atob decodes it. On
                        // IOException content stays empty and the injected script tag has no code.
                        content = Base64.encodeToString(buffer, Base64.NO_WRAP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return content;
                }

                @Override
                protected void onPostExecute(String content) {
                    super.onPostExecute(content);
                    // call script
                    view.loadUrl("javascript:(function() {"
                            + "var parent = document.getElementsByTagName('head').item(0);"
                            + "var script = document.createElement('script');"
                            + "script.type = 'text/javascript';"
                            + "script.innerHTML = window.atob('" + content + "');"
                            + "parent.appendChild(script)"
                            + "})()");


                    // Injection and this call are queued on the same WebView (view is mWebView
                    // here), so the call follows the injection. If source matches neither branch,
                    // nothing is called after injection.
                    if (source.contains("phimmoi")) {
                        mWebView.loadUrl("javascript:getLinkHDO()");
                    } else if (source.contains("bilutv") || source.contains("phimbathu")) {
                        mWebView.loadUrl("javascript:getLinkBulutv()");
                    }
                }
            }.execute();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only logs; the default result lets the WebView load the URL itself.
            Log.e("", "shouldOverrideUrlLoading = " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Used from API 21 on; the String overload below keeps the same rules for older releases.
         * Anything AdBlocker.isAd flags is blanked first.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.e("interceptRequest", "interceptRequest request= " + url);
            if (AdBlocker.isAd(url)) {
                return AdBlocker.createEmptyResource();
            }
            // Block ad and unneeded requests depending on the source site
            if (source.contains("bilutv") || source.contains("phimbathu")) {
                if (!url.contains("facebook") && !url.contains("blueserving") && !url.contains("adserver")) {
                    return super.shouldInterceptRequest(view, request);
                }
                return AdBlocker.createEmptyResource();
            } else {
                if (!url.contains(".css") && url.contains("phimmoi")) {
                    return super.shouldInterceptRequest(view, request);
                }
                return AdBlocker.createEmptyResource();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.e("interceptRequest", "interceptRequest = " + url);
            if (AdBlocker.isAd(url)) {
                return AdBlocker.createEmptyResource();
            }
            // Same rules as the WebResourceRequest overload, applied to the raw URL string.
            if (source.contains("bilutv") || source.contains("phimbathu")) {
                if (!url.contains("facebook") && !url.contains("blueserving") && !url.contains("adserver")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return AdBlocker.createEmptyResource();
            } else {
                if (!url.contains(".css") && url.contains("phimmoi")) {
                    return super.shouldInterceptRequest(view, url);
                }
                return AdBlocker.createEmptyResource();
            }
        }
    }


    /**
     * Must be called before setUpView, because that method builds the WebView from mActivity.
     */
    public void init(GetlinkCallback callback, Activity activity, String source) {
        mActivity = activity;
        mGetlinkCallback = callback;
        this.source = source;
    }
}
