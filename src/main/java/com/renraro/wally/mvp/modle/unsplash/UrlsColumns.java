/*
 * Lists the five URLS table columns, each with its SQL name and a primitive flag. All five are
 * marked primitive, so a query builder's field list keeps every one.
 */
package com.renraro.wally.mvp.modle.unsplash;

/** Attribute Instance Names*/
public enum UrlsColumns {
   raw("raw", true),
   
   full("full", true),
   
   regular("regular", true),
   
   small("small", true),
   
   thumb("thumb", true);
   
   private final String column_name;
   private final boolean column_is_primitive;
   
   UrlsColumns(String name, boolean primitive){
      column_name = name;
      column_is_primitive = primitive;
   }

   public String getName(){
      return column_name;
   }

   public boolean isPrimitive(){
      return column_is_primitive;
   }
   
}//end Attribute Class UrlsColumns
