/*
 * Tests link extraction in GetLinkWebview under Robolectric. The open helper builds an extractor
 * for a source and page URL, then reads its private web view by reflection. The tests then drive
 * that web view's shadow clients by hand: a finished page load, a returnLink call on the
 * HtmlViewer bridge, intercepted requests, and page alerts and confirmations. The callback given
 * to init writes into found, which every extraction in a test shares.
 */
package com.velvinia.appvn;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetLinkWebviewTest {

    /**
     * Index 0 gets the link the callback receives and index 1 the source name; a later extraction
     * in the same test overwrites both.
     */
    private final String[] found = new String[2];

    @Test
    public void pageScriptIsAskedForTheLinkAndItsAnswerReachesTheCallback() throws Exception {
        WebView webView = open("phimmoi", "http://www.phimmoi.net/phim/harbour-lights/xem-phim.html");
        ShadowWebView page = shadowOf(webView);
        // callUrl loads the page URL exactly as it was passed to setUrl.
        assertEquals("http://www.phimmoi.net/phim/harbour-lights/xem-phim.html", page.getLastLoadedUrl());

        // once the page has loaded, Bridge.js goes in and its phimmoi function is called
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        TestSupport.waitFor(() -> "javascript:getLinkHDO()".equals(page.getLastLoadedUrl()));

        // the script's answer comes back through the HtmlViewer bridge
        ((GetLinkWebview.MyJavaScriptInterface) page.getJavascriptInterface("HtmlViewer"))
                .returnLink("http://cdn.phimmoi.net/harbour-lights-720.mp4");
        // The link reaches the callback unchanged, and the source reported back is the one given
        // to init.
        assertEquals("http://cdn.phimmoi.net/harbour-lights-720.mp4", found[0]);
        assertEquals("phimmoi", found[1]);

        // A second source must call a different page function, getLinkBulutv, spelled as the
        // extractor loads it.
        WebView bilu = open("bilutv", "http://bilutv.com/phim/river-town.html");
        shadowOf(bilu).getWebViewClient().onPageFinished(bilu, "http://bilutv.com/phim/river-town.html");
        TestSupport.waitFor(() -> "javascript:getLinkBulutv()".equals(shadowOf(bilu).getLastLoadedUrl()));
    }

    @Test
    public void adHostsAndForeignRequestsGetAnEmptyAnswer() {
        WebViewClient client = shadowOf(open("phimmoi", "http://www.phimmoi.net/phim/a.html")).getWebViewClient();
        // A null answer lets the web view fetch normally; a non-null one is served in place of the
        // network. For phimmoi, a script on its own host goes through, while a stylesheet on that
        // host and a script on another host are answered.
        assertNull(client.shouldInterceptRequest(null, "http://www.phimmoi.net/player.js"));
        assertNotNull(client.shouldInterceptRequest(null, "http://www.phimmoi.net/style.css"));
        assertNotNull(client.shouldInterceptRequest(null, "http://cdn.other.example/tracker.js"));

        WebViewClient bilu = shadowOf(open("bilutv", "http://bilutv.com/phim/a.html")).getWebViewClient();
        // The bilutv rules differ: a script on an unrelated host goes through, and the two ad
        // hosts are answered.
        assertNull(bilu.shouldInterceptRequest(null, "http://cdn.other.example/player.js"));
        assertNotNull(bilu.shouldInterceptRequest(null, "http://static.blueserving.com/banner.js"));
        assertNotNull(bilu.shouldInterceptRequest(null, "https://securepubads.g.doubleclick.net/tag/js/gpt.js"));
    }

    @Test
    public void pageAlertsAndConfirmationsAreAnsweredSoItsScriptGoesOn() {
        WebView webView = open("phimmoi", "http://www.phimmoi.net/phim/a.html");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // True means the client handled the alert itself; the receiver logs the result, and true
        // there shows the alert was confirmed.
        assertTrue(chrome.onJsAlert(webView, "http://www.phimmoi.net/phim/a.html", "Welcome",
                new JsResult(result -> answers.add(result.getResult()))));
        assertEquals(Arrays.asList(true), answers);
        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));
        assertTrue(chrome.onJsConfirm(webView, "http://www.phimmoi.net/phim/a.html", "Open the app?", confirm));
        // The confirmation is cancelled, so the page's confirm() sees a refusal without anyone
        // tapping.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /** Starts a link extraction for the page as a screen would, and gives the hidden web view it made. */
    private WebView open(String source, String url) {
        // A bare set-up Activity is enough context for the extractor.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetLinkWebview getLink = new GetLinkWebview();
        getLink.init((link, from) -> {
            found[0] = link;
            found[1] = from;
        }, activity, source);
        // The calls follow the order a screen uses: build the view, set the URL, then load it.
        getLink.setUpView();
        getLink.setUrl(url);
        getLink.callUrl();
        try {
            // mWebView is read by name, so renaming that field turns every test here into an
            // AssertionError.
            Field webView = GetLinkWebview.class.getDeclaredField("mWebView");
            webView.setAccessible(true);
            return (WebView) webView.get(getLink);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
