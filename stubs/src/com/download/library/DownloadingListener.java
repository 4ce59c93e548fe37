/* Stand-in for the download library's DownloadingListener (see DownloadImpl). */
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public interface DownloadingListener {
    /** Marks a callback that runs on the main thread. */
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    @MainThread
    void onProgress(String url, long downloaded, long length, long usedTime);
}
