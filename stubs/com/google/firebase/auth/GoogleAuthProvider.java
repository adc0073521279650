/* Plain stand-in for Firebase Authentication (not served): makes a credential from a Google
 * sign-in; the ID token, else the access token, identifies the user. An ID token shaped as a JWT
 * (header.payload.signature, base64url) is read as Firebase reads it: the payload's claims give the
 * account's id (sub), email, name and picture. Its signature is not checked here. */
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }

    /** The claims of a JWT-shaped ID token that names its account (sub), else null. */
    static JSONObject claims(String token) {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            // Expiry, issuer and audience are not checked either, while Firebase rejects an
            // expired token or one issued for another client.
            return claims.has("sub") ? claims : null;
        } catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
