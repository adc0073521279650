/*
 * Category that also holds its SQLite row id, read and set through DataBaseModel.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

public class CategoryEntity extends Category implements DataBaseModel {
	long _id;

	@Override
	public long getDatabaseModelId() {
		return _id;
	}

	@Override
	public void setDatabaseModelId(long id) {
		this._id = id;
	}

}
