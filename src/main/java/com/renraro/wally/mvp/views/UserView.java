/*
 * User view contract: base view plus display of a signed-in Firebase user.
 */
package com.renraro.wally.mvp.views;

import com.google.firebase.auth.FirebaseUser;

public interface UserView extends BaseView<String> {

    void showUser(FirebaseUser user);
}
