/*
 * Shows a web page, whose URL is stored in preferences under "我的订单", in an AgentWeb view and
 * reloads it each time the fragment is shown again. A custom WebViewClient watches resource loads:
 * a logout URL clears cookies, history and cache and switches MainActivity to tab 0, an index URL
 * sends the view back to the stored page, and every load re-injects script that hides page
 * navigation by CSS class. Downloads started by the page go through a customized
 * DefaultDownloadImpl. The host must forward back presses to onBackClick, where a second press
 * within 2 seconds finishes the activity.
 */
package com.solrinix.mypictest.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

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
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.solrinix.mypictest.Constants;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.activity.MainActivity;
import com.solrinix.mypictest.utils.PrefUtils;

public class OrderFragment extends Fragment {
    /**
     * Replaced when the error layout is tapped; hideWebContent, onBackClick and onDestroyView all
     * read it, so it must be set by onCreateView first.
     */
    private AgentWeb mAgentWeb;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first such
     * press always shows the toast.
     */
    private long mExitTime;
    private LinearLayout ll_webview;
    private LinearLayout ll_error;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ll_webview = view.findViewById(R.id.ll_webview);
        ll_error = view.findViewById(R.id.ll_error);
        // Attaches the web view inside ll_webview filling it, with settings from getSettings and
        // mWebViewClient, then loads the stored URL.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(PrefUtils.getPref(requireContext(), "我的订单"));
        // Set on the underlying WebView after creation, since the builder chain above does not set
        // it.
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);
        // The retry listener is only registered when the device is offline as the view is created;
        // a later loss of connection shows no error layout from here.
        if (!NetworkUtils.isConnected()) {
            ll_error.setVisibility(View.VISIBLE);
            ll_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the old web view before the new AgentWeb attaches its own, so the two
                    // are not stacked in the parent.
                    ll_webview.removeAllViews();
                    mAgentWeb = AgentWeb.with(getActivity())
                            .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                            .useDefaultIndicator()
                            .setAgentWebWebSettings(getSettings())
                            .setWebViewClient(mWebViewClient)
                            .createAgentWeb()
                            .ready()
                            .go(PrefUtils.getPref(requireContext(), "我的订单"));
                    mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);
                }
            });
        }
        return view;
    }

    /**
     * Called on hide and show through fragment transactions; on show the stored URL is loaded
     * again so the page is fresh.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("hel", "onHiddenChanged: " + hidden);
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            if (webView != null && !hidden) {
                webView.loadUrl(PrefUtils.getPref(requireContext(), "我的订单"));
            }
        }
    }

    /**
     * Returns a new settings object on each call, so the first build and every retry build get
     * their own instance.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {

            // Shadows the fragment's field; it holds the AgentWeb passed to bindAgentWebSupport,
            // which must run before setDownloader because the permission interceptor is read from
            // it.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(OrderFragment.this.getActivity(), webView, mAgentWeb.getPermissionInterceptor()) {
                            /**
                             * 创建资源请求对象
                             */
                            @Override
                            protected ResourceRequest createResourceRequest(String originUrl) {
                                // Example of the limits set: up to 5 retries, and a blocked
                                // download may wait at most 100000 ms, that is 100 seconds.
                                return DownloadImpl.getInstance(OrderFragment.this.getActivity())
                                        .url(originUrl)
                                        .quickProgress()/*开启极速模式*/
                                        .setForceDownload(true)/*忽略资源校验*/
                                        .addHeader("", "")/*添加请求头*/
                                        .setEnableIndicator(true)/*开启指示器*/
                                        .autoOpenIgnoreMD5()/*自动打开*/
                                        .setRetry(5)/*设置重试次数*/
                                        .setBlockMaxTime(100000L); /*设置下载阻塞最大时常*/
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Only onStart adds behaviour, a toast; onProgress and onResult
                                // just hand back to the adapter's own handling.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                        ToastUtils.showLong("正在下载，请从通知栏查看进度");
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                                        super.onProgress(url, downloaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        });
            }
        };
    }

    /**
     * getActivity is null once the fragment is detached, so the tab switch is skipped then; the
     * cast requires MainActivity as host.
     */
    private void goHomeTab() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setCurrentTab(0);
        }
    }

    /**
     * Assigned as the fragment is constructed, so it already exists when onCreateView passes it to
     * the builder.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("D_TAG", "onPageStarted: " + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Runs on every resource load, so the hiding script is injected many times per page;
            // hideHtmlContent collapses the delayed repeats into one.
            hideHtmlContent(view);
            Log.e("D_TAG", "onLoadResource: " + url);
            // Matched by prefix, so any query string after the logout path still triggers the
            // sign-out steps.
            if (url.startsWith("https://web.example/api/user/logout")) {
                // The sync manager is created before CookieManager is used, then every stored
                // cookie is removed.
                CookieSyncManager.createInstance(requireContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();

                view.clearHistory();
                view.clearCache(true);
                // Leaves a blank page in place of the signed-out content before switching to the
                // first tab.
                view.loadUrl("about:blank");

                goHomeTab();
            } else if (url.startsWith("https://web.example/api/index")) {
                // Any load starting with the index prefix sends the view back to the stored page.
                view.loadUrl(PrefUtils.getPref(requireContext(), "我的订单"));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideHtmlContent(view);
            // The error layout is only hidden when online, so a page finishing while offline
            // leaves it showing.
            if (NetworkUtils.isConnected()) {
                ll_error.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * runnable below runs there.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideWebContent();
        }
    };

    /**
     * Hides elements at once and again 200 ms later, removing any pending run first so a burst of
     * calls leaves one delayed run, 200 ms after the last call.
     */
    private void hideHtmlContent(final WebView webView) {
        hideWebContent();
        // 隐藏页面中的元素
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 200);
        // 加载一次js代码，只要后续url不刷新，或者不是首次加载该url，代码可以一直起作用
        webView.post(new Runnable() {

            @Override
            public void run() {
                // The first load defines hideBottom from Constants.WEB_JS and the second calls it,
                // so their order matters.
                webView.loadUrl("javascript:function hideBottom() {" + Constants.WEB_JS + "}");
                webView.loadUrl("javascript:hideBottom();");
            }
        });
    }

    /**
     * back returns true when the web view could go back in its history, and then nothing else
     * happens. Otherwise, with a press at t=0 after mExitTime 0 the toast shows and mExitTime
     * becomes 0; a press at 1500 ms finishes the activity, and one at 2500 ms shows the toast
     * again. Always returns true, so the back press counts as handled.
     */
    public boolean onBackClick() {
        if (!mAgentWeb.back()) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending runnable keeps hideWebContent from running on a web view that is
        // about to be destroyed.
        handler.removeCallbacks(runnable);
        ll_webview.removeAllViews();
        // The WebView is detached from ll_webview before destroy is called on it.
        mAgentWeb.getWebCreator().getWebView().destroy();
    }

    /**
     * Issues one script load per class name, each hiding all matching elements.
     */
    private void hideWebContent() {
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        hideByClassName(webView, "common-nav-bar-box-left");
        hideByClassName(webView, "black-left-icong");
        hideByClassName(webView, "uni-tabbar-bottom");
        hideByClassName(webView, "rentOrderList-back");
        hideByClassName(webView, "left-arrow");
        hideByClassName(webView, "uni-page-head-btn");
        hideByClassName(webView, "u-icon u-icon--right");
        hideByClassName(webView, "navBar_nav_bar_left");
        hideByClassName(webView, "van-hairline--top-bottom van-tabbar van-tabbar--fixed");
    }

    private void hideByClassName(WebView webView, String className) {
        // With space-separated names, getElementsByClassName matches elements having all those
        // classes; visibility hidden keeps the space they take in the layout.
        webView.loadUrl(" javascript: (function() { var x = document.getElementsByClassName(\"" + className + "\"); for (let i = 0; i < x.length; i++) {   x[i].style.visibility = 'hidden'; } })()");
    }

}
