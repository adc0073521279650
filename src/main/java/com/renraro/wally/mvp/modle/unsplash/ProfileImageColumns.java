/*
 * Names the three PROFILEIMAGE columns, which ProfileImageCursorHelper reads as strings, and flags
 * each of them as primitive.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum ProfileImageColumns {

	    small("small", true)
		,medium("medium", true)
		,large("large", true)
		;
	
		private final String column_name;
        private final boolean column_is_primitive;
	
		ProfileImageColumns(String column_name, boolean column_is_primitive) {
			this.column_name = column_name;
            this.column_is_primitive = column_is_primitive;
		}	
	
		public String getName() {
			return column_name;
		}
        
        public boolean isPrimitive() {
            return column_is_primitive;
        }
		
		
	}
