/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.renraro.wally;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renraro.wally.permission.C2D_MESSAGE";
    }
}
