package com.solrinix.mypictest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.mypictest.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its home screen shows. Left out of the default test
 * run; the README starts it against stubs/ApiServer.java.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        AppTest.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rv_gonggao)).getChildCount() > 0);
        System.out.println("分类: " + AppTest.names(home.findViewById(R.id.rv_top_title)));
        System.out.println("游戏: " + AppTest.names(home.findViewById(R.id.rv_top)));
        System.out.println("公告: " + AppTest.names(home.findViewById(R.id.rv_gonggao)));
    }
}
