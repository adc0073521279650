/*
 * Photo list view contract: base view plus delivery of a photo collection.
 */
package com.renraro.wally.mvp.views;

import com.renraro.wally.mvp.modle.unsplash.Photo;

import java.util.Collection;

public interface PhotosView extends BaseView<String> {

    void showPhotos(Collection<Photo> photos);
}
