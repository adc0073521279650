/* Plain stand-in for Firebase Authentication (not served; the sign-in service is not rebuilt).
 * Accounts live in this process's memory: an email account must be registered before it can sign
 * in, and a wrong password, an unknown account, a taken or badly formed email, a short password or
 * an empty field fail with the message Firebase gives. Google and Facebook credentials sign in the
 * user kept for their token (created on first use); a Google ID token shaped as a JWT signs in the
 * user kept for its account id, with the email, name and picture its claims give; phone
 * credentials must carry the code that PhoneAuthProvider sent. Custom tokens need the project's
 * signing server, which this stand-in does not have, so they are refused. Every call answers with
 * a completed Task from the served play-services-tasks; listeners added with an Activity run on
 * the main thread. */
package com.google.firebase.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {

    static final String EMPTY = "Given String is empty or null";
    private static final String BAD_EMAIL = "The email address is badly formatted.";
    private static final String NO_USER = "There is no user record corresponding to this identifier."
            + " The user may have been deleted.";
    private static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    private static final String EMAIL_TAKEN = "The email address is already in use by another account.";
    private static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";
    private static final String BAD_CUSTOM_TOKEN = "The custom token format is incorrect. Please check the documentation.";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static FirebaseAuth instance;

    /** Email accounts by lower-cased address. */
    private final Map<String, EmailAccount> emailAccounts = new HashMap<>();
    /** Google, Facebook and phone users by provider and token or number. */
    private final Map<String, FirebaseUser> providerUsers = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Test-only: forgets every account, the signed-in user and the codes sent. */
    public static void resetForTests() {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.emailAccounts.clear();
            auth.providerUsers.clear();
            auth.currentUser = null;
        }
        PhoneAuthProvider.resetForTests();
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String problem = checkEmailAndPassword(email, password);
        if (problem != null) {
            return fail(problem);
        }
        EmailAccount account = emailAccounts.get(key(email));
        if (account == null) {
            return fail(NO_USER);
        }
        if (!account.password.equals(password)) {
            return fail(WRONG_PASSWORD);
        }
        return signIn(account.user);
    }

    /** Registers the account and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String problem = checkEmailAndPassword(email, password);
        if (problem != null) {
            return fail(problem);
        }
        if (password.length() < 6) {
            return fail(WEAK_PASSWORD);
        }
        if (emailAccounts.containsKey(key(email))) {
            return fail(EMAIL_TAKEN);
        }
        FirebaseUser user = new FirebaseUser(newUid(), email.trim(), null, null);
        emailAccounts.put(key(email), new EmailAccount(password, user));
        return signIn(user);
    }

    /** Succeeds for a registered address; no mail leaves this machine. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        // Firebase throws IllegalArgumentException for an empty address instead of failing the
        // task.
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new FirebaseException(EMPTY));
        }
        if (!EMAIL.matcher(email.trim()).matches()) {
            return Tasks.forException(new FirebaseException(BAD_EMAIL));
        }
        if (!emailAccounts.containsKey(key(email))) {
            return Tasks.forException(new FirebaseException(NO_USER));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number;
            try {
                number = PhoneAuthProvider.checkCode(phone.verificationId, phone.getSmsCode());
            } catch (FirebaseException e) {
                return Tasks.forException(e);
            }
            return signIn(providerUser("phone:" + number, null, null, null));
        }
        // Firebase throws NullPointerException for a null credential, while this stub fails the
        // task.
        if (credential == null || TextUtils.isEmpty(credential.token)) {
            return fail(EMPTY);
        }
        JSONObject claims = "google.com".equals(credential.provider) ? GoogleAuthProvider.claims(credential.token) : null;
        if (claims != null) {
            String picture = claims.optString("picture", null);
            return signIn(providerUser("google.com:" + claims.optString("sub"), claims.optString("email", null),
                    claims.optString("name", null), picture == null ? null : Uri.parse(picture)));
        }
        // Any non-empty token is accepted here, where Firebase checks the token with the provider
        // and fails the task when the provider rejects it.
        return signIn(providerUser(credential.provider + ":" + credential.token, null, null, null));
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return fail(EMPTY);
        }
        return fail(BAD_CUSTOM_TOKEN);
    }

    public synchronized void signOut() {
        // No AuthStateListener is told here, since this stub has no addAuthStateListener; Firebase
        // notifies its listeners on sign-out.
        currentUser = null;
    }

    private FirebaseUser providerUser(String key, String email, String name, Uri photo) {
        FirebaseUser user = providerUsers.get(key);
        if (user == null) {
            user = new FirebaseUser(newUid(), email, name, photo);
            providerUsers.put(key, user);
        }
        return user;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /**
     * Every failure is a plain FirebaseException here, while Firebase raises subclasses such as
     * FirebaseAuthInvalidUserException, FirebaseAuthInvalidCredentialsException,
     * FirebaseAuthUserCollisionException and FirebaseAuthWeakPasswordException. Callers can test
     * for those with instanceof.
     */
    private static Task<AuthResult> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }

    private static String checkEmailAndPassword(String email, String password) {
        // Firebase throws IllegalArgumentException with the EMPTY message in this case instead of
        // failing the task.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return EMPTY;
        }
        if (!EMAIL.matcher(email.trim()).matches()) {
            return BAD_EMAIL;
        }
        return null;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(java.util.Locale.US);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private static final class EmailAccount {
        final String password;
        final FirebaseUser user;

        EmailAccount(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }
}
