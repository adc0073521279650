/*
 * Builds the fixed request headers that the presenters attach to their Unsplash calls: a client-ID
 * authorization value, the API version and a per-page value.
 */
package com.renraro.wally.mvp.presenter.interfaces;

import java.util.HashMap;

public interface Headers {

    class UnsplashHeaders {
        private static final String AUTH = "Authorization";
        private static final String VERSION = "v1";
        private static final String API_VERSION = "Accept-Version";

        /**
         * Creates a new map on each call, so a caller can change its own copy without affecting
         * other requests.
         */
        public static HashMap<String, String> base() {
            HashMap<String, String> params = new HashMap<>();
            params.put(AUTH, "Client-ID " + "YOUR_UNSPLASH_ACCESS_KEY");
            params.put(API_VERSION, VERSION);
            params.put("X-Per-Page", String.valueOf(100));
            return params;
        }
    }
}
