/*
 * Stand-in for the download library's DownloadListenerAdapter (see DownloadImpl): each callback runs on the
 * main thread. onResult returns true when it has handled the result itself, so nothing is opened.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
