package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

/**
 * This class is the same as the {@link DownloadedPhoto} class extending it with {@link DataBaseModel}
 */
public class DownloadedPhotoEntity extends DownloadedPhoto implements DataBaseModel
{
	/**
	 * Row id in DOWNLOADEDPHOTO. It stays 0 until set, and getValues reads 0 as "no row yet".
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
