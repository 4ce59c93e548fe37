/* Stand-in for the download library's Extra (see DownloadImpl): what a download was asked to do. */
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected boolean quickProgress;
    protected boolean enableIndicator;
    protected boolean autoOpen;
    protected int retry;
    protected long blockMaxTime = 10 * 60 * 1000L;
    protected String mimetype;

    protected Extra(String url) {
        this.url = url;
    }
}
