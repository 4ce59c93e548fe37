/*
 * Drives MainActivity and its tabs on top of AppTest. It covers the starting tab state and labels,
 * shortcuts and me-tab entries opening the links saved from the config reply, and the orders tab's
 * WebView: reloading on each visit, logging out, two-step back, and retrying while offline.
 */
package com.solrinix.mypictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheHomeTabWithFourTabs() {
        startApp();
        assertFalse(tab(0).isHidden());
        // At start only the home fragment is shown, and only its tab is selected.
        assertTrue(tab(1).isHidden() && tab(2).isHidden() && tab(3).isHidden());
        int[] tabs = {R.id.tab_home, R.id.tab_zh, R.id.tab_order, R.id.tab_me};
        String[] words = {"首页", "租号", "订单", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(words[i], ((TextView) activity.findViewById(tabs[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void savedLinksOpenFromTheHomeShortcuts() {
        startApp();
        tab(0).getView().findViewById(R.id.ll_my_order).performClick();
        // link("我的订单") is the url the config reply gave for that label, so the shortcut must open
        // the saved link.
        assertEquals(link("我的订单"), openedUrl(activity));
    }

    @Test
    public void ordersTabLoadsItsLinkLogsOutAndExitsOnTheSecondBack() {
        startApp();
        activity.findViewById(R.id.tab_order).performClick();
        WebView web = webView(tab(2).getView());
        // Each switch to the orders tab loads its link again, so the count goes from one to two
        // after leaving and returning.
        assertEquals(1, Collections.frequency(loaded(web), link("我的订单")));
        activity.findViewById(R.id.tab_home).performClick();
        activity.findViewById(R.id.tab_order).performClick();
        assertEquals(2, Collections.frequency(loaded(web), link("我的订单")));

        CookieManager.getInstance().setCookie("https://web.example", "token=1");
        // A resource load of the logout url clears the cookies and returns to the home tab.
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://web.example/api/user/logout");
        assertNull(CookieManager.getInstance().getCookie("https://web.example"));
        assertFalse(tab(0).isHidden());
        assertTrue(tab(2).isHidden());

        activity.setCurrentTab(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press on the orders tab is consumed and only shows a toast; the second
        // press finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOrdersTabRetriesInOneWebViewAndHidesItsErrorOnceOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the current network info so it can be restored later in this test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the orders tab starts with its error view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startApp();
        View order = tab(2).getView();
        WebView first = webView(order);
        // Tapping the error view detaches the first WebView and adds a new one, which loads the
        // orders link first.
        order.findViewById(R.id.ll_error).performClick();
        assertNull(first.getParent());
        WebView web = webView(order);
        assertEquals(link("我的订单"), loaded(web).get(0));
        // While still offline, a finished page keeps the error view visible. Once the network is
        // back, the next finished page hides it.
        shadowOf(web).getWebViewClient().onPageFinished(web, link("我的订单"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_error).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(web).getWebViewClient().onPageFinished(web, link("我的订单"));
        assertEquals(View.GONE, order.findViewById(R.id.ll_error).getVisibility());
    }

    @Test
    public void meTabEntriesOpenTheirLinks() {
        startApp();
        activity.setCurrentTab(3);
        View me = tab(3).getView();
        // Each entries[i] must open link(labels[i]); the first two entries open the same 个人中心
        // link.
        int[] entries = {R.id.btn_grzx, R.id.btn_setting, R.id.btn_fav, R.id.btn_redpack, R.id.btn_wallet,
                R.id.layout_dlmm, R.id.layout_zfmm, R.id.layout_smrz, R.id.layout_hbsj, R.id.layout_zxkf,
                R.id.layout_bzzx, R.id.layout_flhd, R.id.layout_gywm};
        String[] labels = {"个人中心", "个人中心", "我的收藏", "我的红包", "钱包", "登录密码", "支付密码", "实名认证",
                "换绑手机", "客服", "帮助中心", "福利活动", "关于我们"};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            assertEquals(link(labels[i]), openedUrl(activity));
        }

        // Share copies the 分享APP link to the clipboard and shows a toast, without starting any
        // page.
        me.findViewById(R.id.btn_share).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(link("分享APP"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制APP下载链接，快去分享给好友吧！", latestToast());
        assertNull(openedUrl(activity));

        // The banner entry switches to the rent tab.
        me.findViewById(R.id.btn_banner).performClick();
        assertFalse(tab(1).isHidden());
    }
}
