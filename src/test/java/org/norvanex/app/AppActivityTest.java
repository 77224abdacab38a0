/*
 * Starts AppActivity the way the launcher does and checks its window setup. It also provides
 * launch and logLines, which the other app tests use to start the app and read native results and
 * helper output from the Robolectric log.
 */
package org.norvanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;

import com.ralvenex.itw.itwredpointhd.BuildConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.lib.NorvanexEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** Starts AppActivity as the Android launcher would. */
    public static AppActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, AppActivity.class.getName());
        // setup() runs the activity through create, start and resume, so window and engine setup
        // are done when it returns.
        return Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    /** The messages logged with the tag, in order. */
    public static List<String> logLines(String tag) {
        // ShadowLog keeps messages from every tag; only the given tag's messages are kept, in
        // logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The README's start command runs this test alone and reads what it prints. */
    @Test
    public void startsAsTheLauncherWould() {
        AppActivity activity = launch();
        int orientation = activity.getRequestedOrientation();
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int cutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // The printed line shows each value next to the constant it should equal.
        System.out.println("AppActivity started: native library norvanex loaded, requestedOrientation="
                + orientation + " (SENSOR=" + ActivityInfo.SCREEN_ORIENTATION_SENSOR + "), systemUiVisibility=0x"
                + Integer.toHexString(uiFlags) + " (HIDE_NAVIGATION|IMMERSIVE_STICKY=0x"
                + Integer.toHexString(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                + "), layoutInDisplayCutoutMode=" + cutoutMode + " (SHORT_EDGES="
                + WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES + ")");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, orientation);
        // Navigation is hidden with immersive sticky: the flags must equal the OR of both, with no
        // others set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, uiFlags);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, cutoutMode);
        // The engine must hold this same activity instance after launch.
        assertSame(activity, NorvanexEngine.getActivity());
    }

    @Test
    public void permissionResultsReachThePermissionHelper() {
        // Cleared first so that only lines logged from here on are compared.
        ShadowLog.clear();
        // Request code 7, with CAMERA granted and RECORD_AUDIO denied; the helper must log one
        // line per permission, in the given order.
        launch().onRequestPermissionsResult(7, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(List.of(Manifest.permission.CAMERA + " granted", Manifest.permission.RECORD_AUDIO + " denied"),
                logLines("PermissionHelper"));
    }
}
