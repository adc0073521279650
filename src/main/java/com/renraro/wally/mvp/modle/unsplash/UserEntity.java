/*
 * Adds a row id to User, read and set through DataBaseModel; the cursor helpers treat zero as not
 * yet stored.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

/**
 * Database entity for the User model
 */

public class UserEntity extends User implements DataBaseModel {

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
