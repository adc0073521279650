/*
 * Lists the columns of a user record, each pairing its SQL column name with a flag that says
 * whether the value is primitive; only profileImage and links are not.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum UserColumns {

    id("id", true),
    updatedAt("updatedAt", true),
    username("username", true),
    name("name", true),
    firstName("firstName", true),
    lastName("lastName", true),
    twitterUsername("twitterUsername", true),
    portfolioUrl("portfolioUrl", true),
    bio("bio", true),
    location("location", true),
    totalLikes("totalLikes", true),
    totalPhotos("totalPhotos", true),
    totalCollections("totalCollections", true),
    /**
     * The matching flag in UrlsColumns decides, in UrlsQueryBuilder.execute, whether a chosen
     * field is added to an explicit select list.
     */
    profileImage("profileImage", false),
    links("links", false)
    ;

    private final String column_name;
    private final boolean column_is_primitive;

    UserColumns(String columnName, boolean columnIsPrimitive) {
        this.column_name = columnName;
        this.column_is_primitive = columnIsPrimitive;
    }

    /**
     * The stored text always equals the constant's own name here.
     */
    public String getName() {
        return column_name;
    }

    public boolean isPrimitive() {
        return column_is_primitive;
    }

}
