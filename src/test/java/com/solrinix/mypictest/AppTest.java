/*
 * Base class for the Robolectric tests. Before each test it builds JSON replies for /api/config,
 * /api/cate, /api/games and /api/notice, serves them from a MockWebServer, and points the JVM's
 * HTTP proxy properties at that server so plain-http requests to any host reach it. The dispatcher
 * records each request URL, so tests can check the query the app sent. Subclasses call startApp,
 * which waits until the config links are saved, and then inspect tabs, lists, started activities,
 * toasts and WebView loads through the helpers here. After each test the activity is destroyed,
 * the proxy properties are cleared and the server is shut down.
 */
package com.solrinix.mypictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.mypictest.activity.MainActivity;
import com.solrinix.mypictest.activity.WebActivity;
import com.solrinix.mypictest.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Runs the app under Robolectric against a MockWebServer that stands in for the backend, through the proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RecordingWebView.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /** Reply bodies by path. */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Every URL the dispatcher resolved, in arrival order; lastRequest scans this list.
     */
    protected final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws IOException {
        StringBuilder config = new StringBuilder();
        for (Field field : PrefUtils.class.getFields()) {
            config.append(config.length() == 0 ? "" : ",").append(item(label(field), link(label(field))));
        }
        replies.put("/api/config", ok(config.toString()));
        replies.put("/api/cate", ok("{\"cate\":\"热门\"},{\"cate\":\"手游\"}"));
        StringBuilder games = new StringBuilder();
        // Eight games named 游戏1 to 游戏8, whose urls end in /game/1 to /game/8.
        for (int i = 1; i <= 8; i++) {
            games.append(i == 1 ? "" : ",").append(item("游戏" + i, "https://m.rental.example/#/game/" + i));
        }
        replies.put("/api/games", ok(games.toString()));
        replies.put("/api/notice", ok(item("公告1", "https://m.portal.example/#/notice/1")));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String target = request.getRequestLine().split(" ")[1];
                HttpUrl url = target.startsWith("/") ? server.url(target) : HttpUrl.parse(target);
                if (url == null) {
                    return new MockResponse().setResponseCode(404);
                }
                requests.add(url);
                // Replies are looked up by path only, ignoring host and query, so every cate or
                // name gets the same games until a test replaces the entry.
                String body = replies.get(url.encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Clients that read these system properties send plain-http requests for any host to this
        // server, which is why the dispatcher must accept absolute targets.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopBackend() throws IOException {
        // controller stays null when a test never called startApp.
        if (controller != null) {
            controller.destroy();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Wraps a comma-joined item list in the success envelope. For example, ok("") gives an empty
     * data array.
     */
    protected static String ok(String items) {
        return "{\"status\":\"200\",\"message\":\"\",\"data\":[" + items + "]}";
    }

    /**
     * Builds one entry with a name, an empty icon and a url, which fits both the config/notice
     * shape and the games shape. Values are inserted unescaped, so they must contain no quotes or
     * backslashes.
     */
    protected static String item(String name, String url) {
        return "{\"name\":\"" + name + "\",\"icon\":\"\",\"url\":\"" + url + "\"}";
    }

    private static String label(Field field) {
        try {
            // Static fields are read with a null receiver. The cast requires each public field to
            // be a static String.
            return (String) field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The page link that the backend gives for a label. */
    protected static String link(String label) {
        return "https://m.rental.example/#/" + label;
    }

    /** Starts MainActivity and waits until the page links are saved. */
    protected void startApp() {
        // setup takes the activity through create, start, resume and visible, so the tab fragments
        // have views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // getConfig saves every link in one main-thread callback, so waiting on one label shows
        // that all of them are saved.
        idleUntil(() -> PrefUtils.getPref(activity, "我的订单").equals(link("我的订单")));
    }

    protected Fragment tab(int index) {
        // Relies on the fragment manager listing fragments in the order MainActivity added them: 0
        // home, 1 rent, 2 orders, 3 me.
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    protected static void idleUntil(BooleanSupplier condition) {
        // Polls for up to ten seconds. Each round drains the paused main looper so callbacks
        // posted there, such as network replies, can run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of each item's tv_name in a list. */
    protected static List<String> names(View list) {
        RecyclerView recyclerView = (RecyclerView) list;
        List<String> names = new ArrayList<>();
        // Only attached child views are read, so items scrolled out of the RecyclerView are left
        // out.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            names.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().trim());
        }
        return names;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so the
     * position must be on screen.
     */
    protected static void click(View list, int position) {
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The url that the next WebActivity started from this activity was given, or null when none started. */
    protected static String openedUrl(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // It also asserts that the started target is WebActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** The last WebView that AgentWeb put into ll_webview. */
    protected static WebView webView(View root) {
        ViewGroup parent = root.findViewById(R.id.ll_webview);
        // The last child is taken because a retry adds a new WebView. The container must hold at
        // least one child.
        return (WebView) parent.getChildAt(parent.getChildCount() - 1);
    }

    /** The last request for a path on a host. */
    protected HttpUrl lastRequest(String host, String path) {
        // Keeps overwriting last, so the latest match in arrival order wins; the result is null
        // when nothing matched.
        HttpUrl last = null;
        for (HttpUrl url : requests) {
            if (url.host().equals(host) && url.encodedPath().equals(path)) {
                last = url;
            }
        }
        return last;
    }

    /** blankj's ToastUtils shows a view of its own. */
    protected static String latestToast() {
        // Idling first lets a toast posted to the main looper appear. The text is read from
        // android.R.id.message inside the toast's view, and the result is null when no toast was
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Robolectric's WebView keeps only its last url: this one keeps each that the app loads. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Each url is recorded before delegating, so the javascript: urls the app passes to
            // loadUrl are kept as well.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    protected static List<String> loaded(WebView webView) {
        // Works only for WebViews created while this shadow is registered through the class's
        // @Config.
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }
}
