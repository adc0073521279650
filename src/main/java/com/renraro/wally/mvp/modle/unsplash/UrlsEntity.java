/*
 * Extends Urls with the _id that DataBaseModel exposes, so stored rows keep their ids.
 */
package com.renraro.wally.mvp.modle.unsplash;

import fr.lanvelor.android.freezer.DataBaseModel;

public class UrlsEntity extends Urls implements DataBaseModel {

   /**
    * Stays 0 until set; the cursor helper treats 0 as not yet stored.
    */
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
