/*
 * Adds a row id to UserLinks, read and set through DataBaseModel; the helpers treat zero as a row
 * not yet stored.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

/**
 * Database entity for the UserLinks model
 */

public class UserLinksEntity extends UserLinks implements DataBaseModel {

    long _id;

    @Override
    public long getDatabaseModelId() {
        return _id;
    }

    @Override
    public void setDatabaseModelId(long databaseModelId) {
        _id = databaseModelId;
    }


}
