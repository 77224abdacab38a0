/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): an operation canceled by the user.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
