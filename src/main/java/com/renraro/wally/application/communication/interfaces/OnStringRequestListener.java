package com.renraro.wally.application.communication.interfaces;

/**
 * For final string {JSON OR HTML ...} result .
 * same as OnJSONArrayRequestListener
 * but return string as a result .
 */

public interface OnStringRequestListener extends OnJSONRequestErrorListener {

    /**
     * Receives the body text unparsed; reading it is left to the caller.
     */
    void OnResponse(String response);
}
