/*
 * Callback that receives a parsed JSON object response, plus inherited error reporting.
 */
package com.renraro.wally.application.communication.interfaces;

import org.json.JSONObject;

public interface OnJSONRequestListener extends OnJSONRequestErrorListener {

    void OnResponse(JSONObject response);
}
