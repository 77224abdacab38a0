/*
 * Stand-in for the norvanex game engine: keeps the engine's activity and hands its activity results
 * to every listener added here.
 */
package org.norvanex.lib;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public final class NorvanexEngine {
    private static final List<PreferenceManager.OnActivityResultListener> listeners = new ArrayList<>();
    private static Activity activity;

    static void setActivity(Activity engineActivity) {
        activity = engineActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        listeners.add(listener);
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
