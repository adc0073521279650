/*
 * Holds one photo as Gson parses it from the API's JSON under the @SerializedName keys, with
 * nested User, Urls, PhotoLinks and Category objects. Every nested type is Serializable too, so
 * the whole object graph can travel in one Intent extra. Only some fields have getters; the others
 * are read directly from within this package.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A photo as the Unsplash API returns it. Serializable, because screens pass it in an Intent
 * extra keyed by the class's simple name. Fields are read and written directly by
 * PhotoCursorHelper.
 */
public class Photo implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * These are the pixel dimensions of the original image; together they give its aspect ratio.
     */
    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    /**
     * Dominant colour as "#RRGGBB".
     */
    @SerializedName("color")
    String color;

    @SerializedName("likes")
    int likes;

    @SerializedName("liked_by_user")
    boolean likedByUser;

    @SerializedName("description")
    String description;

    /**
     * The author.
     */
    @SerializedName("user")
    User user;

    /**
     * Stays null when the JSON lacks this key, because Gson leaves absent fields at their default.
     */
    @SerializedName("current_user_collections")
    List<String> currentUserCollections;

    @SerializedName("urls")
    Urls urls;

    @SerializedName("categories")
    List<Category> categories;

    @SerializedName("links")
    PhotoLinks links;

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }

    public int getLikes() {
        return likes;
    }

    public User getUser() {
        return user;
    }

    public Urls getUrls() {
        return urls;
    }

    public PhotoLinks getLinks() {
        return links;
    }
}
