/*
 * Loads pages of photos for a PhotosView from three kinds of URL: the general photo list, a photo
 * list under a caller-given category URL, and a text search. Each public method shows progress,
 * builds its URL by substituting page, query and key into the ApiConfig templates, and sends a
 * GET. Its listener turns each JSON element into an UnSplash with Gson. Results reach the view
 * through showContent only after the view is checked, and failures map the HTTP status to a reason
 * phrase for showError. Only search uses an object request, because its array sits under
 * "results".
 */
package com.renraro.wally.mvp.presenter;

import android.net.Uri;

import com.android.volley.Request;
import com.renraro.wally.application.communication.HttpStatus;
import com.renraro.wally.application.communication.JSONArrayRequest;
import com.renraro.wally.application.communication.JSONObjectRequest;
import com.renraro.wally.application.communication.interfaces.OnJSONArrayRequestListener;
import com.renraro.wally.application.communication.interfaces.OnJSONRequestListener;
import com.renraro.wally.application.config.ApplicationConfig;
import com.renraro.wally.mvp.modle.entitiys.UnSplash;
import com.renraro.wally.mvp.views.PhotosView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosPresenter extends BasePresenter<PhotosView> {
    public void getHomeImages(int pageCount) {
        // getView() is called before the attachment check, so callers must only invoke this with a
        // view attached; getCategoryImage and searchPhotos share this precondition.
        getView().showProgress(true);
        if (isViewAttached())
            new JSONArrayRequest<>().setMethod(Request.Method.GET)
                    .setUrl(getUrl(pageCount))
                    .setOnJSONRequestListener(new OnJSONArrayRequestListener() {
                        @Override
                        public void OnError(int status, Map<String, String> headers, long networkTimeMs) {
                            if (getView() != null)
                                getView().showError(HttpStatus.valueOf(status).getReasonPhrase());
                        }

                        @Override
                        public void OnResponse(JSONArray response) {
                            try {
                                // Parsing happens only while a view is attached, so a response
                                // arriving after detach is dropped without work.
                                if (isViewAttached()) {
                                    ArrayList<UnSplash> unSplashes = new ArrayList<>();
                                    unSplashes.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        unSplashes.add(new Gson().fromJson(jsonObject.toString(), UnSplash.class));
                                    }

                                    if (getView() != null) {
                                        getView().showProgress(false);
                                        getView().showContent(unSplashes);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).Request();

    }


    /**
     * Fills the PHOTOS template: page 2 gives "photos?page=2&per_page=30&client_id=" plus the key,
     * appended to BASE_URL.
     */
    private String getUrl(int page) {
        String url = ApplicationConfig.ApiConfig.BASE_URL + ApplicationConfig.ApiConfig.PHOTOS;
        url = url.replace(ApplicationConfig.ApiConfig.PAGE_COUNT, String.valueOf(page))
                .replace(ApplicationConfig.ApiConfig.APP_KEY, ApplicationConfig.ApiConfig.UNSPLASH_APPLICATION_KEY);
        return url;
    }

    /**
     * Takes a full category URL rather than a path under BASE_URL, and appends "/photos..." to it.
     * For example, url X and page 3 give X + "/photos?page=3&per_page=30&client_id=" + key. The
     * replacements run over the whole string, so a "pageCount" or "app_key" inside the given URL
     * is replaced too.
     */
    private String getUrl(String url, int page) {
        url += "/" + ApplicationConfig.ApiConfig.PHOTOS;
        url = url.replace(ApplicationConfig.ApiConfig.PAGE_COUNT, String.valueOf(page))
                .replace(ApplicationConfig.ApiConfig.APP_KEY, ApplicationConfig.ApiConfig.UNSPLASH_APPLICATION_KEY);
        return url;
    }

    /**
     * The query goes in URL-encoded, so spaces and "&" stay inside it. Because the page is
     * replaced first, a query containing "pageCount" survives, but one containing "app_key" still
     * gets the key.
     */
    private String getSearchUrl(String query, int page) {
        // For example, query "red car" with page 1 gives
        // "search/photos?query=red%20car&page=1&per_page=20&client_id=" plus the key.
        String url = ApplicationConfig.ApiConfig.BASE_URL + ApplicationConfig.ApiConfig.SEARCH;
        url = url.replace(ApplicationConfig.ApiConfig.PAGE_COUNT, String.valueOf(page))
                .replace(ApplicationConfig.ApiConfig.PAGE_QUERY, Uri.encode(query))
                .replace(ApplicationConfig.ApiConfig.APP_KEY, ApplicationConfig.ApiConfig.UNSPLASH_APPLICATION_KEY);
        return url;
    }

    /**
     * Loads one page of photos under cateUrl using getUrl(String, int). The response is parsed
     * even after detach, but content is delivered only while a view is attached.
     */
    public void getCategoryImage(String cateUrl, int page, boolean pageChange) {
        getView().showProgress(true);
        if (isViewAttached()) {
            new JSONArrayRequest<>()
                    .setMethod(Request.Method.GET)
                    .setUrl(getUrl(cateUrl, page))
                    .setObjectRequest(new JSONObject())
                    .setOnJSONRequestListener(new OnJSONArrayRequestListener() {
                        @Override
                        public void OnError(int status, Map<String, String> headers, long networkTimeMs) {
                            if (isViewAttached())
                                getView().showError(HttpStatus.valueOf(status).getReasonPhrase());
                        }

                        @Override
                        public void OnResponse(JSONArray response) {
                            try {
                                ArrayList<UnSplash> unSplashes = new ArrayList<>();
                                unSplashes.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    unSplashes.add(new Gson().fromJson(jsonObject.toString(), UnSplash.class));
                                }

                                if (isViewAttached()) {
                                    getView().showProgress(false);
                                    getView().showContent(unSplashes);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .Request();
        }
    }

    /**
     * Search answers with a JSON object rather than an array, so this uses JSONObjectRequest and
     * reads the photos from its "results" field.
     */
    public void searchPhotos(String query, int pageCount, boolean pageChanged) {
        getView().showProgress(true);
        if (isViewAttached())
            new JSONObjectRequest<>().setMethod(Request.Method.GET)
                    .setUrl(getSearchUrl(query, pageCount))
                    .setObjectRequest(new JSONObject())
                    .setOnJSONRequestListener(new OnJSONRequestListener() {
                        @Override
                        public void OnError(int status, Map<String, String> headers, long networkTimeMs) {
                            if (isViewAttached())
                                getView().showError(HttpStatus.valueOf(status).getReasonPhrase());
                        }

                        @Override
                        public void OnResponse(JSONObject response) {
                            try {
                                // A response without a "results" array throws JSONException here.
                                // The exception is printed, and the view receives no content and
                                // keeps its progress indicator.
                                JSONArray jsonArray = response.getJSONArray("results");
                                ArrayList<UnSplash> unSplashes = new ArrayList<>();
                                unSplashes.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    unSplashes.add(new Gson().fromJson(jsonObject.toString(), UnSplash.class));
                                }

                                if (isViewAttached()) {
                                    getView().showProgress(false);
                                    getView().showContent(unSplashes);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }).Request();

    }

    /**
     * Only delegates to BasePresenter; the pending request callbacks above guard themselves with
     * getView() or isViewAttached().
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

    }

}
