/*
 * Lists the stored Category fields with their column names. Links is flagged non-primitive because
 * it lives in its own table, reached through a join table.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum CategoryColumns {
	id("id", true),
	title("title", true),
	photoCount("photoCount", true),
	
	links("links", false);

    private final String column_name; 
	private final boolean column_is_primitive;

	CategoryColumns(String name, boolean is_primitive) {
	   column_name = name;
	   column_is_primitive = is_primitive;
	}
	
	public String getName() {
		return column_name;
	}

	public boolean isPrimitive() {
		return column_is_primitive;
	}
}
