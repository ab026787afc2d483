/*
 * Builds a dialog from the login-failure layout that a touch outside cannot close; tapping its
 * confirm view calls the listener given to setOnConfirmListener, then dismisses the dialog.
 */
package com.obvifen.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.finger.cbctj.R;

public class LoginFailDialog extends Dialog {

    private OnConfirmListener mListener;

    public LoginFailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_fail);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The listener must be set before the confirm view is tapped, since it is called
            // without a check.
            mListener.onConfirm();
            dismiss();
        });

    }

    public LoginFailDialog setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
        return this;
    }
}
