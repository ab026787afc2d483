package com.obvifen.base_lib;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A modal waiting dialog that shows a spinning ProgressBar until it is cancelled. */
public class DialogView {
    private final Dialog mDialog;

    public DialogView(Activity activity) {
        mDialog = new Dialog(activity);
        mDialog.setContentView(new ProgressBar(activity));
        // Not cancelable, so back presses and outside taps leave it showing; only cancelDialog
        // closes it.
        mDialog.setCancelable(false);
    }

    public void showWaitingDialog() {
        mDialog.show();
    }

    public void cancelDialog() {
        mDialog.dismiss();
    }
}
