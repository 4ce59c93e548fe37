/*
 * Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves: only the members this app calls,
 * handing each GET to OkHttp and calling back on the main thread.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static class GetRequest<T> {
        private final HttpUrl.Builder url;

        GetRequest(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        /** Adds a query parameter. */
        public GetRequest<T> params(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        /** onSuccess for a 2xx reply, onError for a failed call or any other status; both on the main thread. */
        public void execute(final StringCallback callback) {
            client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, new Response<String>(null, e), false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    String body = response.body().string();
                    deliver(callback, new Response<>(body, null), response.isSuccessful());
                }
            });
        }

        private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            });
        }
    }
}
