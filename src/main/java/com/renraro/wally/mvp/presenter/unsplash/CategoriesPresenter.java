/*
 * Fetches the Unsplash category list for an attached CategoriesView. getCategories turns on the
 * view's progress state and sends a GET request with the shared Unsplash headers. It then hands
 * the parsed category collection, or an HTTP reason phrase, back to that same view. Nothing
 * happens when no view is attached.
 */
package com.renraro.wally.mvp.presenter.unsplash;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.renraro.wally.R;
import com.renraro.wally.application.communication.HttpStatus;
import com.renraro.wally.mvp.modle.unsplash.Category;
import com.renraro.wally.mvp.presenter.BasePresenter;
import com.renraro.wally.mvp.presenter.interfaces.Headers;
import com.renraro.wally.mvp.views.CategoriesView;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;

public class CategoriesPresenter extends BasePresenter {

    public CategoriesPresenter(Context context) {
        super(context);
    }

    public void getCategories() {
        if (isViewAttached()) {
            // The view is captured once before the request is sent, so both callbacks report to
            // the view that was attached at call time.
            final CategoriesView categoriesView = (CategoriesView) getView();
            // loadMore is false because the category list is loaded in one request, with no
            // paging.
            categoriesView.showProgress(true, false);
            // The full URL is the API base plus the path held in the categories string resource.
            // The tag names this request within the networking library.
            AndroidNetworking.get("https://api.unsplash.com/" + getString(R.string.categories)).
                    addHeaders(Headers.UnsplashHeaders.base()).
                    setTag("categories").
                    build().
                    getAsParsed(new TypeToken<Collection<Category>>() {
                    }, new ParsedRequestListener<Collection<Category>>() {
                        @Override
                        public void onResponse(Collection<Category> response) {
                            categoriesView.showCategories(response);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The numeric error code is looked up as an HttpStatus, and only that
                            // status's reason phrase reaches the view.
                            categoriesView.showError(HttpStatus.valueOf(anError.getErrorCode()).getReasonPhrase());
                        }
                    });
        }
    }
}
