/*
 * Exposes methods to page JavaScript in a WebView: image preview, button actions, information-tag
 * and column screens, column subscription, and following users. Every entry point first calls
 * isNormalInjection, which checks the WebView's current URL, so a page from any other origin gets
 * no effect. Screens are started from the activity in the ActivityWrapper set by initWrapper.
 * Network results arrive through NetSceneCallback, and the work that touches the WebView or shows
 * toasts is posted to the GameInitializer handler. Page callbacks run by loading a javascript:
 * URL, and the function name must first pass isCallbackName.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SubscribeInfoColumn;
import com.tencent.gamehelper.netscene.UnfollowUserScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief javascript的交互方法
 */
public class JsCommonApi {

    /**
     * Accepts one or more dot-separated identifiers, such as onDone or app.cb.done, and nothing
     * else. Text like foo() or a;b fails, so only a bare function name can be spliced into a
     * javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /**
     * Target for javascript: callbacks and the source of the URL that isNormalInjection checks.
     */
    private WebView mWebView;
    private ActivityWrapper mWrapper;

    public JsCommonApi(WebView webView) {
        mWebView = webView;
    }

    /**
     * Must be called before openButton, openInformationTags, enterColumn and followUser can do
     * anything. Each of them checks the wrapper and its activity for null and otherwise does
     * nothing.
     */
    public void initWrapper(ActivityWrapper wrapper) {
        mWrapper = wrapper;
    }

    /**
     * @brief 图片预览
     */
    @JavascriptInterface
    public void previewImages(final int index, String jarray) {
        if (!isNormalInjection()) {
            return;
        }
        final Context context = GameInitializer.getInstance().getContext();
        if(index < 0 || TextUtils.isEmpty(jarray)){
            TGTToast.showToast(context,"参数错误",Toast.LENGTH_SHORT);
            return;
        }
	    try {
                final ArrayList<ImgUri> listImg = new ArrayList<ImgUri>();
                // Each element is an object with optional thumb and origin fields, and optString
                // turns a missing field into an empty string. The element's position becomes its
                // id, so a two-element array yields ids "0" and "1".
                JSONArray array = new JSONArray(jarray);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject album = array.getJSONObject(i);
                    String thumb = album.optString("thumb");
                    String origin = album.optString("origin");
                    ImgUri img = new ImgUri("" + i, thumb, origin, 0);
                    listImg.add(img);
                }
                // An empty array opens nothing. If the handler is null, the preview is silently
                // dropped.
                if (listImg.size() > 0) {
                    Handler handler = GameInitializer.getInstance().getHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HeadPagerActivity.launchImg(context, index, false, listImg);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * @brief 按钮动作
     */
    @JavascriptInterface
    public void openButton(String params) {
        if (!isNormalInjection()) {
            return;
        }
        try {
	    // Needs a current game, the wrapper and its activity, and the call is ignored without any
	    // of them. Any parse or dispatch failure, including a null params string, ends in a
	    // "parameter error" toast.
	    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
	    if(mWrapper != null && mWrapper.activity != null && gameItem != null) {
                JSONObject jParams = new JSONObject(params);
                ButtonInfo buttonInfo = new ButtonInfo(jParams);
                ButtonActionHandler.dispatchAction(mWrapper.activity, gameItem, buttonInfo);
            }
        } catch (Exception e) {
            TGTToast.showToast("参数错误");
        }
    }

    /**
     *
     * @param infoId 当前资讯id
     * @param tagId tag页的id
     * @param tagName tag页的名字
     */
    @JavascriptInterface
    public void openInformationTags(String infoId, String tagId, String tagName) {
        if (!isNormalInjection() || mWrapper == null || mWrapper.activity == null) {
            return;
        }
        EventManager.getInstance().post(EventId.ON_CLOSE_INFORMATION_TAGS, null);
        Intent intent = new Intent(mWrapper.activity, InfoActivity.class);
        intent.putExtra("KEY_INFORMATION_TAGS", true);
        
        // Packs the three arguments into a JSON string under tagId, tagName and iInfoId. A null
        // argument leaves its key out, because JSONObject.put with a null value removes the key.
        JSONObject tagParams = new JSONObject();
        try {
            tagParams.put("tagId", tagId);
            tagParams.put("tagName", tagName);
            tagParams.put("iInfoId", infoId);
	    }catch (JSONException e) {
            e.printStackTrace();
	    }
        intent.putExtra("tagParam", tagParams.toString());
        mWrapper.activity.startActivity(intent);
    }

    /**
     * @brief 订阅专栏接口
     */
    @JavascriptInterface
    public void rssColumn(String jsonStr) {
        if (!isNormalInjection()) {
            return;
        }
        try {
            // jsonStr must hold columnId and may hold callback. Malformed JSON is only printed,
            // and no request is sent.
            final JSONObject params = new JSONObject(jsonStr);
            final long columnId = JsonUtils.getLong(params, "columnId");
            SubscribeInfoColumn scene = new SubscribeInfoColumn(columnId,1);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject resp, Object reserve) {
                    // Only a zero flag together with a zero errCode counts as success. On any
                    // failure the user sees nothing.
                    if (flag == 0 && errCode == 0) {
                        Handler handler = GameInitializer.getInstance().getHandler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String callback = params.optString("callback");
                                if(mWebView != null && isCallbackName(callback)) {
                                    // Runs the page function with no arguments, for example
                                    // javascript:onRss().
                                    mWebView.loadUrl("javascript:" + callback + "()");
                                }
                                // ON_COLUMNINFO_CHANGE listeners receive only the column id and
                                // the subscribed flag; every other ColumnInfo field keeps its
                                // default.
                                ColumnInfo columnInfo = new ColumnInfo();
                                columnInfo.f_columnId = columnId;
                                columnInfo.f_isSubscribed = true;
                                EventManager.getInstance().post(EventId.ON_COLUMNINFO_CHANGE,columnInfo);
                                Context context = GameInitializer.getInstance().getContext();
                                // Builds a centered custom toast from column_toast_layout, makes
                                // its icon visible and skins it, and fixes the text to a
                                // subscription-success message.
                                Toast toast = new Toast(context);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                View rootView = LayoutInflater.from(context).inflate(R.layout.column_toast_layout,null);
                                TextView tvText = rootView.findViewById(android.support.design.R.id.text);
                                tvText.setText("订阅成功!");
                                ImageView imgIcon = rootView.findViewById(R.id.icon);
                                imgIcon.setVisibility(View.VISIBLE);
                                SkinManager.getInstance().setSkin(imgIcon, new int[]{164}, SkinSupportType.Src);
                                toast.setView(rootView);
                                toast.show();
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 进入专栏详情接口
     */
    @JavascriptInterface
    public void enterColumn(String jsonStr) {
        if (!isNormalInjection() || mWrapper == null || mWrapper.activity == null) {
            return;
        }
        JSONObject jParams = null;
        try {
            jParams = new JSONObject(jsonStr);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // An isSub of 1 marks the column as subscribed; any other value or a missing key marks
            // it as not subscribed. With no current game, the game id falls back to 0. columnId is
            // assigned afterwards from the params, so it replaces whatever parseColumnInfo set.
            ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(jParams, gameItem != null ? gameItem.f_gameId : 0,jParams.optInt("isSub") == 1?true:false,0);
            columnInfo.f_columnId = JsonUtils.getLong(jParams, "columnId");
            Intent intent = new Intent(mWrapper.activity, ColumnInfoDetailActivity.class);
            intent.putExtra("columninfo", columnInfo);
            EventManager.getInstance().post(EventId.ON_CLOSE_COLUMN_INFO_DETAIL,columnInfo);
            mWrapper.activity.startActivity(intent);

            // Stores the page's subscribe and unsubscribe callback names in preferences, after the
            // detail screen has been started. A missing key is stored as an empty string because
            // optString returns one.
            GlobalPrefs.getInstance().putString2("KEY_RSS_COLUMN_CALLBACK", jParams.optString("callbackRss"));
            GlobalPrefs.getInstance().putString2("KEY_UNRSS_COLUMN_CALLBACK", jParams.optString("callbackUnRss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 关注用户
     */
    @JavascriptInterface
    public void followUser(String params) {
        if (!isNormalInjection() || mWrapper == null || mWrapper.activity == null) {
            return;
        }
        try {
            final JSONObject json = new JSONObject(params);
            // A follow value of 0, or a missing one since optInt defaults to 0, sends an unfollow
            // request. Any other value sends an add-friend request with userId converted to a
            // string.
            final int follow = json.optInt("follow");
            final long userId = JsonUtils.getLong(json,"userId");
            BaseNetScene scene = null;
            if (follow == 0) {
                scene = new UnfollowUserScene(userId);
            } else {
                scene = new AddFriendScene(userId + "", -1L);
            }
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject resp, Object reserve) {
                    if (flag == 0 && errCode == 0) {
                        Handler handler = GameInitializer.getInstance().getHandler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mWebView != null) {
                                    String callbackFollow = json.optString("callbackFollow");
                                    String callbackUnFollow = json.optString("callbackUnFollow");
                                    String callback = follow == 1 ? callbackFollow: callbackUnFollow;
                                    // The chosen callback runs only if it is a bare name. A
                                    // missing key gives an empty string, which fails the pattern,
                                    // so nothing runs.
                                    if (isCallbackName(callback)) {
                                        mWebView.loadUrl("javascript:" + callback + "();");
                                    }
                                }

                                Context context = GameInitializer.getInstance().getContext();
                                TGTToast.showToast(context.getString(follow == 1 ? R.string.subscribe_success : R.string.un_subscribe_success));
                            }
                        });
                    }else{
                        // On failure, the server's errMsg is shown directly from the callback
                        // rather than through the handler.
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
	    }catch(Throwable e){
            e.printStackTrace();
	    }
    }

    /**
     * 判断回调是否为 Javascript 函数名
     */
    private static boolean isCallbackName(String name) {
        // Rejects null and anything not matching CALLBACK_NAME. An empty string also fails,
        // because the pattern needs at least one leading character.
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * 判断是否把 Javascript 注入接口暴露给其他第三方网页
     */
    private boolean isNormalInjection() {
        // A null WebView gives false.
        if (mWebView != null) {
            String url = mWebView.getUrl();
            if (TextUtils.equals(url, "about:blank")) {
                return true;
            }
            try {
                URL sUrl = new URL(url);
                String host = sUrl.getHost().toLowerCase();
                if (host.endsWith(".qq.com") && "https".equalsIgnoreCase(sUrl.getProtocol())) {
                    return true;
                }

                // 本地文件
                if (url.toLowerCase().startsWith("file://")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
