/*
 * Assigns WallyActivity's bottomNavigation and viewpager from the given root view after the base
 * binding runs, and sets them back to null on unbind.
 */
package com.renraro.wally.ui.activities;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.renraro.wally.R;

public class WallyActivity_ViewBinding<T extends WallyActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public WallyActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if either id is missing or holds another view type, so the
        // layout must contain both views.
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before super.unbind(), so its fields can still be
        // cleared afterwards.
        T target = this.target;

        super.unbind();

        target.bottomNavigation = null;
        target.viewpager = null;
    }
}
