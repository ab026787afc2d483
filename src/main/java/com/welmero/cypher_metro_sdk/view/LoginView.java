/*
 * Builds a login panel from the host app's "metro_login" layout and hides each provider button
 * whose switch in SdkConfig is off. A click on a visible button is handed to the Google, Facebook
 * or VK sign-in helper singleton, along with the hosting Activity.
 */
package com.welmero.cypher_metro_sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmero.cypher_metro_sdk.config.SdkConfig;
import com.welmero.cypher_metro_sdk.sdk.FbSignInUtil;
import com.welmero.cypher_metro_sdk.sdk.GoogleSignInUtil;
import com.welmero.cypher_metro_sdk.sdk.VkSignInUtil;

public class LoginView extends LinearLayout implements View.OnClickListener {
    private Activity mContext;
    private RelativeLayout rl_lg;
    private LinearLayout ll_gl;
    private LinearLayout ll_fb;
    private LinearLayout ll_vk;

    public LoginView(Activity context) {
        super(context);
        mContext = context;
        // getIdentifier resolves names against the host app's package at runtime, so this layout
        // and the ids read in initView must exist there.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("metro_login","layout",context.getPackageName()), this);
        initView();
    }
    private void initView() {
        rl_lg = findViewById(getResources().getIdentifier("rl_lg","id",mContext.getPackageName()));
        ll_gl = findViewById(getResources().getIdentifier("ll_lg_google","id",mContext.getPackageName()));
        ll_fb = findViewById(getResources().getIdentifier("ll_lg_fb","id",mContext.getPackageName()));
        ll_vk = findViewById(getResources().getIdentifier("ll_lg_vk","id",mContext.getPackageName()));
        ll_gl.setOnClickListener(this);
        ll_fb.setOnClickListener(this);
        ll_vk.setOnClickListener(this);

        // Visibility is decided once, at construction; changing a switch later leaves an existing
        // view unchanged.
        if (!SdkConfig.getInstance().isSWITCH_GOOGLE()){
            ll_gl.setVisibility(GONE);
        }

        if (!SdkConfig.getInstance().isSWITCH_FB()){
            ll_fb.setVisibility(GONE);
        }

        if (!SdkConfig.getInstance().isSWITCH_VK()){
            ll_vk.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by reference against the stored children; any other view is
        // ignored.
        if (view==ll_gl){
            GoogleSignInUtil.getInstance().login(mContext);
        }else if (view==ll_fb){
            FbSignInUtil.getInstance().login(mContext);
        }else if (view==ll_vk){
            VkSignInUtil.getInstance().login(mContext);
        }
    }
}
