/*
 * Realm-persisted record of one image: a numeric id, the remote URL and a local file path. Because
 * it is Serializable, it can also be placed in an Intent or Bundle extra.
 */
package com.renraro.wally.mvp.modle.entitiys;

import io.realm.RealmObject;

import java.io.Serializable;

public class Image extends RealmObject implements Serializable {

    private int id;
    private String imageUrl;
    private String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
