/*
 * Fetches an article's hot comments through a URL rather than the shared params map. The path
 * carries the article id, the source and a fixed count of 10, and the caller's base URL is put in
 * front of it. The success and failure callbacks are overridden to parse the raw body here. Each
 * then calls onResult and the stored listener with the same values plus the extra tag.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门评论
 */
public class HotCommentScene extends BaseNetScene {
    private String articleId;
    private int source;
    private NetSceneCallback listener5;
    private String baseUrl ;
    private Object tag;

    public HotCommentScene(String articleId, int source, String url) {
        this.articleId = articleId;
        this.source = source;
        this.baseUrl = url;
    }

    @Override
    protected String getCommandPath() {
        StringBuilder sb = new StringBuilder();
        // Example: articleId 42 and source 1 give /article/42/hotcomment?source=1&reqnum=10;
        // articleId is appended as is.
        sb.append("/article/").append(articleId).append("/hotcomment?")
                .append("source").append("=").append(source).append("&")
                .append("reqnum").append("=").append(10);
        return sb.toString();
    }

    @Override
    public String getFullUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append(getCommandPath());
        return sb.toString();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Every query value already travels in the path, so there are no request params.
        return null;
    }

    @Override
    public byte[] buildEncryptedBody() {
        // The body is built unencrypted through the base class's plain builder.
        return super.buildPlainBody();
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        if (statusCode == 200) {
            JSONObject jsonObject = null;

            // A 200 with no body, or with a body that is not a JSON object, reports cmd -1 and
            // subCmd -1.
            if (bytes == null) {
                onResult(-1, -1, "", null);
                if (listener5 != null) {
                    listener5.onNetEnd(-1, -1, "", null, tag);
                }
            } else {
                try {
                    // The bytes are decoded with the platform's default charset.
                    jsonObject = new JSONObject(new String(bytes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ( null == jsonObject) {
                    onResult(-1, -1, "", null);
                    if (listener5 != null) {
                        listener5.onNetEnd(-1, -1, "", null, tag);
                    }
                } else {
                    // On a parsed reply, errCode becomes cmd (-1 when missing) and subCmd is
                    // always 0; the whole object, not its data field, is passed on.
                    int errCode = jsonObject.optInt("errCode", -1);
                    onResult(errCode, 0, "", jsonObject);
                    if (listener5 != null) {
                        listener5.onNetEnd(errCode, 0, "", jsonObject, tag);
                    }
                }
            }


        } else {
            // A non-200 reply turns the body into the message, or empty when there is no body.
            String body = bytes == null ? "" : new String(bytes);
            onResult(-1, -1, body, null);
            if (listener5 != null) {
                listener5.onNetEnd(-1, -1, body, null, tag);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // Transport failures report cmd -1 with the HTTP status as subCmd.
        onResult(-1, statusCode, "", null);
        if (listener5 != null) {
            listener5.onNetEnd(-1, statusCode, "", null, tag);
        }
    }


    @Override
    public void setListener(NetSceneCallback listener5) {
	    this.listener5 = listener5;
    }

    @Override
    public void setExtra(Object extra) {
	    this.tag = extra;
    }
}
