/*
 * Entry activity that, once the parent onCreate has run, hands PlatformHelper a new PlatformSdk
 * built on this activity plus the activity as context, so later helper calls reach that SDK; the
 * other overrides only defer to the parent.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.os.Bundle;

import com.obvifen.platform.PlatformSdk;

public class MainActivity extends X3DGameActivity {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    ////////////////////////////////////////////////////////////////////////////
    // SDK 初始化
    private void init() {
        //PlatformSdk:为PSDK内部的平台SDK的实例类
        PlatformHelper.init(new PlatformSdk(this), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
