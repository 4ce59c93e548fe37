/*
 * Dialog whose only content is a ProgressBar. The private constructor means instances come only
 * from createDialog, which sets that content before returning the dialog.
 */
package com.solrinix.mypictest.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class MyProgressDialog extends Dialog {

    private MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog createDialog(Context context) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}
