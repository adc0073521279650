/*
 * Adds a database row id to PhotoLinks; the cursor helper sets it when reading rows and checks it
 * when saving.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

/**
 * Generated class for {@link PhotoLinks}
 */
     public class PhotoLinksEntity extends PhotoLinks implements DataBaseModel {
			/**
			 * Stays zero until set, and getValues leaves out _id for zero, so an insert lets the
			 * table pick the id.
			 */
			long _id;

 @Override public long getDatabaseModelId() {
	return _id;
}

 @Override public void setDatabaseModelId(long id){
	this._id = id;
}
}
