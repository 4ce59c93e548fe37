/*
 * Shows the URL from the Intent's "url" extra inside an AgentWeb view and keeps running JavaScript
 * that hides navigation and tab-bar elements of the page. Page callbacks in mWebViewClient call
 * hideHtmlContent, which hides elements at once and schedules one more pass through the shared
 * handler and runnable. Pop-up windows the page opens become new WebActivity instances, and
 * downloads go through a customized download request. The on-screen back button and the back key
 * both step back in web history before finishing. mAgentWeb is read by all these paths and is
 * replaced when the offline error panel is tapped.
 */
package com.solrinix.mypictest.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.solrinix.mypictest.Constants;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.utils.AndroidBug5497WorkaroundUtils;

public class WebActivity extends BaseActivity {

    /**
     * ll_webview hosts the AgentWeb view, and ll_error is the panel shown when there is no network
     * at creation.
     */
    private LinearLayout ll_webview, ll_error;
    private ImageButton ib_baseactivity_back;

    /**
     * Rebuilt on each retry tap, so listeners read this field when they run rather than keeping an
     * older instance.
     */
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);

        AndroidBug5497WorkaroundUtils.assistActivity(findViewById(android.R.id.content));

        ll_webview = findViewById(R.id.ll_webview);
        ll_error = findViewById(R.id.ll_error);
        ib_baseactivity_back = findViewById(R.id.ib_baseactivity_back);

        // May be null if the caller left the extra out; it is final because the retry listener
        // below reuses it.
        final String url = getIntent().getStringExtra("url");
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // Multiple windows are enabled so that window.open and target links reach
        // mWebChromeClient.onCreateWindow instead of loading in place.
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);

        // Connectivity is checked only here; the panel is hidden again by onPageFinished when a
        // page finishes while connected.
        if (!NetworkUtils.isConnected()) {
            ll_error.setVisibility(View.VISIBLE);
            ll_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old view is removed first so the rebuilt AgentWeb becomes the only child
                    // of ll_webview.
                    ll_webview.removeAllViews();
                    mAgentWeb = AgentWeb.with(WebActivity.this)
                            .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                            .useDefaultIndicator()
                            .setAgentWebWebSettings(getSettings())
                            .setWebViewClient(mWebViewClient)
                            .setWebChromeClient(mWebChromeClient)
                            .createAgentWeb()
                            .ready()
                            .go(url);
                    mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);
                }
            });
        }

        ib_baseactivity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAgentWeb != null) {
                    String url = mAgentWeb.getWebCreator().getWebView().getUrl();
                    // A null or empty URL skips the prefix test and falls through to the history
                    // step.
                    if (TextUtils.isEmpty(url)) {
                    } else if (url.startsWith("https://m-verify.example/?#/mainVerify")) {
                        // On the verify page the activity closes instead of going back in history.
                        WebActivity.this.finish();
                        return;
                    }

                    // When back() reports that it could not step back, the activity closes.
                    if (!mAgentWeb.back()) {
                        WebActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks can cancel a pending pass before it is posted again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideWebContent();
        }
    };

    /**
     * Both finished pages and each loaded resource trigger hiding, because elements can still
     * appear while resources keep loading.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            hideHtmlContent(view);
            if (NetworkUtils.isConnected()) {
                ll_error.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            hideHtmlContent(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
    };

    /**
     * Hides at once, then debounces a second pass: each call cancels the pending runnable and
     * reposts it 200 ms later. Example: resources loading at 0, 50 and 120 ms leave a single
     * delayed pass at 320 ms.
     */
    private void hideHtmlContent(final WebView webView) {
        hideWebContent();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 200);

        // The function, whose body is Constants.WEB_JS, is defined and then called in two loadUrl
        // calls posted to the view's queue, so both run after the current callback returns.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:function hideBottom() {" + Constants.WEB_JS + "}");
                webView.loadUrl("javascript:hideBottom();");
            }
        });
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // This view is never shown; it only catches the pop-up's first navigation, which is
            // sent on to a fresh WebActivity.
            WebView newWebView = new WebView(WebActivity.this);
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    System.out.println("onCreateWindow:" + url);
                    Intent intent = new Intent(WebActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Returning true stops the throwaway view from loading the URL itself.
                    return true;
                }
            });
            // Handing the new view back through the message's transport is what lets WebView send
            // the pop-up's URL to it; returning true reports that a window was made.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            // A window close from the page closes the whole activity.
            WebActivity.this.finish();
        }
    };

    /**
     * Returns settings that swap in a custom download handler; setDownloader reads mAgentWeb, so
     * bindAgentWebSupport must have run before it.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            // Shadows the activity's field and holds the AgentWeb these settings were bound to.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView,
                                                    DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(WebActivity.this, webView, this.mAgentWeb.getPermissionInterceptor()) {
                            /*
                             * 拓展功能
                             * */
                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                // Each download retries up to 5 times, shows an indicator, and
                                // sets a block max time of 10 * 10000 = 100000.
                                return DownloadImpl.getInstance(WebActivity.this)
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("", "")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)
                                        .setBlockMaxTime(10 * 10000);
                            }

                            /*
                             * 监听下载回调
                             * */
                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Only onStart adds behaviour, a long toast telling the user to
                                // follow progress in the notification bar; progress and result
                                // just call the adapter.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition,
                                                        String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition,
                                                mimetype, contentLength, extra);
                                        ToastUtils.showLong("正在下载，请从通知栏查看进度");
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                                        super.onProgress(url, downloaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url,
                                                            Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        });
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：验证页直接关闭，否则先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the on-screen back button with an explicit null check; returning true
            // consumes the key in every case, so super never sees BACK.
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (url != null && url.startsWith("https://m-verify.example/?#/mainVerify")) {
                finish();
            } else if (!mAgentWeb.back()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending hide pass is cancelled before the view is destroyed, so no JavaScript is
        // sent to a destroyed view.
        handler.removeCallbacks(runnable);
        // The web view is detached from its parent before destroy is called on it.
        ll_webview.removeAllViews();
        mAgentWeb.getWebCreator().getWebView().destroy();
    }

    /**
     * 隐藏web内容
     */
    private void hideWebContent() {
        // One script per class string; a string such as "u-icon u-icon--right" matches only
        // elements carrying every listed class, because getElementsByClassName splits on spaces.
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        hideByClassName(webView, "common-nav-bar-box-left");
        hideByClassName(webView, "black-left-icong");
        hideByClassName(webView, "rentOrderList-back");
        hideByClassName(webView, "left-arrow");
        hideByClassName(webView, "uni-page-head-btn");
        hideByClassName(webView, "u-icon u-icon--right");

        // 除该站点外隐藏底部标签栏
        String url = webView.getUrl();
        // The tab bar is hidden only when the URL is non-null and does not contain that host.
        if (url == null || url.contains("m.rental.example")) {
        } else {
            hideByClassName(webView, "uni-tabbar-bottom");
        }
        hideByClassName(webView, "navBar_nav_bar_left");
        hideByClassName(webView, "van-hairline--top-bottom van-tabbar van-tabbar--fixed");
    }

    /**
     * 隐藏View
     *
     * @param view      WebView控件
     * @param className className
     */
    private void hideByClassName(WebView view, String className) {
        // Uses visibility, so hidden elements keep their layout space; className is placed
        // unescaped inside a double-quoted JavaScript string, so it must contain no double quote.
        view.loadUrl(" javascript: (function() { " +
                "var x = document.getElementsByClassName(\"" + className + "\"); " +
                "for (let i = 0; i < x.length; i++) {   x[i].style.visibility = 'hidden'; } " +
                "})()");
    }
}
