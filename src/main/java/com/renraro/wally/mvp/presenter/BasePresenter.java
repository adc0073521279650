/*
 * Presenter base that keeps the Context it was built with, so subclasses can read resources and
 * strings. Attaching and detaching the view come from the Mosby parent, and getView returns null
 * once the view is detached.
 */
package com.renraro.wally.mvp.presenter;

import android.content.Context;
import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Base of the app's presenters: Mosby's view handling (attachView, getView, isViewAttached,
 * detachView) plus the Context the presenter was made with.
 */
public class BasePresenter<V extends MvpView> extends MvpBasePresenter<V> {

    /**
     * The screen the presenter was created for; sign-in calls cast it to AppCompatActivity.
     */
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * Reads a string resource through the presenter's context.
     */
    protected String getString(@StringRes int resId) {
        // Needs a non-null context. If resId names no string resource, Resources throws.
        return context.getString(resId);
    }
}
