/* Plain stand-in for Firebase Authentication (not served): makes a credential from a Google
 * sign-in; the ID token, else the access token, identifies the user. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
