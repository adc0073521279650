package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

/**
 * This class is the same as the {@link Photo} class extending it with {@link DataBaseModel}
 */
public class PhotoEntity extends Photo implements DataBaseModel
{
	/**
	 * Row id in PHOTO. Join tables refer to it as photo_id, and it stays 0 until set.
	 */
	long _id;

	@Override
	public long getDatabaseModelId() 
	{
		return _id;
	}

	@Override
	public void setDatabaseModelId(long id) 
	{
		_id = id;
	}
}
