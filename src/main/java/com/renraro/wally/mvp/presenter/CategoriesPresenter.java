/*
 * Fetches the category list for a CategoriesView. loadCategories does nothing unless a view is
 * attached; otherwise it shows progress and sends a GET to the categories URL built by getUrl. On
 * success the listener turns each element of the JSON array into a Category with Gson and passes
 * the list to showContent. On failure it passes the HTTP status's reason phrase to showError. Both
 * paths hide progress and recheck the view, since it may detach while the request is in flight.
 */
package com.renraro.wally.mvp.presenter;

import com.android.volley.Request;
import com.renraro.wally.application.communication.HttpStatus;
import com.renraro.wally.application.communication.JSONArrayRequest;
import com.renraro.wally.application.communication.interfaces.OnJSONArrayRequestListener;
import com.renraro.wally.application.config.ApplicationConfig;
import com.renraro.wally.mvp.modle.entitiys.category.Category;
import com.renraro.wally.mvp.views.CategoriesView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesPresenter extends BasePresenter<CategoriesView> {

    public void loadCategories() {
        if (isViewAttached()) {
            getView().showProgress(true);
            new JSONArrayRequest<>()
                    .setUrl(getUrl())
                    .setMethod(Request.Method.GET)
                    .Request()
                    .setOnJSONRequestListener(new OnJSONArrayRequestListener() {
                        @Override
                        public void OnResponse(JSONArray response) {
                            if (getView() != null)
                                getView().showProgress(false);
                            try {
                                ArrayList<Category> categories = new ArrayList<>();
                                categories.clear();
                                // An empty array still reaches showContent, as an empty list. If
                                // an element is not a JSON object, getJSONObject throws and
                                // nothing is shown, though progress was already hidden above.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    categories.add(new Gson().fromJson(jsonObject.toString(), Category.class));
                                }

                                if (getView() != null) {
                                    getView().showProgress(false);
                                    getView().showContent(categories);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnError(int status, Map<String, String> headers, long networkTimeMs) {
                            if (getView() != null) {
                                getView().showProgress(false);
                                getView().showError(HttpStatus.valueOf(status).getReasonPhrase());
                            }
                        }
                    });
        }
    }

    private String getUrl() {
        // Substitutes the key into "categories?client_id=app_key", giving "categories?client_id="
        // followed by UNSPLASH_APPLICATION_KEY, after BASE_URL.
        String url = ApplicationConfig.ApiConfig.BASE_URL + ApplicationConfig.ApiConfig.CATEGORIES;
        url = url
                .replace(ApplicationConfig.ApiConfig.APP_KEY, ApplicationConfig.ApiConfig.UNSPLASH_APPLICATION_KEY);
        return url;
    }
}
