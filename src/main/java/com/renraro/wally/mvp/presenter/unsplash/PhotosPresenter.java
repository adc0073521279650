/*
 * Drives photo screens from the Unsplash API and a local store. getPhotos, getPhotoByCategory and
 * searchPhotos each send a paged GET with the shared headers and push the parsed photos, or an
 * HTTP reason phrase, to the attached PhotosView. download saves one photo under external storage
 * while reporting progress to a PhotoView, then records it through two entity managers.
 * getDownloadedPhotos reads those stored photos back. Each method first checks that a view is
 * attached and casts it to the type it needs, so the matching view must be attached before
 * calling.
 */
package com.renraro.wally.mvp.presenter.unsplash;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.renraro.wally.R;
import com.renraro.wally.application.communication.HttpStatus;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhoto;
import com.renraro.wally.mvp.modle.unsplash.DownloadedPhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.Photo;
import com.renraro.wally.mvp.modle.unsplash.PhotoEntityManager;
import com.renraro.wally.mvp.modle.unsplash.Search;
import com.renraro.wally.mvp.presenter.BasePresenter;
import com.renraro.wally.mvp.presenter.interfaces.Headers;
import com.renraro.wally.mvp.views.PhotoView;
import com.renraro.wally.mvp.views.PhotosView;
import com.google.gson.reflect.TypeToken;

import fr.lanvelor.android.freezer.async.SimpleCallback;

import java.util.Collection;
import java.util.List;

public class PhotosPresenter extends BasePresenter {
    public static final String TAG = PhotosPresenter.class.getSimpleName();

    public PhotosPresenter(Context context) {
        super(context);
    }

    public void getPhotos(final int page, int perPage, String orderBy) {
        if (isViewAttached()) {
            final PhotosView photosView = (PhotosView) getView();
            // page > 0 becomes the loadMore flag: getPhotos(0, …) calls showProgress(true, false),
            // while getPhotos(2, …) calls showProgress(true, true).
            photosView.showProgress(true, page > 0);
            // addPathParameter fills {page}, {per_page} and {order_by} placeholders in the URL
            // taken from the photos string resource.
            AndroidNetworking.get("https://api.unsplash.com/" + getString(R.string.photos)).
                    addHeaders(Headers.UnsplashHeaders.base()).
                    addPathParameter("page", String.valueOf(page)).
                    addPathParameter("per_page", String.valueOf(perPage)).
                    addPathParameter("order_by", orderBy).
                    setTag("photos").
                    build().
                    getAsParsed(new TypeToken<Collection<Photo>>() {
                    }, new ParsedRequestListener<Collection<Photo>>() {
                        @Override
                        public void onResponse(Collection<Photo> response) {
                            photosView.showPhotos(response);
                            Log.d(TAG, "onResponse: " + response.size());
                        }

                        @Override
                        public void onError(ANError anError) {
                            photosView.showError(HttpStatus.valueOf(anError.getErrorCode()).getReasonPhrase());
                        }
                    });
        }
    }

    /**
     * Skips the network when the photo's id is already in the local photo store. Otherwise it
     * streams the file to wally/<id>.jpg under external storage.
     */
    public void download(Photo item) {
        if (isViewAttached()) {
            PhotoView photoView = (PhotoView) getView();
            PhotoEntityManager photoEntityManager = new PhotoEntityManager();
            // A null result means the photo has not been stored yet. The store is written only
            // after a completed download, so a failed download can be retried.
            Photo existPhoto = photoEntityManager.select().id().equalsTo(item.getId()).first();
            if (existPhoto == null) {
                // The request is tagged with the photo id, and the file name is the id plus .jpg.
                // The same directory and name are rebuilt in onDownloadComplete.
                AndroidNetworking.download(item.getLinks().getDownload(), Environment.getExternalStorageDirectory().getPath() + "/wally", item.getId() + ".jpg").
                        addHeaders(Headers.UnsplashHeaders.base()).
                        setTag(item.getId()).
                        setPriority(Priority.MEDIUM).
                        build().
                        setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {
                                // Float division keeps the fraction before scaling. For example,
                                // 512 of 2048 bytes gives 0.25 × 100 = 25.
                                int progress = (int) ((((float) bytesDownloaded) / totalBytes) * 100);
                                photoView.showProgress(progress);
                            }
                        }).
                        startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                photoView.showContent(getString(R.string.message_download));
                                // The stored Photo and the DownloadedPhoto are written only here,
                                // after the file is complete. The DownloadedPhoto pairs the photo
                                // id with the saved file's path.
                                PhotoEntityManager photoEntityManager = new PhotoEntityManager();
                                photoEntityManager.add(item);
                                DownloadedPhotoEntityManager downloadedPhotoEntityManager = new DownloadedPhotoEntityManager();
                                // This path must match the directory and file name passed to
                                // download above, or the stored record will point to a different
                                // file.
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/wally" + "/" + item.getId() + ".jpg";
                                downloadedPhotoEntityManager.add(new DownloadedPhoto().
                                        withFilePath(filePath).
                                        withPhotoId(item.getId())
                                );

                            }

                            @Override
                            public void onError(ANError error) {
                                // Unlike the list requests, a download failure shows the error's
                                // localized message rather than an HTTP reason phrase.
                                photoView.showError(error.getLocalizedMessage());
                            }
                        });
            } else {
                // An already stored photo is reported through showError, and no request is made.
                photoView.showError("Image already downloaded");
            }
        }
    }

    /**
     * Works like getPhotos, but the URL comes from the category_photos resource and the category
     * number also fills a {category} placeholder.
     */
    public void getPhotoByCategory(int category, final int page, int perPage, String orderBy) {
        if (isViewAttached()) {
            final PhotosView photosView = (PhotosView) getView();
            photosView.showProgress(true, page > 0);
            AndroidNetworking.get("https://api.unsplash.com/" + getString(R.string.category_photos)).
                    addHeaders(Headers.UnsplashHeaders.base()).
                    addPathParameter("page", String.valueOf(page)).
                    addPathParameter("per_page", String.valueOf(perPage)).
                    addPathParameter("order_by", orderBy).
                    addPathParameter("category", String.valueOf(category)).
                    setTag("category_photos").
                    build().
                    getAsParsed(new TypeToken<Collection<Photo>>() {
                    }, new ParsedRequestListener<Collection<Photo>>() {
                        @Override
                        public void onResponse(Collection<Photo> response) {
                            photosView.showPhotos(response);
                            Log.d(TAG, "onResponse: " + response.size());
                        }

                        @Override
                        public void onError(ANError anError) {
                            photosView.showError(HttpStatus.valueOf(anError.getErrorCode()).getReasonPhrase());
                        }
                    });
        }
    }

    /**
     * Searches by query with paging but no order_by. The response is parsed as a Search wrapper,
     * not as a bare collection.
     */
    public void searchPhotos(String query, final int page, int perPage) {
        if (isViewAttached()) {
            if (isViewAttached()) {
                final PhotosView photosView = (PhotosView) getView();
                photosView.showProgress(true, page > 0);
                AndroidNetworking.get("https://api.unsplash.com/" + getString(R.string.search)).
                        addHeaders(Headers.UnsplashHeaders.base()).
                        addPathParameter("page", String.valueOf(page)).
                        addPathParameter("per_page", String.valueOf(perPage)).
                        addPathParameter("query", query).
                        setTag("search").
                        build().
                        getAsParsed(new TypeToken<Search>() {
                        }, new ParsedRequestListener<Search>() {
                            @Override
                            public void onResponse(Search response) {
                                // Only the wrapper's results reach the view.
                                photosView.showPhotos(response.getResults());
                            }

                            @Override
                            public void onError(ANError anError) {
                                photosView.showError(HttpStatus.valueOf(anError.getErrorCode()).getReasonPhrase());
                            }
                        });
            }
        }
    }

    /**
     * Loads the locally stored photos instead of calling the network. An empty store is reported
     * as an error.
     */
    public void getDownloadedPhotos() {
        if (isViewAttached()) {
            final PhotosView photosView = (PhotosView) getView();
            photosView.showProgress(true, false);
            final PhotoEntityManager photoEntityManager = new PhotoEntityManager();
            if (photoEntityManager.select() != null) {
                // The query runs asynchronously, and only the success callback is handled here.
                photoEntityManager.select().async(new SimpleCallback<List<Photo>>() {
                    @Override
                    public void onSuccess(List<Photo> data) {
                        if (!data.isEmpty()) {
                            // When the asynchronous result is not empty, the photos shown come
                            // from a second, synchronous asList query rather than from data.
                            List<Photo> photos = photoEntityManager.select().asList();
                            photosView.showPhotos(photos);
                        } else {
                            // An empty store goes to showError with the empty-content placeholder
                            // text.
                            photosView.showError(getString(R.string.progressActivityEmptyContentPlaceholder));
                        }
                    }
                });
            }
        }
    }
}
