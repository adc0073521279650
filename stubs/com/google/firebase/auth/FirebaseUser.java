/* Plain stand-in for Firebase Authentication (not served): the signed-in user's profile. Email
 * accounts have an email only; a Google user signed in with a JWT-shaped ID token has the email,
 * name and photo its claims give; other Google, Facebook and phone users have no profile fields. */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    /**
     * The uid is package-private here; Firebase's FirebaseUser gives it through getUid(), which
     * this stub lacks.
     */
    final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
