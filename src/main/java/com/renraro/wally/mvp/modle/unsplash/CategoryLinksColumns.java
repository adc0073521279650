/*
 * Names the two stored CategoryLinks fields, self and photos; both are flagged primitive, as
 * CategoryColumns flags its plain columns.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum CategoryLinksColumns {
	self("self", true),
	photos("photos", true);

    private final String column_name; 
	private final boolean column_is_primitive;

	CategoryLinksColumns(String name, boolean is_primitive) {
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
