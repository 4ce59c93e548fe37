/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: only the members this app calls.
 * Puts a real android.webkit.WebView (under a progress indicator) into the given parent, applies the
 * settings, sets the clients and loads the url.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * The constructor does all the work. It adds the optional horizontal bar to the parent ahead of
 * the WebView and hands it to the chrome client. Then it binds and applies the settings and sets
 * the clients. go only loads the url.
 */
public class AgentWeb {
    private final WebView webView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.activity);
        if (builder.indicator) {
            ProgressBar bar = new ProgressBar(builder.activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setVisibility(View.GONE);
            builder.parent.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            builder.webChromeClient.indicator = bar;
        }
        builder.parent.addView(webView, builder.layoutParams);
        if (builder.settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) builder.settings).bindAgentWebSupport(this);
        }
        // Settings must be given to the builder: with none this throws, where the library falls
        // back to its default settings.
        builder.settings.toSetting(webView);
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        webView.setWebChromeClient(builder.webChromeClient);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }
        };
    }

    /** Goes back in the WebView's history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** This app sets no permission interceptor. */
    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient = new WebChromeClient();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            this.indicator = true;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
