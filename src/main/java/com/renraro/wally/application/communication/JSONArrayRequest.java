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
 * Builder for a Volley JsonArrayRequest. Callers chain setters on the shared instance and finish
 * with Request().
 */
public class JSONArrayRequest<Type>
{

	public static final String TAG = JSONArrayRequest.class.getSimpleName();
	private HashMap<String, String> headers;
	private int method;
	private String url;
	private String tag;
	private OnJSONArrayRequestListener onJSONArrayRequestListener;
	private OnJSONRequestErrorListener onJSONRequestErrorListener;
	private JSONArray jsonArray;
	
	
	/**
	 * The Gson output must be a JSON array. If it is not, the JSONException is only logged and any
	 * earlier body stays in place.
	 */
	public JSONArrayRequest setObjectRequest(Type jsonData)
	{
		try
		{
			this.jsonArray = new JSONArray(new Gson().toJson(jsonData));
		}
		catch (JSONException e)
		{
			Log.d(TAG, "setObjectRequest: "+e.getMessage());
		}
		return this;
	}
	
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
	 * With no body set, an empty array is sent, so the request body is "[]".
	 */
	public JSONArray getJsOnArray()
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
	 * One instance is shared by every caller, so method, url, headers, tag, listeners and body
	 * carry over from the previous call until overwritten.
	 */
	private static JSONArrayRequest instance = new JSONArrayRequest();
	
	public static JSONArrayRequest getInstance()
	{
		return instance;
	}
	
	/**
	 * Enqueues and returns at once, and the listeners fire later through Volley's delivery. A null
	 * or empty tag falls back to TAG for the queue. An unset method stays 0, which Volley treats
	 * as GET.
	 */
	public JSONArrayRequest Request()
	{
		JsonArrayRequest jsonObjReq = new JsonArrayRequest(
																				  getMethod(),
																				  url,
																				  getJsOnArray() ,
																				  new Response.Listener<JSONArray>()
																				  {
																					  @Override
																					  public void onResponse(JSONArray response)
																					  {
																						  if (onJSONArrayRequestListener != null)
																						  {
																							  onJSONArrayRequestListener.OnResponse(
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
																						  // The error listener is therefore called only when
																						  // the server answered.
																						  NetworkResponse networkResponse = error.networkResponse;
																						  if (onJSONRequestErrorListener != null && networkResponse != null)
																						  {
																							  onJSONRequestErrorListener
																							  .OnError(networkResponse.statusCode
																									    ,
																										networkResponse.headers,
																										networkResponse.networkTimeMs
																							  );
																						  }
																					  }
																				  }
		)
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Read when Volley sends the request, so it reflects the shared fields at that
				// moment; null headers become an empty map.
				return ((JSONArrayRequest.this.getHeaders() != null) ? JSONArrayRequest.this.getHeaders() : new HashMap<String, String>());
			}
		};
		
		// Adding request to request queue
		WallyApplication.getInstance().addToRequestQueue(jsonObjReq,
																							(getTag() != null) ? (getTag().isEmpty()) ? TAG :
																								getTag() : TAG);
		return this;
	}
}
