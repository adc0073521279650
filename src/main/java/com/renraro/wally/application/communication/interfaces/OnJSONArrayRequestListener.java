/*
 * Callback that receives a parsed JSON array response, plus inherited error reporting.
 */
package com.renraro.wally.application.communication.interfaces;

import org.json.JSONArray;

public interface OnJSONArrayRequestListener extends OnJSONRequestErrorListener {
    void OnResponse(JSONArray response);
}
