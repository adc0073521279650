/*
 * Builds and queues Volley requests that expect a JSON array reply, through one shared instance
 * configured by chained setters. A caller takes getInstance() and sets the method, URL, headers,
 * body, listeners and tag, then calls Request(). Request() snapshots the listeners and headers,
 * wraps them in a JsonArrayRequest and adds it to the application's request queue under the tag.
 * The fields are never reset, so any value a caller leaves unset is whatever the previous caller
 * set. Replies go to the array listener and failures go to the error listener.
 */
package com.renraro.wally.application.communication;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.renraro.wally.application.WallyApplication;
import com.renraro.wally.application.communication.interfaces.OnJSONArrayRequestListener;
import com.renraro.wally.application.communication.interfaces.OnJSONRequestErrorListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Type is the class that setObjectRequest serializes with Gson; the shared instance is raw, so it
 * accepts any object.
 */
public class JSONArrayRequest<Type>
{

	public static final String TAG = JSONArrayRequest.class.getSimpleName();
	private HashMap<String, String> headers;
	/**
	 * Stays 0 until set, which Volley's Request.Method reads as GET.
	 */
	private int method;
	private String url;
	/**
	 * A null or empty tag queues the request under TAG instead.
	 */
	private String tag;
	private OnJSONArrayRequestListener onJSONArrayRequestListener;
	private OnJSONRequestErrorListener onJSONRequestErrorListener;
	private JSONArray jsonArray;
	
	
	/**
	 * The Gson output must be a JSON array. If it is not, the JSONException is logged and the
	 * body is cleared, so no earlier caller's body is sent.
	 */
	public JSONArrayRequest setObjectRequest(Type jsonData)
	{
		try
		{
			// Gson writes the object as text, which JSONArray then parses; anything Gson writes as
			// a JSON object or a bare value fails here.
			this.jsonArray = new JSONArray(new Gson().toJson(jsonData));
		}
		catch (JSONException e)
		{
			Log.d(TAG, "setObjectRequest: "+e.getMessage());
			this.jsonArray = null;
		}
		return this;
	}
	
	/**
	 * A null array is allowed; getJsonArray then sends an empty one.
	 */
	public JSONArrayRequest setObjectRequest(JSONArray jsonArray)
	{
		this.jsonArray = jsonArray;
		return this;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public JSONArrayRequest setTag(String tag)
	{
		this.tag = tag;
		return this;
	}
	
	private HashMap<String, String> getHeaders()
	{
		return headers;
	}
	
	public JSONArrayRequest setHeaders(HashMap<String, String> headers)
	{
		this.headers = headers;
		return this;
	}
	
	private int getMethod()
	{
		return method;
	}
	
	public JSONArrayRequest setMethod(int method)
	{
		this.method = method;
		return this;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public JSONArrayRequest setUrl(String url)
	{
		this.url = url;
		Log.d(TAG, "setUrl: "+url);
		return this;
	}
	
	public JSONArrayRequest setOnJSONRequestListener(OnJSONArrayRequestListener onJSONArrayRequestListener)
	{
		this.onJSONArrayRequestListener = onJSONArrayRequestListener;
		return this;
	}
	
	public JSONArrayRequest setOnJSONRequestErrorListener(OnJSONRequestErrorListener onJSONRequestErrorListener)
	{
		this.onJSONRequestErrorListener = onJSONRequestErrorListener;
		return this;
	}
	
	/**
	 * Never returns null: with no body set, the request carries an empty array.
	 */
	public JSONArray getJsonArray()
	{
		if (this.jsonArray != null)
		{
			return jsonArray;
		}
		else
		{
			Log.d(TAG, "You don't pass any data");
			return new JSONArray();
		}
	}
	
	/**
	 * Created once when the class loads; every getInstance() caller shares it and its fields.
	 */
	private static JSONArrayRequest instance = new JSONArrayRequest();
	
	public static JSONArrayRequest getInstance()
	{
		return instance;
	}
	
	public JSONArrayRequest Request()
	{
		// The listeners and headers are taken now, so a later caller of the shared instance
		// gets neither this request's response nor its errors.
		final OnJSONArrayRequestListener responseListener = onJSONArrayRequestListener;
		final OnJSONRequestErrorListener errorListener = onJSONRequestErrorListener;
		final HashMap<String, String> requestHeaders = getHeaders();
		// The method, URL and body are read now, so setter calls made after this do not change the
		// queued request.
		JsonArrayRequest jsonObjReq = new JsonArrayRequest(
																				  getMethod(),
																				  url,
																				  getJsonArray() ,
																				  new Response.Listener<JSONArray>()
																				  {
																					  @Override
																					  public void onResponse(JSONArray response)
																					  {
																						  // With no response listener set, the reply is
																						  // dropped.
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
																							  // Passes on the HTTP status, response headers and
																							  // network time of the failed reply.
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
			// Volley calls this when it sends the request.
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
		// Returns the shared instance so more calls can be chained.
		return this;
	}
}
