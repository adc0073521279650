/*
 * Builds and queues Volley requests that expect a JSON object reply, using a single shared
 * instance set up with chained setters. A caller fetches getInstance(), fills in the method, URL,
 * headers, body, listeners and tag, then calls Request(). Request() copies the current listeners
 * and headers into a JsonObjectRequest and hands it to the application's request queue under the
 * tag. Nothing is cleared afterwards, so a field a caller skips keeps the value the previous
 * caller gave it. Replies reach the object listener, and failures reach the error listener.
 */
package com.renraro.wally.application.communication;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renraro.wally.application.WallyApplication;
import com.renraro.wally.application.communication.interfaces.OnJSONRequestErrorListener;
import com.renraro.wally.application.communication.interfaces.OnJSONRequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type is whatever class the caller passes to setObjectRequest for Gson; the shared instance is
 * raw, so any object is accepted.
 */
public class JSONObjectRequest<Type>
{

	public static final String TAG = JSONObjectRequest.class.getSimpleName();
	private HashMap<String, String> headers;
	/**
	 * Left at 0 unless set, which Volley's Request.Method treats as GET.
	 */
	private int method;
	private String url;
	/**
	 * When this is null or empty, the request is queued under TAG.
	 */
	private String tag;
	private OnJSONRequestListener onJSONRequestListener;
	private OnJSONRequestErrorListener onJSONRequestErrorListener;
	private JSONObject jsonObject;
	
	/**
	 * The Gson output must be a JSON object. If it is not, the JSONException is logged and the
	 * body is cleared, so no earlier caller's body is sent.
	 */
	public JSONObjectRequest setObjectRequest(Type type)
	{
		try
		{
			// Gson's text must parse as an object; an array, a bare value, or the text null from a
			// null argument throws JSONException.
			this.jsonObject = new JSONObject(new Gson().toJson(type));
		}
		catch (JSONException e)
		{
			Log.d(TAG, "setObjectRequest: "+e.getMessage());
			this.jsonObject = null;
		}
		return this;
	}
	
	/**
	 * Passing null is allowed; getJsonObject then supplies an empty object.
	 */
	public JSONObjectRequest setObjectRequest(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
		return this;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public JSONObjectRequest setTag(String tag)
	{
		this.tag = tag;
		return this;
	}
	
	private HashMap<String, String> getHeaders()
	{
		return headers;
	}
	
	public JSONObjectRequest setHeaders(HashMap<String, String> headers)
	{
		this.headers = headers;
		return this;
	}
	
	private int getMethod()
	{
		return method;
	}
	
	public JSONObjectRequest setMethod(int method)
	{
		this.method = method;
		return this;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public JSONObjectRequest setUrl(String url)
	{
		this.url = url;
		return this;
	}
	
	public JSONObjectRequest setOnJSONRequestListener(OnJSONRequestListener onJSONRequestListener)
	{
		this.onJSONRequestListener = onJSONRequestListener;
		return this;
	}
	
	public JSONObjectRequest setOnJSONRequestErrorListener(OnJSONRequestErrorListener onJSONRequestErrorListener)
	{
		this.onJSONRequestErrorListener = onJSONRequestErrorListener;
		return this;
	}
	
	/**
	 * Never returns null: without a body, the request sends an empty object.
	 */
	public JSONObject getJsonObject()
	{
		if (this.jsonObject != null)
		{
			return jsonObject;
		}
		else
		{
			Log.d(TAG, "You don't pass any data: "+this.jsonObject);
			return new JSONObject();
		}
	}
	
	/**
	 * Made once when the class loads; every caller of getInstance() shares this object and its
	 * settings.
	 */
	private static JSONObjectRequest instance = new JSONObjectRequest();
	
	public static JSONObjectRequest getInstance()
	{
		return instance;
	}
	
	public JSONObjectRequest Request()
	{
		// The listeners and headers are taken now, so a later caller of the shared instance
		// gets neither this request's response nor its errors.
		final OnJSONRequestListener responseListener = onJSONRequestListener;
		final OnJSONRequestErrorListener errorListener = onJSONRequestErrorListener;
		final HashMap<String, String> requestHeaders = getHeaders();
		// The method, URL and body are read at this point, so later setter calls leave this
		// request unchanged.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
																					  getMethod(),
																					  url,
																					  getJsonObject(),
																					  new Response.Listener<JSONObject>()
																					  {
																						  @Override
																						  public void onResponse(JSONObject response)
																						  {
																							  // If no response listener was set, the reply is
																							  // ignored.
																							  if (responseListener != null)
																							  {
																								  responseListener.OnResponse(
																								  response);
																							  }
																						  }
																					  },
																					  new Response.ErrorListener()
																					  {
																						  @Override
																						  public void onErrorResponse(VolleyError error)
																						  {
																							  // networkResponse is null when no HTTP response
																							  // arrived, as on a timeout or with no connection.
																							  // The error listener then gets status 0, which
																							  // HttpStatus.valueOf reads as NETWORK_ERROR.
																							  NetworkResponse networkResponse = error.networkResponse;
																							  if (errorListener != null && networkResponse != null)
																							  {
																								  // Forwards the status code, headers and network time
																								  // from the HTTP reply that failed.
																								  errorListener
																								  .OnError(networkResponse.statusCode
																												    ,
																													networkResponse.headers,
																													networkResponse.networkTimeMs
																								  );
																							  }
																							  else if (errorListener != null)
																							  {
																								  errorListener.OnError(0, new HashMap<String, String>(), 0);
																							  }
																						  }
																					  }
		)
		{
			// Volley asks for the headers when it sends the request.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// The headers taken when the request was built; null headers become an empty map.
				return ((requestHeaders != null) ? requestHeaders : new HashMap<String, String>());
			}
		};
		
		// Adding request to request queue
		WallyApplication.getInstance().addToRequestQueue(jsonObjReq,
																							(getTag() != null) ? (getTag().isEmpty()) ? TAG :
																								getTag() : TAG);
		// Returns the shared instance so further calls can chain.
		return this;
	}
}
