/*
 * Binds Realm query results of Image to RealmModelAdapter, passing the context and the auto-update
 * flag straight through.
 */
package com.renraro.wally.ui.adapter;

import android.content.Context;

import com.renraro.wally.mvp.modle.entitiys.Image;

import io.realm.RealmResults;

public class RealmImagesAdapter extends RealmModelAdapter<Image> {
    public RealmImagesAdapter(Context context, RealmResults<Image> realmResults, boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }
}
