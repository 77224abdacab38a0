/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): the current access token, set by
 * LoginManager from the login UI's answer.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    /** Milliseconds since the epoch; 0 means the token does not expire. */
    private final long expiresAt;

    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }
}
