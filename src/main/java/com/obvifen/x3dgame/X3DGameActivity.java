/*
 * Runs the game's activity on top of the Unity player. Creation sets up the device helpers and
 * push. Every later lifecycle callback first lets the Unity player handle it, then passes the same
 * arguments to PlatformHelper.
 */
package com.obvifen.x3dgame;

import android.content.Intent;
import android.os.Bundle;

import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.lib.FirebaseManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: sets up the device helpers and push, and hands each lifecycle step to
 * PlatformHelper.
 */
public class X3DGameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity3DHelper's later calls are served from the context given here; its tests show this
        // by passing a wrapper with other assets.
        Unity3DHelper.init(this);
        // Runs on every creation; PushTest expects it to fetch the messaging token only when the
        // Play services package is installed.
        FirebaseManager.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PaymentTest expects a pause and resume to deliver purchases that were paid but not yet
        // consumed, and that comes through this forward.
        PlatformHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformHelper.onDestory();
    }
}
