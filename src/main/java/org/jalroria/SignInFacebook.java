/*
 * Bridges the Facebook Android SDK to native code. Each operation reports back through a native
 * callback whose first argument is one of the RESULT_ codes. init must run first: it creates the
 * shared CallbackManager, registers the login and share callbacks on it, and registers an instance
 * as the activity-result listener so that returned intents reach those callbacks. Login tries an
 * existing token, then the express login status, then an interactive login, and reports the
 * profile through trackProfile and getProfile. The business ID and token lookups are asynchronous
 * Graph requests, and login and share error messages are kept for getLastError.
 */
package org.jalroria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.norvanex.lib.NorvanexEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInFacebook implements PreferenceManager.OnActivityResultListener {
    /**
     * Hands every activity result to the shared CallbackManager, which routes it to the login or
     * share callback registered in init. It always returns false, so it never marks a result as
     * handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_CallbackManager != null) {
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    /**
     * These codes are the first argument of every native result callback: 1 means success, 0 means
     * canceled, and negative values are failures.
     */
    private static final int RESULT_ERROR = -1;
    private static final int RESULT_CANCELED = 0;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_ERROR_INIT = -2;
    private static final int RESULT_UNSUPPORTED = -3;

    /**
     * Non-null only after init. login, businessID, businessToken and logout test it to detect a
     * missing init; the post methods test m_ShareDialog instead.
     */
    private static CallbackManager m_CallbackManager = null;
    private static ShareDialog m_ShareDialog = null;

    /**
     * Called with empty id, name and picture URL for every code other than success.
     */
    static native void nativeLoginResult(int code, String id, String name, String pictureUrl);

    private static native void nativeBusinessIDResult(int code, String id);

    private static native void nativeBusinessTokenResult(int code, String id, String token);

    /**
     * Holds the message of the most recent login or share error. It is never cleared on success,
     * so it can still describe an earlier failure.
     */
    private static String m_strLastError = "";

    /**
     * A second call returns at once because the CallbackManager already exists. Without this call,
     * login and the business lookups report RESULT_ERROR_INIT, and logout does nothing.
     */
    public static void init() {
        if (m_CallbackManager != null) {
            return;
        }

        m_CallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(m_CallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        trackProfile();
                        Log.d("SignIn Facebook", "FacebookSignIn SignIn(0)");
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SignIn Facebook", "FacebookSignIn SignIn canceled");
                        nativeLoginResult(RESULT_CANCELED, "", "", "");
                    }

                    @Override
                    public void onError(@NonNull FacebookException exception) {
                        m_strLastError = exception.getMessage();

                        Log.d("SignIn Facebook", "FacebookSignIn Error: " + exception.getLocalizedMessage());
                        nativeLoginResult(RESULT_ERROR, "", "", "");
                    }
                });

        // The instance only serves as a listener, because all the state it uses is static.
        NorvanexEngine.addOnActivityResultListener(new SignInFacebook());


        // The dialog is tied to the activity that is current at init time, and its results come
        // through the same CallbackManager.
        m_ShareDialog = new ShareDialog(NorvanexEngine.getActivity());
        m_ShareDialog.registerCallback(m_CallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                nativePostResult(RESULT_SUCCESS);
            }

            @Override
            public void onCancel() {
                nativePostResult(RESULT_CANCELED);
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                // A canceled-operation exception is dropped, so no native post result is sent for
                // it.
                if (error instanceof FacebookOperationCanceledException) {
                    return;
                }

                m_strLastError = error.getMessage();
                Log.d("SignIn Facebook", "Facebook Post Exception: " + error.getLocalizedMessage());
                nativePostResult(RESULT_ERROR);
            }
        });
    }

    /**
     * Attempts run in order. A valid token reports at once through getProfile. Otherwise the
     * express login status is queried on the UI thread. If that fails, an interactive login asking
     * for public_profile starts, and its outcome arrives through the callbacks registered in init.
     */
    public static void login() {
        if (m_CallbackManager == null) {
            nativeLoginResult(RESULT_ERROR_INIT, "", "", "");
            return;
        }

        if (getProfile(null)) {
            Log.d("SignIn Facebook", "FacebookSignIn SignIn(1)");
            return;
        }

        // The activity is captured before posting, and the status request receives that captured
        // reference.
        Activity act = NorvanexEngine.getActivity();

        NorvanexEngine.getActivity().runOnUiThread(() -> LoginManager.getInstance().retrieveLoginStatus(
                act,
                new LoginStatusCallback() {
                    @Override
                    public void onCompleted(@NonNull AccessToken token) {
                        trackProfile();
                    }

                    @Override
                    public void onFailure() {
                        LoginManager.getInstance().logInWithReadPermissions(
                                NorvanexEngine.getActivity(),
                                Collections.singletonList("public_profile"));
                    }

                    @Override
                    public void onError(@NonNull Exception exception) {
                        Log.d("SignIn Facebook", "Express Login Exception: " + exception.getLocalizedMessage());
                        nativeLoginResult(RESULT_ERROR, "", "", "");
                    }
                }));
    }

    public static void businessID() {
        if (m_CallbackManager == null) {
            nativeBusinessIDResult(RESULT_ERROR_INIT, "");
            return;
        }

        // A missing token is reported as a plain error, without any network request.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            nativeBusinessIDResult(RESULT_ERROR, "");
            return;
        }

        // The result is a comma-separated list of id_appid pairs. For example, entries {id 11, app
        // 7} and {id 12, app 9} give "11_7,12_9".
        new GraphRequest(
            token,
            "/me/ids_for_business",
            null, // param
            HttpMethod.GET,
            (GraphResponse response) ->
        {
            FacebookRequestError error = response.getError();
            if (error != null) {
                Log.d("SignIn Facebook", "Business ID Exception: " + error.getErrorMessage());
                nativeBusinessIDResult(RESULT_ERROR, "");
                return;
            }

            JSONObject data = response.getJSONObject();
            if (data == null) {
                Log.d("SignIn Facebook", "JSON data error");
                nativeBusinessIDResult(RESULT_ERROR, "");
                return;
            }

            StringBuilder idList = new StringBuilder();

            // A JSONException ends the loop. An entry lacking "app" throws before anything of it
            // is appended, and the pairs collected before it are still sent with RESULT_SUCCESS.
            try {
                JSONArray dataset = data.getJSONArray("data");
                for (int i = 0; i < dataset.length(); i++) {
                    JSONObject item = dataset.getJSONObject(i);

                    // optString yields an empty string when "id" is absent, so such an entry still
                    // adds a pair.
                    String rootID = item.optString("id");
                    String appID = item.getJSONObject("app").optString("id");

                    if (idList.length() != 0) {
                        idList.append(",");
                    }

                    idList.append(rootID);
                    idList.append("_").append(appID);
                }

            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }

            nativeBusinessIDResult(RESULT_SUCCESS, idList.toString());
        }).executeAsync();
    }

    /**
     * Reports the response's id together with token_for_business. optString gives an empty string
     * for either field when it is absent.
     */
    public static void businessToken() {
        if (m_CallbackManager == null) {
            nativeBusinessTokenResult(RESULT_ERROR_INIT, "", "");
            return;
        }

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null)
        {
            nativeBusinessTokenResult(RESULT_ERROR, "", "");
            return;
        }

        new GraphRequest(
            token,
            "/me?fields=token_for_business",
            null, // param
            HttpMethod.GET,
            (GraphResponse response) ->
        {
            FacebookRequestError error = response.getError();
            if (error != null) {
                Log.d("SignIn Facebook", "Business Token Exception: " + error.getErrorMessage());
                nativeBusinessTokenResult(RESULT_ERROR, "", "");
                return;
            }

            JSONObject data = response.getJSONObject();
            if (data == null) {
                Log.d("SignIn Facebook", "JSON data error");
                nativeBusinessTokenResult(RESULT_ERROR, "", "");
                return;
            }
            nativeBusinessTokenResult(RESULT_SUCCESS, data.optString("id"),  data.optString("token_for_business"));
        }).executeAsync();
    }

    /**
     * Revokes the app's permissions with a DELETE on /me/permissions/, and only logs out locally
     * inside the response callback, whatever the response was. With no current token, nothing
     * happens, not even a local logout.
     */
    public static void logout() {
        if (m_CallbackManager == null) {
            return;
        }

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            new GraphRequest(token, "/me/permissions/", null, HttpMethod.DELETE, (response) ->
                    LoginManager.getInstance().logOut()
            ).executeAsync();
        }
    }

    /**
     * Needs no init, and treats an expired token as logged out.
     */
    public static boolean isLogin() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /**
     * isLink chooses between checking link content and checking photo content.
     */
    public static boolean canShareContent(boolean isLink) {
        return ShareDialog.canShow(isLink ? ShareLinkContent.class : SharePhotoContent.class );
    }

    private static native void nativePostResult(int code);

    /**
     * When the dialog is shown, the outcome arrives later through the share callback. If sharing
     * is unavailable or init has not run, RESULT_UNSUPPORTED is sent at once.
     */
    public static void postLink(String url) {
        if (ShareDialog.canShow(ShareLinkContent.class) && m_ShareDialog != null) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            m_ShareDialog.show(content);
            return;
        }

        nativePostResult(RESULT_UNSUPPORTED);
        Log.i("Facebook", "postLink failed");
    }

    public static void postPhoto(String imageFile, String description) {
        if (ShareDialog.canShow(SharePhotoContent.class) && m_ShareDialog != null) {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The file is decoded as 32-bit ARGB, with 8 bits per channel.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile, opt);
            // An unreadable file returns without sending any native post result.
            if (bitmap == null) {
                return;
            }

            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            List<SharePhoto> pictures = new ArrayList<>(2);
            pictures.add(photo);

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .setPhotos(pictures)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(description).build())
                    .build();

            m_ShareDialog.show(content);
            return;
        }

        nativePostResult(RESULT_UNSUPPORTED);
        Log.i("Facebook", "postPhoto failed");
    }

    public static String getLastError() {
        return m_strLastError;
    }

    /**
     * Each call starts a new tracker. It stops itself on the first profile change and then reports
     * that profile.
     */
    static void trackProfile() {
        // The profile may not be loaded yet; report it once it changes
        new ProfileTracker() {
            @Override
            public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // ONLY interested in the first login, stop tracking
                stopTracking();
                getProfile(currentProfile);
            }
        }.startTracking();
    }

    /**
     * Returns true and reports success whenever a non-expired token exists. A null profile means
     * the cached current profile is used. If no profile is loaded at all, only the token's user id
     * is sent, with an empty name and picture. Returns false without reporting anything when there
     * is no usable token.
     */
    private static boolean getProfile(Profile profile) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            if (profile == null) {
                profile = Profile.getCurrentProfile();
            }

            if (profile != null) {
                // Requests a picture URI for a 130 by 130 pixel image.
                String profilePicture = profile.getProfilePictureUri(130, 130).toString();
                String fullName = getFullName(profile);

                nativeLoginResult(RESULT_SUCCESS, profile.getId(), fullName, profilePicture);
            }
            else {
                nativeLoginResult(RESULT_SUCCESS, token.getUserId(),  "", "");
            }
            return true;
        }

        return false;
    }

    /**
     * Joins the non-empty first, middle and last names with single spaces. For example, first
     * "Ann", an empty middle and last "Lee" give "Ann Lee". If all three are empty, the result is
     * "".
     */
    @NonNull
    private static String getFullName(Profile profile) {
        String name = profile.getFirstName();
        if (name == null || name.isEmpty()) {
            name = "";
        }

        String middleName = profile.getMiddleName();
        if ( middleName != null && !middleName.isEmpty()) {
            if (!name.isEmpty()) {
                name += " ";
            }

            name += middleName;
        }

        String lastName = profile.getLastName();
        if (lastName != null && !lastName.isEmpty()) {
            if (!name.isEmpty()) {
                name += " ";
            }

            name += lastName;
        }

        return name;
    }
}
