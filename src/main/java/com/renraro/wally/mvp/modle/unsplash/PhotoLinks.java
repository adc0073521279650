/*
 * Holds a photo's four link strings, which Gson fills from the matching JSON keys. Only download
 * has a getter; the other three are reached from within this package.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo's API and web addresses; download is where the image file is fetched from. Fields are
 * read and written directly by PhotoLinksCursorHelper.
 */
public class PhotoLinks implements Serializable {

    @SerializedName("self")
    String self;

    @SerializedName("html")
    String html;

    @SerializedName("download")
    String download;

    @SerializedName("download_location")
    String downloadLocation;

    public String getDownload() {
        return download;
    }
}
