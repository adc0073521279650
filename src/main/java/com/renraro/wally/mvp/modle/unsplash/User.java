/*
 * Holds one photo author as Gson parses it from the nested user object, including counters, a
 * nested ProfileImage and UserLinks. It is Serializable so it can travel with its Photo in an
 * Intent extra. Getters cover the username, name and profile image; the other fields are read from
 * within this package.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The author of a photo, as nested in the API's photo JSON. Fields are read and written directly
 * by UserCursorHelper.
 */
public class User implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("updated_at")
    String updatedAt;

    /**
     * Profile handle, as in https://unsplash.com/@username.
     */
    @SerializedName("username")
    String username;

    @SerializedName("name")
    String name;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("twitter_username")
    String twitterUsername;

    @SerializedName("portfolio_url")
    String portfolioUrl;

    @SerializedName("bio")
    String bio;

    @SerializedName("location")
    String location;

    /**
     * These counts default to 0 when the JSON omits them, because they are primitive ints.
     */
    @SerializedName("total_likes")
    int totalLikes;

    @SerializedName("total_photos")
    int totalPhotos;

    @SerializedName("total_collections")
    int totalCollections;

    @SerializedName("profile_image")
    ProfileImage profileImage;

    @SerializedName("links")
    UserLinks links;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public ProfileImage getProfileImage() {
        return profileImage;
    }
}
