/*
 * Holds a category's two address strings, which Gson fills from the JSON keys self and photos. The
 * class has no accessors.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category's own address and the address of its photos. Fields are read and written directly by
 * CategoryLinksCursorHelper.
 */
public class CategoryLinks implements Serializable {

    @SerializedName("self")
    String self;

    @SerializedName("photos")
    String photos;
}
