package org.jalroria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.norvanex.app.AppActivity;
import org.norvanex.app.AppActivityTest;
import org.norvanex.lib.NorvanexEngine;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts the app with SignInFacebook as before init() and reads what the native stand-in logs. */
abstract class AppRunTest {
    AppActivity activity;

    @Before
    public void startApp() throws Exception {
        setStatic(SignInFacebook.class, "m_CallbackManager", null);
        setStatic(SignInFacebook.class, "m_ShareDialog", null);
        setStatic(SignInFacebook.class, "m_strLastError", "");
        Field listeners = NorvanexEngine.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);

        activity = AppActivityTest.launch();
        ShadowLog.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static List<String> nativeLines() {
        return AppActivityTest.logLines("NorvanexNative");
    }

    /** The intent that the app started for result last, or null. */
    Intent started() {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** The Facebook app's answer to the activity that the app started for result, through AppActivity. */
    void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
