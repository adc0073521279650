/* Plain stand-in for Firebase Authentication (not served): a verification id paired with the code
 * the user typed; FirebaseAuth checks it against the code PhoneAuthProvider sent. */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", verificationId);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
