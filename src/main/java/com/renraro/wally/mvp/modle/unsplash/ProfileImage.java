/*
 * Holds three avatar address strings, which Gson fills from the small, medium and large keys. Only
 * the medium one is exposed through a getter.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's avatar in three sizes. Fields are read and written directly by
 * ProfileImageCursorHelper.
 */
public class ProfileImage implements Serializable {

    @SerializedName("small")
    String small;

    @SerializedName("medium")
    String medium;

    @SerializedName("large")
    String large;

    public String getMedium() {
        return medium;
    }
}
