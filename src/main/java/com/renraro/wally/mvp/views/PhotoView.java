/*
 * Single-photo view contract adding percentage download progress and an image-path callback.
 */
package com.renraro.wally.mvp.views;

public interface PhotoView extends BaseView<String> {
    void showProgress(int progress);
    void showImagePath();
}
