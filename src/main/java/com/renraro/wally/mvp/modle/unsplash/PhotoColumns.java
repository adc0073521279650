package com.renraro.wally.mvp.modle.unsplash;

/** 
 * This enum defines the different columns in the database and a boolean attribut stating if there are of primitive type
 */
public enum PhotoColumns {
	/**
	 * Names match the Photo fields. Primitive columns are stored in PHOTO itself, the others
	 * through join tables or PrimitiveCursorHelper.
	 */
	id("id", true),
	createdAt("createdAt", true),
	updatedAt("updatedAt", true),
	width("width", true),
	height("height", true),
	color("color", true),
	likes("likes", true),
	likedByUser("likedByUser", true),
	description("description", true),
	user("user", false),
	currentUserCollections("currentUserCollections", false),
	urls("urls", false),
	categories("categories", false),
	links("links", false);

	private PhotoColumns(String columnName, boolean columnIsPrimitive) {
		this.column_name = columnName;
		this.column_is_primitive = columnIsPrimitive;
	}

	private final String column_name;
	private final boolean column_is_primitive;

	public String getName() {
		return column_name;
	}

	public boolean isPrimitive() {
		return column_is_primitive;
	}
}
