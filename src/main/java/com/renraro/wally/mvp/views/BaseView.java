/*
 * Shared view contract: progress with a paging flag, error text, and content of type Type.
 */
package com.renraro.wally.mvp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface BaseView<Type> extends MvpView {
    void showProgress(boolean show, boolean loadMore);

    void showError(String error);

    void showContent(Type data);
}
