/* Stand-in for AgentWeb's WebViewClient (see AgentWeb). */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
