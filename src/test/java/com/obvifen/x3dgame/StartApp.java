package com.obvifen.x3dgame;

import android.view.View;

import com.finger.cbctj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android would (ShareApplication, then MainActivity), makes
 * the game's first call, PlatformHelper.openLogin(), and prints which login buttons show.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // This class does not extend AppTestBase, so no singletons are cleared first.
        Robolectric.buildActivity(MainActivity.class).setup();
        PlatformHelper.openLogin();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String[] names = {"Google", "Facebook", "VK"};
        // Matched to names by index: both arrays keep the same order.
        int[] ids = {R.id.ll_lg_google, R.id.ll_lg_fb, R.id.ll_lg_vk};
        for (int i = 0; i < ids.length; i++) {
            boolean shown = dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE;
            System.out.println(names[i] + " login button: " + (shown ? "shown" : "hidden"));
        }
    }
}
