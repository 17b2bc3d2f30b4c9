// Stand-in for Facebook's error type: the failure that login, share and request callbacks receive.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
