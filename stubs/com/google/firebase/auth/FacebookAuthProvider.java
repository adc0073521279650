/* Plain stand-in for Firebase Authentication (not served): makes a credential from a Facebook
 * access token, which identifies the user. */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
