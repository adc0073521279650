/* Plain stand-in for Firebase phone authentication (not served; no SMS leaves this machine).
 * verifyPhoneNumber checks that the number is in E.164 form, makes a six-digit code, keeps it under
 * a new verification id ("sending" it: getLastSentCode gives it to tests) and reports onCodeSent on
 * the main thread. getCredential pairs an id with the typed code; FirebaseAuth.signInWithCredential
 * accepts it only when the code is the one sent for that id. There is no automatic SMS retrieval. */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {

    private static final String BAD_NUMBER = "The format of the phone number provided is incorrect."
            + " Please enter the phone number in a format that can be parsed into E.164 format."
            + " E.164 phone numbers are written in the format [+][country code][subscriber number"
            + " including area code].";
    private static final String BAD_CODE = "The sms verification code used to create the phone auth"
            + " credential is invalid. Please resend the verification code sms and be sure use the"
            + " verification code provided by the user.";
    private static final String BAD_ID = "The verification ID used to create the phone auth"
            + " credential is invalid.";
    private static final Pattern E164 = Pattern.compile("\\+[1-9]\\d{1,14}");

    private static PhoneAuthProvider instance;
    /** Sent codes by verification id. */
    private static final Map<String, SentCode> sentCodes = new HashMap<>();
    private static String lastSentCode;
    private final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    /** Test-only: the code most recently "sent" by SMS, or null. */
    public static synchronized String getLastSentCode() {
        return lastSentCode;
    }

    static synchronized void resetForTests() {
        sentCodes.clear();
        lastSentCode = null;
    }

    /**
     * Sends a code to phoneNumber (E.164). The callbacks run on the main thread unless the
     * activity is finishing by then. timeout would bound automatic SMS retrieval, which never happens
     * here.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Runnable report;
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            final FirebaseException error = new FirebaseException(BAD_NUMBER);
            report = new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            };
        } else {
            final String verificationId = UUID.randomUUID().toString();
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            synchronized (PhoneAuthProvider.class) {
                sentCodes.put(verificationId, new SentCode(phoneNumber, code));
                lastSentCode = code;
            }
            report = new Runnable() {
                @Override
                public void run() {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Firebase detaches activity-scoped callbacks once the activity stops. This check
                // drops the report only when the activity is already finishing by the time the
                // main thread runs it.
                if (!activity.isFinishing()) {
                    report.run();
                }
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The number the code was sent to, when code is the one sent for verificationId. */
    static synchronized String checkCode(String verificationId, String code) throws FirebaseException {
        SentCode sent = verificationId == null ? null : sentCodes.get(verificationId);
        if (sent == null) {
            throw new FirebaseException(BAD_ID);
        }
        if (!sent.code.equals(code)) {
            throw new FirebaseException(BAD_CODE);
        }
        // A sent code stays valid after it is used and never expires here, while Firebase's codes
        // expire.
        return sent.phoneNumber;
    }

    /** Lets the app ask for the code again; this stand-in never resends on its own. */
    public static class ForceResendingToken {
        /**
         * No verifyPhoneNumber overload in this stub takes this token, unlike Firebase, so a
         * resend can't be forced with it.
         */
        ForceResendingToken() {
        }
    }

    /** What happens to a verification. onCodeSent does nothing unless overridden. */
    public abstract static class OnVerificationStateChangedCallbacks {

        /**
         * This stub never calls onVerificationCompleted, while Firebase calls it on instant
         * verification or on automatic SMS retrieval.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        /**
         * Firebase's callbacks also have onCodeAutoRetrievalTimeOut, which this stub lacks.
         */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    private static final class SentCode {
        final String phoneNumber;
        final String code;

        SentCode(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }
}
