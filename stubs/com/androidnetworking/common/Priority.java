/* Stand-in for Fast Android Networking (not served): request priority. A queued request with a
   higher priority runs before lower ones (see AndroidNetworking's queue). */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    /**
     * The library's Priority also has IMMEDIATE, which this stub lacks.
     */
    HIGH
}
