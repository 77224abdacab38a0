/*
 * Stand-in for the norvanex game engine's activity: applies the orientation and the virtual-button
 * setting, registers itself with NorvanexEngine and passes activity results to its listeners. It
 * draws nothing.
 */
package org.norvanex.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class NorvanexActivity extends Activity {
    /** True allows portrait and landscape by the sensor; false keeps to sensor landscape. */
    protected boolean landscapePortrait = false;
    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean enable) {
        enableVirtualButton = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(landscapePortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (!enableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        NorvanexEngine.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorvanexEngine.onActivityResult(requestCode, resultCode, data);
    }
}
