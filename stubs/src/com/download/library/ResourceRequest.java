/*
 * Stand-in for the download library's ResourceRequest (see DownloadImpl): downloads the url over HTTP into
 * the app's download folder on a thread of its own, retrying up to the set count, and calls onStart,
 * onProgress and onResult on the main thread. With the indicator on, the progress shows as a notification;
 * with auto-open, the finished file is opened through the app's FileProvider (authority: package + ".download").
 */
package com.download.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * enqueue runs download on a thread of its own, which makes up to retry + 1 fetches until one
 * returns a file; for example, retry 2 allows attempts 0, 1 and 2. The started flag limits onStart
 * to the first response across the attempts. Progress is posted at most once a second unless
 * quickProgress is set, plus once at the end. onResult gets the last IOException only when every
 * attempt failed. Every notification for a url uses its hashCode as the id, so the finished or
 * failed notice replaces the progress one.
 */
public class ResourceRequest extends Extra {
    private static final String CHANNEL = "download";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    ResourceRequest(Context context, String url) {
        super(url);
        this.context = context;
    }

    /** Reports every chunk, not once a second. */
    public ResourceRequest quickProgress() {
        quickProgress = true;
        return this;
    }

    /** A header with an empty name adds nothing. */
    public ResourceRequest addHeader(String name, String value) {
        if (!name.isEmpty()) {
            headers.put(name, value);
        }
        return this;
    }

    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        this.enableIndicator = enableIndicator;
        return this;
    }

    /** Opens the finished file; this stand-in checks no MD5. */
    public ResourceRequest autoOpenIgnoreMD5() {
        autoOpen = true;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    /** The longest time, in milliseconds, that a read may block. */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        this.blockMaxTime = blockMaxTime;
        return this;
    }

    /** This stand-in never asks before it downloads, so a forced download is like any other. */
    public ResourceRequest setForceDownload(boolean force) {
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }).start();
    }

    private void download(final DownloadListenerAdapter listener) {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(blockMaxTime, TimeUnit.MILLISECONDS).build();
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        File file = null;
        Throwable error = null;
        for (int attempt = 0; attempt <= retry && file == null; attempt++) {
            try {
                file = fetch(client, request.build(), listener);
            } catch (IOException e) {
                error = e;
            }
        }
        final File result = file;
        final Throwable throwable = file == null ? error : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showIndicator(result != null ? "下载完成" : "下载失败", 0, 0);
                Uri path = result == null ? null : Uri.fromFile(result);
                if (!listener.onResult(throwable, path, url, ResourceRequest.this) && result != null && autoOpen) {
                    open(result);
                }
            }
        });
    }

    private File fetch(OkHttpClient client, final Request request, final DownloadListenerAdapter listener)
            throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            final String disposition = response.header("Content-Disposition");
            mimetype = body.contentType() == null ? null : body.contentType().type() + "/" + body.contentType().subtype();
            final long length = body.contentLength();
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), URLUtil.guessFileName(url, disposition, mimetype));
            if (!started) {
                started = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(url, request.header("User-Agent"), disposition, mimetype, length, ResourceRequest.this);
                    }
                });
            }
            long begin = SystemClock.uptimeMillis();
            long reported = 0;
            long downloaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = SystemClock.uptimeMillis();
                    if (quickProgress || now - reported >= 1000) {
                        reported = now;
                        progress(listener, downloaded, length, now - begin);
                    }
                }
            }
            progress(listener, downloaded, length, SystemClock.uptimeMillis() - begin);
            return file;
        }
    }

    private void progress(final DownloadListenerAdapter listener, final long downloaded, final long length,
                          final long usedTime) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showIndicator("正在下载", downloaded, length);
                listener.onProgress(url, downloaded, length, usedTime);
            }
        });
    }

    private void showIndicator(String title, long downloaded, long length) {
        if (!enableIndicator) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        int percent = length > 0 ? (int) (downloaded * 100 / length) : 0;
        manager.notify(url.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(URLUtil.guessFileName(url, null, mimetype))
                .setProgress(length > 0 ? 100 : 0, percent, length <= 0 && title.equals("正在下载"))
                .build());
    }

    private void open(File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimetype)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device opens the file; it stays in the download folder
        }
    }
}
