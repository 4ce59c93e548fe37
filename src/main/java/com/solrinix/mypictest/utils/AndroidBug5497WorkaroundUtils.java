/*
 * Resizes a content view so that its height follows the visible part of the window, which shrinks
 * when the soft keyboard opens. assistActivity creates an instance, and that instance hooks a
 * global layout listener onto the view. On each layout pass, the bottom edge of the visible
 * display frame is read. When it differs from the last value, that value becomes the view's layout
 * height and a new layout is requested.
 */
package com.solrinix.mypictest.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497WorkaroundUtils {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;


 //  如Android 的 webview 如果有输入框 ，键盘弹出后可能键盘会遮挡住输入框 ，加上此代码吧输入框位置重置


    public static void assistActivity(View content){
        // The instance is not stored anywhere; it stays alive only through the listener registered
        // on the view's tree observer.
        new AndroidBug5497WorkaroundUtils(content);
    }

    private AndroidBug5497WorkaroundUtils(View content) {

        // A null view registers nothing, so the call then has no effect.
        if(content!=null){
            mChildOfContent = content;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // This is the view's own params object, so changing its height later resizes the view
            // directly.
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout sets the height. The equality
        // check also stops the loop, because requestLayout triggers another global layout that
        // then finds the same height.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The frame is in window coordinates, so for a top of 60 and a bottom of 1200 the height
        // becomes 1200, not 1140.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 全屏模式下使用可见区域底部坐标
        return r.bottom;

    }
}
