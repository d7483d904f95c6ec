/*
 * Loads one page of an article's comment timeline. All query values are placed in the command
 * path, so no parameter map is sent and the body is built plain. This class handles responses
 * itself: the raw body is parsed as JSON and reported to onResult and to the listener and tag set
 * through setListener and setExtra.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTimelineScene extends BaseNetScene 
{
	private NetSceneCallback listener4;
	private Object 			 listenerTag;
	
	private String articleId;
	private int    page;
	private int    source;
	private String baseUrl;
	
	public CommentTimelineScene(String articleId, int page, int source, String baseUrl)
	{
		this.articleId = articleId;
		this.page = page;
		this.source = source;
		this.baseUrl = baseUrl;
	}

	@Override
	protected String getCommandPath()
	{
	    // For articleId "x9", source 1 and page 2, this builds
	    // "/article/x9/comment/timeline?source=1&reqnum=10&page=2&delflag=1". reqnum is fixed at
	    // 10 and delflag at 1.
	    StringBuilder sb = new StringBuilder();
	    sb.append("/article/")
	    .append(articleId)
	    .append("/comment/timeline?")
	    .append("source")
	    .append("=")
	    .append(source)
	    .append("&")
	    .append("reqnum")
	    .append("=")
	    .append(10)
	    .append("&")
	    .append("page")
	    .append("=")
	    .append(page)
		.append("&")
		.append("delflag")
		.append("=")
		.append(1);
	    
	    return sb.toString();
	}
	
	@Override
	public String getFullUrl()
	{
	    // The full URL is baseUrl followed directly by the path, with no separator added.
	    String fullUrl = baseUrl + getCommandPath();

	    return fullUrl;
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return null;
	}

	@Override
	protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
	{
		return 0;
	}

	@Override
	public byte[] buildEncryptedBody()
	{
		return super.buildPlainBody();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) 
	{
		// If body is null here, onResult and the listener each run twice, once per null branch.
		if (statusCode == 200)
		{
			JSONObject object = null;
			if (body == null)
			{
				onResult(-1, -1, "", object);
				if (listener4 != null)
				{
					listener4.onNetEnd(-1, -1, "", null, listenerTag);
				}
			}
			else
			{
				try
				{
					// A parse failure is only logged and leaves object null, so the following
					// branch reports -1, -1 with no data.
					object = new JSONObject(new String(body));
				}
				catch (JSONException e)
				{	
					e.printStackTrace();
				}
			}
			if (object == null)
			{
				onResult(-1, -1, "", null);
				if (listener4 != null)
				{
					listener4.onNetEnd(-1, -1, "", null, listenerTag);
				}
			}
			else
			{
			    // errCode defaults to -1 when the JSON has no such field, and errType is reported
			    // as 0 after a successful parse.
			    int errCode = object.optInt("errCode", -1);
				onResult(errCode, 0, "", object);
				if (listener4 != null)
				{
					listener4.onNetEnd(errCode, 0, "", object, listenerTag);
				}
			}
		}
		else
		{
			// Decodes the body, treating a missing body as an empty message.
			String errMsg = body == null ? "" : new String(body);
			onResult(-1, -1, errMsg, null);
			if (listener4 != null)
			{
				listener4.onNetEnd(-1, -1, errMsg, null, listenerTag);
			}
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) 
	{
		// On transport failure the status code is passed as errType and errCode is -1.
		onResult(-1, statusCode, "", null);
		if (listener4 != null)
		{
			listener4.onNetEnd(-1, statusCode, "", null, listenerTag);
		}
	}
	
	@Override
	public void setListener(NetSceneCallback listener)
	{
		// The listener is stored in this class's own field, which onSuccess and onFailure read.
		listener4 = listener;
	}
	
	@Override
	public void setExtra(Object extra)
	{
		listenerTag = extra;
	}
}
