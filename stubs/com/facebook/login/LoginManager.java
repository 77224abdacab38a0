/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): login and logout. The interactive
 * login starts the Facebook app's login UI for result (ACTION_LOGIN, played by whoever runs the
 * app); its RESULT_OK answer carries the extras access_token, user_id, expires_at (ms since the
 * epoch, optional), first_name, middle_name and last_name.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** A success sets the current token, reports it, then sets the current profile once it arrives. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, data -> {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("user_id"), data.getLongExtra("expires_at", 0));
            AccessToken.setCurrentAccessToken(token);
            Profile profile = new Profile(token.getUserId(), data.getStringExtra("first_name"),
                    data.getStringExtra("middle_name"), data.getStringExtra("last_name"));
            new Handler(Looper.getMainLooper()).post(() -> Profile.setCurrentProfile(profile));
            return new LoginResult(token);
        });
    }

    /** There is no Facebook app on this device to report a login status, so it always fails. */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        callback.onFailure();
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
