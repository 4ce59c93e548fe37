/*
 * Exercises WebActivity opened with a "url" extra. It covers the first load, the footer-hiding and
 * nav-bar scripts after a page finishes, new windows turning into new WebActivity starts, the back
 * button with and without history, the offline error view, and file downloads from both
 * WebActivity and the orders tab.
 */
package com.solrinix.mypictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.solrinix.mypictest.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class WebTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity open(String url) {
        // Builds and fully sets up a WebActivity with the page passed in the "url" extra, the same
        // extra openedUrl reads.
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void webActivityLoadsHidesOpensWindowsAndGoesBack() {
        String page = "https://m.rental.example/#/pages/help";
        WebActivity web = open(page);
        WebView view = webView(web.getWindow().getDecorView());
        assertEquals(page, loaded(view).get(0));

        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        // Scripts may be posted to the main looper, so it is drained before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The app first defines hideBottom from Constants.WEB_JS and then calls it, both through
        // loadUrl.
        assertTrue(loaded(view).contains("javascript:function hideBottom() {" + Constants.WEB_JS + "}"));
        assertTrue(loaded(view).contains("javascript:hideBottom();"));
        assertTrue(loaded(view).stream().anyMatch(url -> url.contains("\"common-nav-bar-box-left\"")));

        // Simulates a page opening a window. The WebView placed in the transport hands its first
        // navigation to a new WebActivity instead of loading it.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView window = transport.getWebView();
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://m.rental.example/#/pages/kefu");
        assertEquals("https://m.rental.example/#/pages/kefu", openedUrl(web));

        // Back goes back in history while that is possible, and finishes the activity otherwise.
        shadowOf(view).setCanGoBack(true);
        web.findViewById(R.id.ib_baseactivity_back).performClick();
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.findViewById(R.id.ib_baseactivity_back).performClick();
        assertTrue(web.isFinishing());

        // On the verify page, back finishes the activity even though there is history.
        WebActivity verify = open("https://m-verify.example/?#/mainVerify");
        shadowOf(webView(verify.getWindow().getDecorView())).setCanGoBack(true);
        verify.findViewById(R.id.ib_baseactivity_back).performClick();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void offlineTheErrorViewReloadsOnTap() {
        // With no active network the error view shows at once. Tapping it swaps in a fresh WebView
        // that loads the same page first, and the old WebView is detached.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String page = "https://m.rental.example/#/pages/help";
        WebActivity web = open(page);
        View error = web.findViewById(R.id.ll_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        WebView first = webView(error.getRootView());
        error.performClick();
        WebView second = webView(error.getRootView());
        assertTrue(first != second);
        assertNull(first.getParent());
        assertEquals(page, loaded(second).get(0));
    }

    @Test
    public void pagesDownloadTheirFiles() throws Exception {
        // Served under this path for any host, since the dispatcher ignores the host.
        replies.put("/files/game.apk", "apk bytes");
        WebActivity web = open("https://m.rental.example/#/pages/download");
        download(webView(web.getWindow().getDecorView()));

        // The same download flow is checked again in the orders tab's WebView.
        startApp();
        download(webView(tab(2).getView()));
    }

    private void download(WebView view) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        // Deleting first ensures the checked contents come from this download.
        file.delete();
        String url = server.url("/files/game.apk").toString();
        // The length 9 matches the bytes of "apk bytes".
        shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 9);
        // The download finishes off the main thread; the viewer being started shows that it is
        // done.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("正在下载，请从通知栏查看进度", latestToast());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The saved file is handed out through a content URI rather than a file path.
        assertEquals("content://com.solrinix.mypictest.download/download/game.apk", opened.getDataString());
        // The notification is looked up by the url's hashCode, the id the app posts it under.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(url.hashCode());
        assertEquals("下载完成", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
