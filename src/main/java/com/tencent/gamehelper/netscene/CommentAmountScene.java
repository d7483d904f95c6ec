/*
 * Fetches comment counts for one or more targets. The whole query string is built into the command
 * path, so getRequestParams returns null and the body is built plain. This class handles responses
 * itself: onSuccess parses the raw body as JSON and reports to onResult and to the listener and
 * tag stored by setListener and setExtra.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAmountScene extends BaseNetScene
{
    /**
     * Set by setListener and read in onSuccess and onFailure. When it is null, no callback is
     * made.
     */
    private NetSceneCallback listener3;
    /**
     * Passed back unchanged as the last argument of each onNetEnd call.
     */
    private Object 			 listenerTag;

    private List<String>     targetIds;
    private int              source;
    private String           baseUrl;

    public CommentAmountScene(List<String> targetIds, int source, String baseUrl)
    {
        this.targetIds = targetIds;
        this.source = source;
        this.baseUrl = baseUrl;
    }

    /**
     * Wraps a single id in a new list so that getCommandPath handles both constructors the same
     * way.
     */
    public CommentAmountScene(String targetId, int source, String baseUrl)
    {
        targetIds = new ArrayList<>();
        targetIds.add(targetId);
        this.source = source;
        this.baseUrl = baseUrl;
    }

    @Override
    protected String getCommandPath()
    {
        // For source 3 and ids "a" and "b", this builds
        // "/article/batchcommentnum?source=3&targetid[]=a&targetid[]=b&". A trailing ampersand is
        // always present, and an empty list leaves only the source parameter.
        StringBuilder sb = new StringBuilder();
        sb.append("/article/batchcommentnum?");
        sb.append("source").append("=").append(source).append("&");
        int len = targetIds.size();
        for (int i = 0; i < len; i++)
        {
            sb.append("targetid[]").append("=").append(targetIds.get(i)).append("&");
        }
        return sb.toString();
    }

    @Override
    public String getFullUrl()
    {
        // baseUrl is prepended exactly as given, followed by a path that begins with a slash.
        String fullUrl = baseUrl + getCommandPath();
        TLog.d("CommentAmountScene", "url >> " + fullUrl);
        return fullUrl;
    }

    @Override
    protected Map<String, Object> getRequestParams()
    {
        return null;
    }

    @Override
    public byte[] buildEncryptedBody()
    {
        // Body building is routed to the plain variant instead of the encrypted one.
        return super.buildPlainBody();
    }

    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
    {
        return 0;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body)
    {
        if (statusCode == 200)
        {
            JSONObject object = null;
            if (body == null)
            {
                onResult(-1, -1, "", object);
                if (listener3 != null)
                {
                    listener3.onNetEnd(-1, -1, "", null, listenerTag);
                }
            }
            else
            {
                try
                {
                    // A parse failure is only logged. It leaves object null, which the next branch
                    // reports as -1, -1.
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
                if (listener3 != null)
                {
                    listener3.onNetEnd(-1, -1, "", null, listenerTag);
                }
            }
            else
            {
                // A reply without an errCode field is reported as -1, and errType is 0 whenever
                // the body parsed.
                int errCode = object.optInt("errCode", -1);
                onResult(errCode, 0, "", object);
                if (listener3 != null)
                {
                    listener3.onNetEnd(errCode, 0, "", object, listenerTag);
                }
            }
        }
        else
        {
            // The body is decoded as the error message, or empty when there is no body.
            String errMsg = body == null ? "" : new String(body);
            onResult(-1, -1, errMsg, null);
            if (listener3 != null)
            {
                listener3.onNetEnd(-1, -1, errMsg, null, listenerTag);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error)
    {
        // The HTTP status code is passed in the errType position, and errCode is fixed at -1.
        onResult(-1, statusCode, "", null);
        if (listener3 != null)
        {
            listener3.onNetEnd(-1, statusCode, "", null, listenerTag);
        }
    }

    @Override
    public void setListener(NetSceneCallback listener)
    {
        listener3 = listener;
    }

    @Override
    public void setExtra(Object extra)
    {
        listenerTag = extra;
    }
}
