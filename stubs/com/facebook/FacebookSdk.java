// Stand-in for the Facebook SDK's setup: nothing here reaches Facebook, so setup is written to
// logcat.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
