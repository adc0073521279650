/*
 * Holds constant URL templates and preference keys. ApiConfig paths contain the literal
 * placeholders pageCount, pageQuery and app_key. Presenters swap these for real values with
 * String.replace after prefixing BASE_URL. ApplicationData names the preference entries the
 * wallpaper service reads.
 */
package com.renraro.wally.application.config;

public interface ApplicationConfig {

    /**
     * -------------------- Api Service Interface Config---------------------------*
     * store url and important fields .
     */

    public class ApiConfig {
        public static final String BASE_URL = "https://api.unsplash.com/";
        public static final String UNSPLASH_APPLICATION_KEY = "YOUR_UNSPLASH_ACCESS_KEY";
        public static final String APP_KEY = "app_key";
        public static final String PAGE_COUNT = "pageCount";
        public static final String PAGE_QUERY = "pageQuery";
        /**
         * Page size is fixed at 30 here and 20 for SEARCH. The placeholder words must not appear
         * anywhere else in a template, because replace swaps every occurrence.
         */
        public static final String PHOTOS = "photos?page="+PAGE_COUNT+"&per_page=30&client_id="+APP_KEY;
        public static final String CATEGORIES = "categories?client_id="+APP_KEY;
        public static final String SEARCH = "search/photos?query="+PAGE_QUERY+"&page="+PAGE_COUNT+"&per_page=20&client_id="+APP_KEY;
    }

    /**
     * -------------------- Application Config---------------------------*
     */

    public class ApplicationData {
        public static final String TIME_FOR_AUTO_WALLPAPER = "time_for_auto_wallpaper";
        public static final String IS_SCHEDULED = "is_scheduled";
        public static final String IMAGES = "images";

    }
}
