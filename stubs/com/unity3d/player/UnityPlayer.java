// Stand-in for the Unity player: no game scripts run here, so a message sent to a game object is
// written to logcat (tag "Unity") as the script would receive it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
