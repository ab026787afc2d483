/*
 * Builds a login dialog around a LoginView, styled to fill the screen, and shows or hides it,
 * keeping one dialog per activity through a static instance. getInstance reuses the dialog while
 * the activity is the same and builds a new one otherwise. A hide request passed a different
 * activity therefore finds a fresh, unshown dialog and does nothing. showLoginView sizes the
 * content from the real display size and the current orientation; hideLoginView dismisses the
 * dialog only if it is showing.
 */
package com.welmero.cypher_metro_sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welmero.cypher_metro_sdk.view.LoginView;

/**
 * 通过单例管理唯一的dialog
 */
public class ViewManager extends Dialog {

    /**
     * Static: holds the activity the dialog was built for.
     */
    private static Activity mContext;
    private static ViewManager sInstance;

    public ViewManager(Activity activity) {
        super(activity);
        mContext = activity;
    }

    /**
     * The dialog is built once per activity; a call with another activity, such as the one that
     * replaced a finished one, builds it again on that activity's window.
     */
    public static ViewManager getInstance(Activity activity){
        if (sInstance == null || mContext != activity){
            sInstance = new ViewManager(activity);
        }
        return sInstance;
    }

    /**
     * 通过动态添加view到dialog上的逻辑，以实现完全自定义
     */
    public void showLoginView() {

        // A new LoginView is built on each call, so showing the dialog again replaces the content
        // set earlier.
        LoginView loginView = new LoginView(mContext);
        final Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE //用于稳定布局
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
        );
        // Whenever the system bars' visibility changes, the flags are applied again with immersive
        // sticky mode, so the status and navigation bars hide again after they reappear.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//沉浸式效果
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            }
        });

        Display d = ((WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize covers the whole display, including the system bar areas. On older versions
        // getSize can leave those out, so the dialog there can come out smaller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //新方法
            d.getRealSize(point);
        } else {//旧方法
            d.getSize(point);
        }
        int width = point.x;
        int height = point.y;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // Example: on a 2400x1080 landscape display the content becomes 1440x648; on a 1080x2400
        // portrait display it becomes 1080x720, full width and 30% of the height.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.width = (int) (width * 0.6);
            params.height = (int) (height * 0.6);
        } else {
            // 竖屏
            params.width = width;
            params.height = (int) (height * 0.3);
        }
        setContentView(loginView,params);

        // The transparent window background means only the LoginView's own drawing shows. Touches
        // outside do not close the dialog, so it leaves through hideLoginView or the back key.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void hideLoginView() {
        if (sInstance != null){
            if (this.isShowing()){
                dismiss();
            }
        }
    }
}
