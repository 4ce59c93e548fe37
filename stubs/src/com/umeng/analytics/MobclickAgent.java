/*
 * Plain stand-in for the Umeng analytics service: its served SDK fails the JVM's verifier under Robolectric.
 * Page visits are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
