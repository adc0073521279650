/*
 * Persistent form of CategoryLinks whose _id holds its table row id, read and written by the
 * cursor helper through DataBaseModel.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

@SuppressWarnings("unused")
public class CategoryLinksEntity extends CategoryLinks implements DataBaseModel {
    long _id;

    public long getDatabaseModelId() {
        return _id;
    }

    public void setDatabaseModelId(long databaseModelId) {
        this._id = databaseModelId;
    }
}
