package com.obvifen.x3dgame;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridge between the game's scripts and the platform: the scripts run the functions registered
 * here by name, and the platform hands results back to the scripts' game object.
 */
public class PlatformInterfaceManager {
    /** A function the game's scripts can call by name; its result goes back to the caller. */
    public interface PlatformFunc {
        Object call(String param, Object obj);
    }

    /** The game object in the Unity scene whose script receives the platform's messages. */
    private static final String SCRIPT_OBJECT = "PlatformInterface";

    private static PlatformInterfaceManager sInstance;

    /**
     * ConcurrentHashMap lets registration and calls come from different threads. It rejects null,
     * so a null name or function throws NullPointerException.
     */
    private final Map<String, PlatformFunc> mFuncs = new ConcurrentHashMap<>();

    public static PlatformInterfaceManager Instance() {
        if (sInstance == null) {
            sInstance = new PlatformInterfaceManager();
        }
        return sInstance;
    }

    /** A later registration under the same name replaces the earlier one. */
    public void RegistPlatformFunc(String name, PlatformFunc func) {
        mFuncs.put(name, func);
    }

    /** Called by the game's scripts; returns the function's result, or null when none is registered. */
    public Object CallPlatformFunc(String name, String param, Object obj) {
        PlatformFunc func = mFuncs.get(name);
        // An unknown name answers null, the same as a function that itself returns null.
        return func == null ? null : func.call(param, obj);
    }

    public void CallScriptFunc(String funcName, String param) {
        // Unity delivers this to the named method of the "PlatformInterface" object's script;
        // nothing is returned to Java.
        UnityPlayer.UnitySendMessage(SCRIPT_OBJECT, funcName, param);
    }
}
