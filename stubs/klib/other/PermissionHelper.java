/*
 * Small replacement for the outside klib PermissionHelper: logs each permission's result, one line
 * per permission with the tag PermissionHelper.
 */
package klib.other;

import android.content.pm.PackageManager;
import android.util.Log;

public final class PermissionHelper {
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i("PermissionHelper", permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
