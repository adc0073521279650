/*
 * Adds a database row id to ProfileImage so the cursor helper can read, store and update it; the
 * helper treats an id of 0 as an object not yet stored.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

public class ProfileImageEntity extends ProfileImage implements DataBaseModel {

	long _id;

    @Override
    public long getDatabaseModelId() {
        return _id;
    }

    @Override
    public void setDatabaseModelId(long p_id) {
        _id = p_id;
    }
}
