/*
 * Main activity that loads the shared native library once, when the class is first initialized. On
 * creation it sets landscapePortrait and turns off virtual buttons before the base onCreate runs.
 * On Android P and later it lets the window draw into the short-edge display cutout. Permission
 * results go to PermissionHelper first and then to the base class.
 */
package org.norvanex.app;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import klib.other.PermissionHelper;

import org.norvanex.lib.NorvanexActivity;
import org.norvanex.lib.SharedLoader;

/**
 * <docgen-api>
 * <p>
 *  AppActivity is the main activity of the program
 *  </p>
 * </docgen-api>
 */
public class AppActivity extends NorvanexActivity {
    final public static int initialized;
    static {  SharedLoader.load(); initialized = 0; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so they already hold while the base activity runs
        // its own setup.
        landscapePortrait = true;

        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // Only the task's root activity gets this. layoutInDisplayCutoutMode exists only from API
        // 28 (P), hence the version guard.
        if (isTaskRoot() && Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
