/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): the outcome of an express
 * login status request.
 */
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
