/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): routes activity results to the
 * callbacks that LoginManager and ShareDialog register on it.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
