package com.renraro.wally.mvp.modle.unsplash;

/**
 * Names match the PHOTOLINKS create statement. All four are primitive, stored as text columns in
 * that table rather than through a join table.
 */
public enum PhotoLinksColumns {
   self("self", true),
   html("html", true),
   download("download", true),
   downloadLocation("downloadLocation", true),;

   private final String column_name;
   private final boolean column_is_primitive;

   PhotoLinksColumns(String name, boolean isPrimitive){
      column_name = name;
      column_is_primitive = isPrimitive;
   }

   /**
    * Get name in database of this column
    * @return the name of the column in database
    */
   public String getName(){
      return column_name;
   }


   /**
    * Check if this column is primitive
    * @return true if this column is not linked to another table
    */
   public boolean isPrimitive(){
      return column_is_primitive;
   }


}
