/*
 * Holds the image addresses of one photo, one per size key in the JSON, filled by Gson. Getters
 * exist for regular, small and thumb; raw and full are reached only by direct field access within
 * the package.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sizes of a photo's image, largest first. Fields are read and written directly by
 * UrlsCursorHelper.
 */
public class Urls implements Serializable {

    @SerializedName("raw")
    String raw;

    @SerializedName("full")
    String full;

    @SerializedName("regular")
    String regular;

    @SerializedName("small")
    String small;

    @SerializedName("thumb")
    String thumb;

    public String getRegular() {
        return regular;
    }

    public String getSmall() {
        return small;
    }

    public String getThumb() {
        return thumb;
    }
}
