/* Plain stand-in for Firebase Authentication (not served): a provider's proof of identity that
 * FirebaseAuth.signInWithCredential turns into a user. */
package com.google.firebase.auth;

/**
 * This class is concrete and has no getProvider(), unlike Firebase's abstract AuthCredential.
 */
public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
