/*
 * Hosts four tab fragments in one container: all four are added once at creation, and switching
 * tabs shows one and hides the other three. At start it also fetches a config list over HTTP
 * through OkGo and saves each entry's url in preferences under its name. While the order tab is
 * current, the back key goes to that fragment first. The fragments array and the tabIds array are
 * matched by index, and the other methods rely on that pairing.
 */
package com.solrinix.mypictest.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.bean.HomeNoticeBean;
import com.solrinix.mypictest.fragment.HomeFragment;
import com.solrinix.mypictest.fragment.MeFragment;
import com.solrinix.mypictest.fragment.OrderFragment;
import com.solrinix.mypictest.fragment.ZhFragment;
import com.solrinix.mypictest.utils.ParseUtils;
import com.solrinix.mypictest.utils.PrefUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index i pairs with tabIds[i], and setCurrentTab and onClick rely on that pairing. onKeyDown
     * casts index 2 to OrderFragment, so the order of this array must not change.
     */
    private final Fragment[] fragments = {new HomeFragment(), new ZhFragment(), new OrderFragment(), new MeFragment()};
    private final int[] tabIds = {R.id.tab_home, R.id.tab_zh, R.id.tab_order, R.id.tab_me};
    /**
     * Index of the shown tab, which onKeyDown reads to decide where the back key goes.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复旧的 Fragment：每次创建时重新添加四个标签页
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // OkGo runs the request asynchronously, so the tabs below are built without waiting for
        // the links.
        getConfig();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_content, fragments[i]);
            findViewById(tabIds[i]).setOnClickListener(this);
        }
        // commitNow adds the fragments synchronously, so setCurrentTab can show or hide them right
        // after.
        transaction.commitNow();
        setCurrentTab(0);
    }

    /**
     * 启动时获取各页面链接并保存
     */
    private void getConfig() {
        OkGo.<String>get("http://app.rental.example/api/config")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeNoticeBean data = ParseUtils.parseJson(response.body(), HomeNoticeBean.class);
                        // A null parse result, or any status other than "200", leaves the
                        // preferences unchanged.
                        if (data != null && "200".equals(data.getStatus())) {
                            for (HomeNoticeBean.DataBean bean : data.getData()) {
                                PrefUtils.setPref(MainActivity.this, bean.getName(), bean.getUrl());
                            }
                        }
                    }
                });
    }

    /**
     * Shows the fragment at index, hides the rest in one transaction and marks only the matching
     * tab view as selected. For example, index 1 shows ZhFragment and selects tab_zh. An index
     * outside 0..3 hides every fragment and selects no tab.
     */
    public void setCurrentTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(tabIds[i]).setSelected(i == index);
        }
        transaction.commitNow();
    }

    /**
     * Switches to the rent tab at index 1, for callers outside this class.
     */
    public void goZh() {
        setCurrentTab(1);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to its tab index. A view whose id is not in tabIds changes
        // nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                setCurrentTab(i);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the order tab, OrderFragment.onBackClick decides whether the back event is consumed.
        // Other tabs get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentTab == 2) {
            return ((OrderFragment) fragments[2]).onBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
