/* Stand-in for AgentWeb's IAgentWebSettings (see AgentWeb): configures a new WebView. */
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
