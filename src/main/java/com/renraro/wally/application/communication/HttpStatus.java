/*
 * Maps numeric HTTP status codes to enum constants that carry the standard reason phrase, so a
 * failed request's code can be shown as text. Each constant stores its code and its phrase.
 * valueOf searches the constants for an exact match. For an unlisted code it retries with the code
 * rounded down to its hundred, and every such hundred is listed.
 */
package com.renraro.wally.application.communication;

/**
 * HTTP status codes with their reason phrases, used to turn a request's error code into text for
 * the screen.
 */
public enum HttpStatus {
    /**
     * No HTTP status at all: the networking library reports 0 when the request got no usable
     * answer (no connection, unreadable body).
     */
    NETWORK_ERROR(0, "Network Error"),

    /**
     * These are the informational codes. valueOf maps an unlisted one such as 103 to CONTINUE,
     * because 103 / 100 * 100 = 100.
     */
    CONTINUE(100, "Continue"),
    SWITCHING_PROTOCOLS(101, "Switching Protocols"),
    PROCESSING(102, "Processing"),

    OK(200, "OK"),
    CREATED(201, "Created"),
    ACCEPTED(202, "Accepted"),
    NON_AUTHORITATIVE_INFORMATION(203, "Non-Authoritative Information"),
    NO_CONTENT(204, "No Content"),
    RESET_CONTENT(205, "Reset Content"),
    PARTIAL_CONTENT(206, "Partial Content"),
    MULTI_STATUS(207, "Multi-Status"),

    /**
     * No constant has the code 306, so valueOf(306) rounds it to 300 and returns MULTIPLE_CHOICES.
     */
    MULTIPLE_CHOICES(300, "Multiple Choices"),
    MOVED_PERMANENTLY(301, "Moved Permanently"),
    FOUND(302, "Found"),
    SEE_OTHER(303, "See Other"),
    NOT_MODIFIED(304, "Not Modified"),
    USE_PROXY(305, "Use Proxy"),
    TEMPORARY_REDIRECT(307, "Temporary Redirect"),
    PERMANENT_REDIRECT(308, "Permanent Redirect"),

    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    PAYMENT_REQUIRED(402, "Payment Required"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
    NOT_ACCEPTABLE(406, "Not Acceptable"),
    PROXY_AUTHENTICATION_REQUIRED(407, "Proxy Authentication Required"),
    REQUEST_TIMEOUT(408, "Request Timeout"),
    CONFLICT(409, "Conflict"),
    GONE(410, "Gone"),
    LENGTH_REQUIRED(411, "Length Required"),
    PRECONDITION_FAILED(412, "Precondition Failed"),
    PAYLOAD_TOO_LARGE(413, "Payload Too Large"),
    URI_TOO_LONG(414, "URI Too Long"),
    UNSUPPORTED_MEDIA_TYPE(415, "Unsupported Media Type"),
    REQUESTED_RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    EXPECTATION_FAILED(417, "Expectation Failed"),
    UNPROCESSABLE_ENTITY(422, "Unprocessable Entity"),
    LOCKED(423, "Locked"),
    FAILED_DEPENDENCY(424, "Failed Dependency"),
    UPGRADE_REQUIRED(426, "Upgrade Required"),
    PRECONDITION_REQUIRED(428, "Precondition Required"),
    TOO_MANY_REQUESTS(429, "Too Many Requests"),
    REQUEST_HEADER_FIELDS_TOO_LARGE(431, "Request Header Fields Too Large"),
    UNAVAILABLE_FOR_LEGAL_REASONS(451, "Unavailable For Legal Reasons"),

    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    NOT_IMPLEMENTED(501, "Not Implemented"),
    BAD_GATEWAY(502, "Bad Gateway"),
    SERVICE_UNAVAILABLE(503, "Service Unavailable"),
    GATEWAY_TIMEOUT(504, "Gateway Timeout"),
    HTTP_VERSION_NOT_SUPPORTED(505, "HTTP Version Not Supported"),
    INSUFFICIENT_STORAGE(507, "Insufficient Storage"),
    NETWORK_AUTHENTICATION_REQUIRED(511, "Network Authentication Required");

    /**
     * No two constants share a code, so the search in valueOf has at most one exact match. The
     * enum's ordinal plays no part in the lookup.
     */
    private final int value;
    private final String reasonPhrase;

    HttpStatus(int value, String reasonPhrase) {
        this.value = value;
        this.reasonPhrase = reasonPhrase;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * The status with this code. Never null, so callers can read the phrase at once: a code not
     * listed falls back to its class (e.g. 499 gives BAD_REQUEST, 599 INTERNAL_SERVER_ERROR), and 0
     * or any other code outside 100-599 gives NETWORK_ERROR.
     */
    public static HttpStatus valueOf(int statusCode) {
        // values() returns a fresh copy of the constant array on each call, so every lookup copies
        // it once.
        for (HttpStatus status : values()) {
            if (status.value == statusCode) {
                return status;
            }
        }
        // The recursive call never goes deeper than one level. Integer division rounds down (for
        // example 418 / 100 * 100 = 400), and each hundred from 100 to 500 is a listed constant,
        // so the scan finds it.
        if (statusCode >= 100 && statusCode < 600) {
            return valueOf(statusCode / 100 * 100);
        }
        return NETWORK_ERROR;
    }
}
