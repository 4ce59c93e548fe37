package com.solrinix.mypictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheHomeTabWithFourTabs() {
        startApp();
        assertFalse(tab(0).isHidden());
        assertTrue(tab(1).isHidden() && tab(2).isHidden() && tab(3).isHidden());
        int[] tabs = {R.id.tab_home, R.id.tab_zh, R.id.tab_order, R.id.tab_me};
        String[] words = {"首页", "租号", "订单", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(words[i], ((TextView) activity.findViewById(tabs[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }
}
