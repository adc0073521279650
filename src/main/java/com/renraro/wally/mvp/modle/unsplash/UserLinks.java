/*
 * Plain link holder that Gson fills from the JSON keys named in each annotation. The fields are
 * package-private, and a key missing from the JSON leaves its field null.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's API and web addresses. Fields are read and written directly by UserLinksCursorHelper.
 */
public class UserLinks implements Serializable {

    @SerializedName("self")
    String self;

    @SerializedName("html")
    String html;

    @SerializedName("photos")
    String photos;

    @SerializedName("likes")
    String likes;

    @SerializedName("portfolio")
    String portfolio;

    @SerializedName("following")
    String following;

    @SerializedName("followers")
    String followers;
}
