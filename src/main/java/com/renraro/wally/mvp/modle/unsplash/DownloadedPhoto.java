package com.renraro.wally.mvp.modle.unsplash;

import java.io.Serializable;

/**
 * Class to store downloaded photo information
 */
public class DownloadedPhoto implements Serializable {

    /**
     * Id of the downloaded photo
     */
    public String photoId;

    /**
     * File path of the downloaded photo
     */
    public String filePath;

    public String getPhotoId() {
        return photoId;
    }

    /**
     * Setters return this so a photo can be built in one chain, e.g. new
     * DownloadedPhoto().withPhotoId(id).withFilePath(path).
     */
    public DownloadedPhoto withPhotoId(String photoId) {
        this.photoId = photoId;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadedPhoto withFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
