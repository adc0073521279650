/*
 * Names the stored DownloadedPhoto columns, each with a primitive flag; both are flagged true, the
 * flag CategoryQueryBuilder checks on its own columns when choosing what to select.
 */
package com.renraro.wally.mvp.modle.unsplash;

public enum DownloadedPhotoColumns {

    photoId("photoId", true),
    filePath("filePath", true)
    ;

    private final String column_name;
    private final boolean column_is_primitive;

    private DownloadedPhotoColumns(String name, boolean is_primitive) {
        this.column_name = name;
        this.column_is_primitive = is_primitive;
    }

    public String getName() {
        return column_name;
    }
    public boolean isPrimitive() {
        return column_is_primitive;
    }

}
