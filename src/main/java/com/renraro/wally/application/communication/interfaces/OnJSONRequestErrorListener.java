/*
 * Error callback shared by the JSON and string request listeners, giving the HTTP status, response
 * headers and network time.
 */
package com.renraro.wally.application.communication.interfaces;

import java.util.Map;

public interface OnJSONRequestErrorListener {
    void OnError(int status, Map<String, String> headers, long networkTimeMs);
}
