/* Stand-in for Fast Android Networking (not served): the error a request reports. */
package com.androidnetworking.error;

/**
 * A failed request. getErrorCode() is the HTTP status for an error answer from the server, and 0
 * when no usable answer came (connection failure, unreadable body, file not written). The message
 * (getMessage / getLocalizedMessage) says what went wrong, e.g. "404 Not Found".
 */
public class ANError extends Exception {

    /**
     * Only the code and message are kept here; the library's ANError also carries an error body,
     * detail and response.
     */
    private final int errorCode;

    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
