/*
 * Lists the seven USERLINKS columns by name, each flagged primitive. The names match the column
 * keys that UserLinksCursorHelper reads and writes.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum UserLinksColumns {

    self("self", true),

    html("html", true),

    photos("photos", true),

    likes("likes", true),

    portfolio("portfolio", true),

    following("following", true),

    followers("followers", true);

    private final String column_name;
    private final boolean column_is_primitive;

    UserLinksColumns(String column_name, boolean column_is_primitive) {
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
