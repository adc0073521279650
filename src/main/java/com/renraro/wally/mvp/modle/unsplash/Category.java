/*
 * Holds one category as Gson parses it from the API's JSON under the @SerializedName keys. Getters
 * give read-only access to the id, title and photo count.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo category. Serializable, because the category list passes it in an Intent extra keyed by
 * the class's simple name. Fields are read and written directly by CategoryCursorHelper.
 */
public class Category implements Serializable {

    /**
     * The API's numeric id; it is what the category photos request is made with.
     */
    @SerializedName("id")
    int id;

    @SerializedName("title")
    String title;

    @SerializedName("photo_count")
    int photoCount;

    /**
     * Holds the category's nested addresses; this class has no getter for it.
     */
    @SerializedName("links")
    CategoryLinks links;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
