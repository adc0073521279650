/*
 * Builds and queues Volley string requests through one shared instance configured by chained
 * setters. The payload is sent as a form parameter, and the raw reply text goes to the listener.
 * setObjectRequest turns an object into a JSONObject. Request() snapshots the listeners, has
 * getJsonData wrap the payload's text in a one-entry map, and queues a StringRequest under the
 * tag. The fields stay on the shared instance between callers, so any value left unset carries
 * over from an earlier call.
 */
package com.renraro.wally.application.communication;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renraro.wally.application.WallyApplication;
import com.renraro.wally.application.communication.interfaces.OnJSONRequestErrorListener;
import com.renraro.wally.application.communication.interfaces.OnStringRequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type is the class that setObjectRequest serializes with Gson; the raw shared instance takes any
 * object.
 */
public class StringObjectRequest<Type>
{
	public static final String TAG = StringObjectRequest.class.getSimpleName();
	private HashMap<String, String> headers;
	/**
	 * Stays 0 until set, which Volley's Request.Method reads as GET.
	 */
	private int method;
	private String url;
	/**
	 * A null or empty tag queues the request under TAG.
	 */
	private String tag;
	/**
	 * Receives the reply body as an unparsed string.
	 */
	private OnStringRequestListener onJSONRequestListener;
	private OnJSONRequestErrorListener onJSONRequestErrorListener;
	private JSONObject jsonObject;
	
	/**
	 * The Gson output must be a JSON object. If it is not, the JSONException is logged and the
	 * payload is cleared, so no earlier caller's payload is sent.
	 */
	public StringObjectRequest setObjectRequest(Type jsonData)
	{
		try
		{
			// Gson's text must parse as a JSON object; an array, a bare value or a null argument
			// throws JSONException.
			this.jsonObject = new JSONObject(new Gson().toJson(jsonData));
		}
		catch (JSONException e)
		{
			Log.d(TAG, "setObjectRequest: "+e.getMessage());
			this.jsonObject = null;
		}
		return this;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public StringObjectRequest setTag(String tag)
	{
		this.tag = tag;
		return this;
	}
	
	private HashMap<String, String> getHeaders()
	{
		return headers;
	}
	
	public StringObjectRequest setHeaders(HashMap<String, String> headers)
	{
		this.headers = headers;
		return this;
	}
	
	private int getMethod()
	{
		return method;
	}
	
	public StringObjectRequest setMethod(int method)
	{
		this.method = method;
		return this;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public StringObjectRequest setUrl(String url)
	{
		this.url = url;
		return this;
	}
	
	public StringObjectRequest setOnJSONRequestListener(OnStringRequestListener onJSONRequestListener)
	{
		this.onJSONRequestListener = onJSONRequestListener;
		return this;
	}
	
	public StringObjectRequest setOnJSONRequestErrorListener(OnJSONRequestErrorListener onJSONRequestErrorListener)
	{
		this.onJSONRequestErrorListener = onJSONRequestErrorListener;
		return this;
	}
	
	/**
	 * Never returns null, so getJsonData always has text to send; an unset payload becomes an
	 * empty object.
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
	 * Created once when the class loads and shared by every caller of getInstance().
	 */
	private static StringObjectRequest instance = new StringObjectRequest();
	
	public static StringObjectRequest getInstance()
	{
		return instance;
	}
	
	public StringObjectRequest Request()
	{
		// The listeners and payload are taken now, so a later caller of the shared instance
		// gets neither this request's response nor its errors.
		final OnStringRequestListener responseListener = onJSONRequestListener;
		final OnJSONRequestErrorListener errorListener = onJSONRequestErrorListener;
		// The payload is serialized into the parameter map now, not when Volley sends the request.
		final HashMap<String, String> requestData = getJsonData();
		// StringRequest takes no body argument; the payload travels through getParams below.
		StringRequest jsonObjReq = new StringRequest(
																					  getMethod(),
																					  getUrl(),
																					  new Response.Listener<String>()
																					  {
																						  @Override
																						  public void onResponse(String jsonObject)
																						  {
																							  // With no response listener set, the reply text is
																							  // dropped.
																							  if (responseListener != null)
																							  {
																								  responseListener.OnResponse(jsonObject);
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
																								  // Passes on the status, headers and network time of
																								  // the failed HTTP reply.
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
			// Volley form-encodes this map as the body for methods that carry one, such as POST;
			// with GET it is not sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return requestData;
			}
		};
		
		
		// Adding request to request queue
		WallyApplication.getInstance().addToRequestQueue(jsonObjReq,
																							(getTag() != null) ? (getTag().isEmpty()) ? TAG :getTag() : TAG
																							);
		// Returns the shared instance for chaining.
		return this;
	}
	
	/**
	 * Wraps the whole payload in one parameter: a payload of {"a":1} gives the map pnJson={"a":1},
	 * and an unset payload gives pnJson={}.
	 */
	public HashMap<String ,String> getJsonData(){
		HashMap<String ,String> value = new HashMap<>();
		value.put("pnJson" , getJsonObject().toString());
		Log.d(TAG, "getJsonData: " + value.toString());
		return value;
	}
}
