/*
 * Sends links and images from the app to QQ, QZone, WeChat chats and Moments, the in-app contact
 * picker and the moment editor, and prepares and saves share bitmaps. A lazily built singleton
 * fills static fields with the QQ SDK client, the WeChat API, the application context and the app
 * name, and every share method reads them. QQ and QZone shares build a parameter Bundle and call
 * the Tencent SDK at once, while WeChat shares first build a thumbnail of at most 32 KB, through
 * an image loader callback or a background task, and then send the request. In-app shares only
 * start ShareToFriendsActivity or SubmitMomentActivity with extras. The static bitmap helpers at
 * the end need no instance.
 */
package com.tencent.gamehelper.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.BitmapUtils;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wegame.app.AppIdResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类
 */
public class ShareUtil {
    /**
     * QQ SDK client created once in getInstance from the game app id of the running package; the
     * QQ and QZone paths call shareToQQ and shareToQzone on it.
     */
    private static Tencent tencent;
    /**
     * 微信注册参数
     */
    private static IWXAPI wxApi;

    /**
     * Application context taken from GameInitializer in getInstance; toasts, resources and cache
     * paths read it, so using it before getInstance has run would throw a NullPointerException.
     */
    private static Context context;

    /**
     * Read from the app_name string resource and passed to the QQ SDK as the "appName" parameter.
     */
    private static String appName;

    /**
     * Set once in getInstance; the private constructor leaves all the static fields to be filled
     * there.
     */
    private static ShareUtil instance;

    /**
     * 分享来源
     */
    private static ShareSource shareSource;

    /**
     *分享的后续动作
     */
    public static enum ShareAction{
        /**
         * Each constant carries a fixed int from 0 to 3 that getValue returns, so code storing or
         * sending these codes keeps working if the constants are reordered.
         */
        SHARE_ACTION_NULL(0),
        SHARE_ACTION_INFO(1),
        SHARE_ACTION_VIDEO(2),
        SHARE_ACTION_BATTLE(3);
        private int value;
        private ShareAction(int n){
            value = n;
        }
        public int getValue(){
            return value;
        }
    }


    public static enum ShareSource{
        /**
         * Codes from 0 to 9 in declaration order; getValue returns the int, not the ordinal,
         * though here the two coincide.
         */
        SHARE_SOURCE_NULL(0),
        SHARE_SOURCE_WX(1),
        SHARE_SOURCE_PYQ(2),
        SHARE_SOURCE_QQ(3),
        SHARE_SOURCE_QZONE(4),
        SHARE_SOURCE_CONTACT(5),
        SHARE_SOURCE_FRIENDS(6),
        SHARE_SOURCE_GROUP(7),
        SHARE_SOURCE_MOMENT(8),
        SHARE_SOURCE_OPEN_BLACK_GROUP(9);
        private int value;
        private ShareSource(int n){
            value = n;
        }
        public int getValue(){
            return value;
        }
    }
    /**
     * Hands out the listener stored by the last WeChat, in-app friends or moment share, so the
     * component that later gets that result can report it.
     */
    public IUiListener getListener() {
        return listener;
    }

    /**
     * Overwritten, possibly with null, by every WeChat, ShareToFriendsActivity and moment share;
     * the QQ and QZone methods pass their listener straight to the SDK and leave this field as it
     * was, so it may still hold an earlier share's listener.
     */
    private IUiListener listener;

    private ShareUtil() {

    }

    /**
     * The method is synchronized, so the inner check always sees a settled field; the first call
     * builds the instance and fills context, tencent, wxApi and appName, and later calls return
     * that same instance.
     */
    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                    // context must be set before the next lines, which read the package name and
                    // resources from it.
                    context = GameInitializer.getInstance().getContext();
                    String packageName = context.getPackageName();
                    String appId = AppIdResolver.getGameAppId(packageName);
                    String wxAppId = AppIdResolver.getWeChatAppId(packageName);
                    tencent = Tencent.createInstance(appId, context);
                    wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
                    // The WeChat app is registered with its own app id, resolved from the package
                    // name separately from the QQ app id.
                    wxApi.registerApp(wxAppId);
                    appName = context.getResources().getString(R.string.app_name);
                }
            }
        }

        return instance;
    }

    /**
     * Stored in a static field, so the value is shared by every caller until the next set and is
     * not cleared after a share.
     */
    public void setShareSource(ShareSource shareSource1){
        shareSource = shareSource1;
    }
    public ShareSource getShareSource(){
        return shareSource;
    }

    /**
     * 分享单图到QQ
     *
     * @param imgUrl 本地文件绝对路径
     */
    public void shareImageToQQ(Activity activity, String imgUrl) {
        // Passes a null listener, so the QQ SDK reports no result back to the caller.
        shareImageToQQ(activity, imgUrl, null);
    }
    /**
     * 分享单图到QQ
     *
     * @param imgUrl 本地文件绝对路径
     */
    public void shareImageToQQ(Activity activity, String imgUrl, IUiListener listener) {
        // cflag 2 selects a QQ chat share in the three-argument overload's parameters; the QZone
        // entry point passes 1.
        shareImageToQQ(activity, imgUrl, 2, listener);
    }

    /**
     * 分享单图到QZone
     *
     * @param imgUrl 本地文件绝对路径
     */
    public void shareImageToQZone(Activity activity, String imgUrl) {
        shareImageToQZone(activity, imgUrl, null);
    }
    /**
     * 分享单图到QZone
     *
     * @param imgUrl 本地文件绝对路径
     */
    public void shareImageToQZone(Activity activity, String imgUrl, IUiListener listener) {
        // Reuses the QQ image path and differs only in cflag 1.
        shareImageToQQ(activity, imgUrl, 1, listener);
    }

    /**
     * @param imgUrl 本地文件绝对路径
     * @param cflag  : 分享类型	1： QZone    2：QQ
     */
    public void shareImageToQQ(Activity activity, String imgUrl, int cflag, IUiListener listener) {
        // Without the QQ package installed the share is not attempted and only a toast appears;
        // the listener gets no callback.
        if (!ViewUtils.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(context, context.getString(R.string.share_no_qq), Toast.LENGTH_SHORT);
        } else {
            Bundle params = new Bundle();
            // imageLocalUrl must be a local file path, not a network URL; it is passed through
            // unchecked.
            params.putString("imageLocalUrl", imgUrl);
            params.putString("appName", appName);
            // req_type 5 marks an image-only share to the SDK, unlike the req_type 1 used by the
            // link shares below.
            params.putInt("req_type", 5);
            params.putInt("cflag", cflag);
            // Any exception thrown by the SDK is caught here, turned into a toast and a log line,
            // and does not reach the caller.
            try {
                tencent.shareToQQ(activity, params, listener);
            } catch (Exception e) {
                TGTToast.showToast("QQ分享组件异常");
                TLog.e("shareImageToQQ", "QQ分享组件异常：" + e + "  imgUrl = " + imgUrl);
            }
        }
    }

    /**
     * 分享网页到QQ
     *
     * @param title     标题
     * @param targetUrl 要跳往的链接
     * @param imgUrl    分享图的网络资源
     */
    public void shareLinkToQQ(Activity activity, String title, String summary, String targetUrl, String imgUrl) {
        shareLinkToQQ(activity, title, summary, targetUrl, imgUrl, null);
    }
    /**
     * 分享网页到QQ
     *
     * @param title     标题
     * @param targetUrl 要跳往的链接
     * @param imgUrl    分享图的网络资源
     */
    public void shareLinkToQQ(Activity activity, String title, String summary, String targetUrl, String imgUrl, IUiListener listener) {
        if (!ViewUtils.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(context, context.getString(R.string.share_no_qq), Toast.LENGTH_SHORT);
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            // An empty or null summary falls back to the title so the card never shows a blank
            // description.
            if (!TextUtils.isEmpty(summary)) {
                params.putString("summary", summary);
            } else {
                params.putString("summary", title);
            }
            // A null or empty image, or one that isHttpUrl rejects, is replaced by the cached
            // default logo; for example "/sdcard/a.png" fails the pattern and becomes the logo
            // path.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = getDefaultLogoPath();
            } else {
                if (!isHttpUrl(imgUrl)) {
                    imgUrl = getDefaultLogoPath();
                }
            }
            if (imgUrl.startsWith("file://")) {
            	imgUrl = imgUrl.replace("file://", "");
            }
            params.putString("imageUrl", imgUrl);
            params.putString("appName", appName);
            try {
                tencent.shareToQQ(activity, params, listener);
            } catch (Exception e) {
                TGTToast.showToast("QQ分享组件异");
                TLog.e("shareLinkToQQ", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + targetUrl + "  imgUrl = " + imgUrl);
            }
            // The share is reported after the SDK call even when that call threw and a failure
            // toast was shown.
            GameStatReporter.reportShare21704(targetUrl, title, summary);
        }
    }

    private boolean isHttpUrl(String url) {
        Pattern pattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        return pattern.matcher(url).matches();
    }

    /**
     * 分享网页到QZone
     *
     * @param title     标题
     * @param targetUrl 要跳往的链接
     * @param imgUrlLst 分享图的网络资源列表
     */
    public void shareLinkToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imgUrlLst) {
        shareLinkToQzone(activity, title, summary, targetUrl, imgUrlLst, null);
    }
    /**
     * 分享网页到QZone
     *
     * @param title     标题
     * @param targetUrl 要跳往的链接
     * @param imgUrlLst 分享图的网络资源列表
     */
    public void shareLinkToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imgUrlLst, IUiListener listener) {
        if (!ViewUtils.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(context, context.getString(R.string.share_no_qq), Toast.LENGTH_SHORT);
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            if (!TextUtils.isEmpty(summary)) {
                params.putString("summary", summary);
            } else {
                params.putString("summary", title);
            }
            // A null or empty list becomes a single-entry list holding the default logo path.
            if (imgUrlLst == null || imgUrlLst.size() == 0) {
                imgUrlLst = new ArrayList<String>();
                imgUrlLst.add(getDefaultLogoPath());
            }
            // tempUrl carries the default logo path across iterations once it has been looked up,
            // so getDefaultLogoPath runs at most once per call however many entries fail the
            // pattern; previousUrl restores that value at the end of each pass.
            ArrayList<String> tempLst = new ArrayList<String>();
            String tempUrl = "";
            for(String url : imgUrlLst) {
                String previousUrl;
            	// Entries accepted by isHttpUrl are kept as given, while any other entry is
            	// replaced by the default logo path.
            	if (isHttpUrl(url)) {
                    // 1、网络图片 保持原样
                    previousUrl = tempUrl;
                    tempUrl = url;
                    tempLst.add(tempUrl);
                } else {
                    // 2、非网络图片 改用默认图片
                    if (TextUtils.isEmpty(tempUrl)) {
                        tempUrl = getDefaultLogoPath();
                    }
                    previousUrl = tempUrl;
            	}
            	if (tempUrl.startsWith("file://")) {
            		tempUrl = url.replace("file://", "");
                }
            	tempLst.add(tempUrl);
            	tempUrl = previousUrl;
            }
            // Unlike the QQ link share, the QZone request takes a list of image URLs under
            // "imageUrl" and gets no appName.
            params.putStringArrayList("imageUrl", tempLst);
            try {
                tencent.shareToQzone(activity, params, listener);
            } catch (Exception e) {
                TGTToast.showToast("QQ分享组件异常");
                TLog.e("shareLinkToQZone", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + targetUrl);
            }
            GameStatReporter.reportShare21705(targetUrl, title, summary);
        }
    }

    /**
     * 分享网页到微信
     *
     * @param title    标题
     * @param desc     描述
     * @param url      链接
     * @param imageUrl 图片的网络地址
     */
    public void shareWebpageToWeChat(String title, String desc, String url, String imageUrl) {
        // The cast to IUiListener is needed because a five-argument overload taking Integer also
        // exists, and a bare null would be ambiguous between them.
        shareWebpageToWeChat(title, desc, url, imageUrl, (IUiListener)null);
    }
    /**
     * 分享网页到微信
     *
     * @param title    标题
     * @param desc     描述
     * @param url      链接
     * @param imageUrl 图片的网络地址
     */
    public void shareWebpageToWeChat(String title, String desc, String url, String imageUrl, IUiListener listener) {
    	// The listener is stored before sending because WeChat results return later through the
    	// app and are matched to this field, not through a callback given to the SDK.
    	this.listener = listener;
        sendWebpageToWeChat(title, desc, url, imageUrl, SendMessageToWX.Req.WXSceneSession);
        GameStatReporter.reportShare21702(url, title, desc);
    }

    /**
     * 分享网页到微信朋友圈
     *
     * @param title    标题
     * @param desc     描述
     * @param url      链接
     * @param imageUrl 图片的网络地址
     */
    public void shareWebpageToWeChat(String title, String desc, String url, String imageUrl, Integer only) {
        // Passes the Integer as the only flag; the title swap it controls happens in
        // sendWebpageToWeChat.
        shareWebpageToWeChat(title, desc, url, imageUrl, only, null);
    }
    /**
     * 分享网页到微信朋友圈
     *
     * @param title    标题
     * @param desc     描述
     * @param url      链接
     * @param imageUrl 图片的网络地址
     */
    public void shareWebpageToWeChat(String title, String desc, String url, String imageUrl, Integer only, IUiListener listener) {
    	this.listener = listener;
        // The scene is Moments, and only is forwarded as a varargs array so the receiving method
        // can read only[0].
        sendWebpageToWeChat(title, desc, url, imageUrl, SendMessageToWX.Req.WXSceneTimeline, only);
        GameStatReporter.reportShare21703(url, title, desc);
    }

    /**
     * 网页分享到微信
     *
     * @param title 标题
     * @param desc  描述
     * @param url   链接
     * @param type  分享模式
     */
    private void sendWebpageToWeChat(final String title, final String desc, final String url, final String imageUrl, final int type, Integer... only) {
        // Without WeChat installed only a toast appears; the stats report in the caller still
        // runs, because it comes after this call.
        if (!ViewUtils.isAppInstalled("com.tencent.mm")) {
            TGTToast.showToast(context, context.getString(R.string.share_no_wechat), Toast.LENGTH_SHORT);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            final WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            if (!TextUtils.isEmpty(desc)) {
                msg.description = desc;
            } else {
                msg.description = title;
            }
            // In Moments with only[0] equal to 1, the description replaces the title; a null
            // Integer inside the array would throw when unboxed here.
            if ((type == SendMessageToWX.Req.WXSceneTimeline) && (only != null && only.length >= 1 && only[0] == 1)) {
                msg.title = desc;
            }

            // The message is sent only from the completion or failure callback, so sending is
            // asynchronous; a cancelled load sends nothing.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    try {
                        byte[] thumb = null;
                        // JPEG quality drops by 10 from 100 until the output is at most 32,000
                        // bytes; for example an image of 80,000 bytes at 100 might be 40,000 at 90
                        // and 30,000 at 80, and stops there.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            bitmap.compress(CompressFormat.JPEG, 100, outStream);
                            int quality = 100;
                            // The loop also ends when quality reaches 0, so a thumbnail still
                            // above 32,000 bytes at quality 0 leaves the loop oversized and is
                            // handled below.
                            while (outStream.toByteArray().length > 32 * 1000 && quality > 0) {
                                outStream.reset();
                                quality -= 10;
                                bitmap.compress(CompressFormat.JPEG, quality, outStream);
                            }
                            thumb = outStream.toByteArray();
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A missing or still oversized thumbnail is replaced by the app_share
                        // drawable squeezed the same way, so WeChat always gets a thumbnail.
                        if (thumb == null || thumb != null && thumb.length > 32 * 1000) {
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share);
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            defaultBitmap.compress(CompressFormat.JPEG, 100, outStream);
                            int quality = 100;
                            while (outStream.toByteArray().length > 32 * 1000 && quality > 0) {
                                outStream.reset();
                                quality -= 10;
                                defaultBitmap.compress(CompressFormat.JPEG, quality, outStream);
                            }
                            defaultBitmap.recycle();
                            thumb = outStream.toByteArray();
                            outStream.close();
                        }
                        msg.thumbData = thumb;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds makes the transaction tag differ
                        // between shares, so replies can be told apart.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = type;
                        wxApi.sendReq(req);
                    } catch (IOException e) {
                        e.printStackTrace();
                        TGTToast.showToast(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // When the image cannot be loaded, the share still goes out with the app_share
                    // drawable as its thumbnail.
                    try {
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share);
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        defaultBitmap.compress(CompressFormat.JPEG, 100, outStream);
                        int quality = 100;
                        while (outStream.toByteArray().length > 32 * 1000 && quality > 0) {
                            outStream.reset();
                            quality -= 10;
                            defaultBitmap.compress(CompressFormat.JPEG, quality, outStream);
                        }
                        defaultBitmap.recycle();
                        byte[] thumb = outStream.toByteArray();
                        outStream.close();
                        msg.thumbData = thumb;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = type;
                        wxApi.sendReq(req);
                    } catch (IOException e) {
                        e.printStackTrace();
                        TGTToast.showToast(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT);
                    }
                }

                // Cancelling the load drops the share with no message and no callback.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * 分享单图到微信好友
     *
     * @param filePath 本地文件绝对路径
     */
    public void shareImageToWeChat(String filePath) {
        shareImageToWeChat(filePath, null);
    }
    /**
     * 分享单图到微信好友
     *
     * @param filePath 本地文件绝对路径
     */
    public void shareImageToWeChat(String filePath, IUiListener listener) {
        // Session scene sends to a single chat; the Moments variant below passes the timeline
        // scene instead.
        sendLocalImageToWeChat(filePath, SendMessageToWX.Req.WXSceneSession, listener);
    }

    /**
     * 分享单图到微信朋友圈
     *
     * @param filePath 本地文件绝对路径
     */
    public void shareImageToWeChatMoments(String filePath) {
        shareImageToWeChatMoments(filePath, null);
    }
    /**
     * 分享单图到微信朋友圈
     *
     * @param filePath 本地文件绝对路径
     */
    public void shareImageToWeChatMoments(String filePath, IUiListener listener) {
        sendLocalImageToWeChat(filePath, SendMessageToWX.Req.WXSceneTimeline, listener);
    }

    /**
     * 本地图片分享到微信
     *
     * @param filePath 文件绝对路径
     * @param scene    分享到好友还是朋友圈
     */
    private void sendLocalImageToWeChat(final String filePath, final int scene, IUiListener listener) {
    	// The listener is stored before the path check, so even an empty path replaces the
    	// previous listener.
    	this.listener = listener;
        // A null or empty path ends the call silently: no task runs, no toast appears and nothing
        // is sent.
        if (!TextUtils.isEmpty(filePath)) {
            // Decoding and shrinking run on a background thread in doInBackground, and
            // onPostExecute sends the request back on the main thread.
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(Void... params) {
                    // Returns the thumbnail bytes, or null if decoding or scaling threw.
                    return compressImage(filePath);
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    super.onPostExecute(result);
                    // A null result is still sent, as a message without thumbnail data.
                    sendImageMessage(result);
                }

                private void sendImageMessage(byte[] result) {
                    WXImageObject imgObj = new WXImageObject();
                    // The full image goes to WeChat as a file path, and only the thumbnail travels
                    // as bytes, so the file must still exist when WeChat reads it.
                    imgObj.imagePath = filePath;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    msg.thumbData = result;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "img" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = scene;
                    wxApi.sendReq(req);
                }

                // Scales the whole bitmap down step by step until its JPEG fits 32 KB; the byte
                // count is from BitmapUtils.bitmapToBytes for the original and from JPEG at
                // quality 100 for each scaled try.
                protected byte[] compressImage(String path) {
                    byte[] datas;
                    try {
                        // decodeFile returns null for an unreadable file, so the getWidth call
                        // below throws and the catch turns the result into null.
                        Bitmap myBitmap = BitmapFactory.decodeFile(path);
                        double step = 0.1;

                        int originalWidth = myBitmap.getWidth();
                        int originalHeight = myBitmap.getHeight();
                        int divisor = 1;

                        datas = BitmapUtils.bitmapToBytes(myBitmap);

                        int length = datas.length;
                        long startTime = System.currentTimeMillis();

                        // 微信sdk要求缩略图小于等于32K
                        if (datas.length > 32 * 1024) {
                            // Scaling starts at 0.8 of the original size, then normally drops 0.1
                            // each pass: 0.8, 0.7, 0.6 and so on.
                            float quality = (float) (1.0F - 0.2);
                            while (datas.length > 32 * 1024 && quality >= 0.00001) {

                                // Each pass scales from the original bitmap rather than the last
                                // result, so the quality loss does not add up across passes.
                                Bitmap newBitmap = Bitmap.createScaledBitmap(myBitmap, (int) (originalWidth * quality), (int) (originalHeight * quality), true);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                newBitmap.compress(CompressFormat.JPEG, 100, baos);
                                datas = baos.toByteArray();

                                newBitmap.recycle();
                                // An output above 320 KB means far too big, so the divisor grows
                                // fivefold and the scale is divided by 5: at 0.8 and 500 KB the
                                // scale becomes 0.16 and the step 0.02, giving 0.14 next.
                                if(datas.length > 320 * 1024) {
                                    divisor *= 5;
                                    quality /= 5;
                                }
                                // The step is taken only if the scale stays above 0.001; otherwise
                                // it holds, and the loop ends only once the data fits.
                                if (quality - step / divisor > 0.001) {
                                    quality = (float) (quality - step / divisor);
                                }

                                long usedTime = System.currentTimeMillis() - startTime;
                                DebugLog.log("compress", "size: " + datas.length + "\t ratio: " + quality + "\t scale: " + datas.length * 1.0 / length + "\t useTime: " + usedTime);
                            }
                        }
                        // Only the decoded original is recycled here; each scaled copy was already
                        // recycled inside the loop.
                        myBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including a scale that rounds a side to zero pixels,
                        // gives a null thumbnail instead of failing the task.
                        datas = null;
                    }
                    return datas;
                }

            }.execute();

        }
    }


    /**
     * 分享图文到空间好友
     *
     * @param title       标题
     * @param content     内容
     * @param linkUrl     链接
     * @param imagesUrl   图片
     */
    public void shareToFriends(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId) {
        shareToFriends(activity, title, content, linkUrl, imagesUrl, bundle, chanelId, null);
    }
    /**
     * 分享图文到空间好友
     *
     * @param title       标题
     * @param content     内容
     * @param linkUrl     链接
     * @param imagesUrl   图片
     */
    public void shareToFriends(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId, IUiListener listener) {
    	this.listener = listener;
        // Only opens ShareToFriendsActivity; picking recipients and sending happen there, so this
        // method returns before any share is done.
        Intent shareFriendsIntent = new Intent(activity, ShareToFriendsActivity.class);
        // A caller's Bundle is changed in place, with the four share keys written over any earlier
        // values of the same name.
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", content);
        bundle.putString("KEY_SHARE_LINK", linkUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imagesUrl);
        shareFriendsIntent.putExtra("KEY_SHARE_BUNDLE", bundle);
        // SHARE_TYPE 5 here, 6 in the video variant and 7 in the battle variant is the only
        // difference between these three link methods.
        shareFriendsIntent.putExtra("SHARE_TYPE", 5);
        shareFriendsIntent.putExtra("SHARE_ROLEID", chanelId);
        activity.startActivity(shareFriendsIntent);
        // Reported when the picker opens, before the user has picked anyone or sent anything.
        GameStatReporter.reportShare21701(linkUrl, title, content);
    }

    /**
     * 分享视频到空间好友
     * @param linkUrl   视频对应的网页地址
     */
    public void shareToFriendsAsVideo(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId){
        shareToFriendsAsVideo(activity, title, content, linkUrl, imagesUrl, bundle, chanelId, null);
    }
    /**
     * 分享视频到空间好友
     * @param linkUrl   视频对应的网页地址
     */
    public void shareToFriendsAsVideo(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId, IUiListener listener) {
    	this.listener = listener;
        // Same flow as shareToFriends except for SHARE_TYPE 6 below.
        Intent shareFriendsIntent = new Intent(activity, ShareToFriendsActivity.class);
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", content);
        bundle.putString("KEY_SHARE_LINK", linkUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imagesUrl);
        shareFriendsIntent.putExtra("KEY_SHARE_BUNDLE", bundle);
        shareFriendsIntent.putExtra("SHARE_TYPE", 6);
        shareFriendsIntent.putExtra("SHARE_ROLEID", chanelId);
        activity.startActivity(shareFriendsIntent);
        GameStatReporter.reportShare21701(linkUrl, title, content);
    }

    /**
     * 对局分享
     */
    public void shareToFriendsAsBattle(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId){
        shareToFriendsAsBattle(activity, title, content, linkUrl, imagesUrl, bundle, chanelId, null);
    }
    /**
     * 对局分享
     */
    public void shareToFriendsAsBattle(Activity activity, String title, String content, String linkUrl, String imagesUrl, Bundle bundle, long chanelId, IUiListener listener){
    	this.listener = listener;
        Intent shareFriendsIntent = new Intent(activity, ShareToFriendsActivity.class);
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("KEY_SHARE_TITLE", title);
        bundle.putString("KEY_SHARE_SUMMARY", content);
        bundle.putString("KEY_SHARE_LINK", linkUrl);
        bundle.putString("KEY_SHARE_IMG_URL", imagesUrl);
        shareFriendsIntent.putExtra("KEY_SHARE_BUNDLE", bundle);
        // Battle shares use SHARE_TYPE 7, the value the group-only link paths also use.
        shareFriendsIntent.putExtra("SHARE_TYPE", 7);
        shareFriendsIntent.putExtra("SHARE_ROLEID", chanelId);
        activity.startActivity(shareFriendsIntent);
        GameStatReporter.reportShare21701(linkUrl, title, content);
    }

    /**
     * 分享图片到空间好友
     *
     * @param imagePath   图片路径
     * @param bundle    透传参
     */
    public void shareImageToFriends(Activity activity, String imagePath, Bundle bundle, long roleId) {
    	shareImageToFriends(activity, imagePath, bundle, roleId, null);
    }
    /**
     * 分享图片到空间好友
     *
     * @param imagePath   图片路径
     * @param bundle    透传参
     */
    public void shareImageToFriends(Activity activity, String imagePath, Bundle bundle, long roleId, IUiListener listener) {
        // Type 5 with a local image path; unlike the link variants this path sends no stats
        // report.
        startShareToFriends(activity, bundle, imagePath, roleId, 5, listener);
    }
    /**
     * 分享视频到空间好友
     *
     * @param videoPath   视频路径
     * @param bundle    透传参
     */
    public void shareVideoToFriends(Activity activity, String videoPath, Bundle bundle, long roleId){
        shareVideoToFriends(activity, videoPath, bundle, roleId, null);
    }
    /**
     * 分享视频到空间好友
     *
     * @param videoPath   视频路径
     * @param bundle    透传参
     */
    public void shareVideoToFriends(Activity activity, String videoPath, Bundle bundle, long roleId, IUiListener listener){
        // The video path travels under the same KEY_SHARE_IMG_URL key as images; only SHARE_TYPE 6
        // tells the kinds apart.
        startShareToFriends(activity, bundle, videoPath, roleId, 6, listener);
    }

    /**
     *  分享对局到空间好友
     * @param battlePath 对局图片路径
     * @param bundle 透传参数
     */
    public void shareBattleToFriends(Activity activity, String battlePath, Bundle bundle, long roleId){
        shareBattleToFriends(activity, battlePath, bundle, roleId, null);
    }
    /**
     *  分享对局到空间好友
     * @param battlePath 对局图片路径
     * @param bundle 透传参数
     */
    public void shareBattleToFriends(Activity activity, String battlePath, Bundle bundle, long roleId, IUiListener listener){
        // Type 7 with a local battle image path.
        startShareToFriends(activity, bundle, battlePath, roleId, 7, listener);
    }

    /**
     * Shared by every local media share: writes the path and KEY_SHARE_DATA_TYPE 1, which the link
     * methods never set, then opens the picker.
     */
    private void startShareToFriends(Context context, Bundle bundle, String imgOrVideoPath, long chanelId, int type, IUiListener listener){
    	this.listener = listener;
        Intent shareFriendsIntent = new Intent(context, ShareToFriendsActivity.class);
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("KEY_SHARE_IMG_URL", imgOrVideoPath);
        // The link-share methods leave this key out, so its presence is what separates a media
        // share from a link share in the bundle.
        bundle.putInt("KEY_SHARE_DATA_TYPE", 1);
        shareFriendsIntent.putExtra("KEY_SHARE_BUNDLE", bundle);
        shareFriendsIntent.putExtra("SHARE_TYPE", type);
        shareFriendsIntent.putExtra("SHARE_ROLEID", chanelId);
        // Uses the context passed in, an Activity in every caller here, rather than the static
        // application context.
        context.startActivity(shareFriendsIntent);
    }

    /**
     * 分享图文到发表动态页面
     * @param title      标题
     * @param content    内容
     * @param images     图片信息
     */
    public void shareToMoment(Activity activity, String title, String content, Bundle images) {
        shareToMoment(activity, title, content, images, null);
    }
    /**
     * 分享图文到发表动态页面
     * @param title      标题
     * @param content    内容
     * @param images     图片信息
     */
    public void shareToMoment(Activity activity, String title, String content, Bundle images, IUiListener listener) {
    	this.listener = listener;
        // Checked against the game currently chosen in AccountMgr; if it has no moment function
        // only a toast appears and the editor is not opened.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        boolean isMomentSupport = GameManager.getInstance().hasMomentFunction(gameItem);
        if (!isMomentSupport) {
            // 该游戏不支持动态功能
            TGTToast.showToast(activity.getString(R.string.share_not_support));
        } else {
            Intent shareIntent = new Intent(activity, SubmitMomentActivity.class);
            // SubmitMomentActivity puts the title, content and image Bundle into the intent
            // itself, and FROM_SHARE marks the editor as opened by a share.
            SubmitMomentActivity.putShareContent(shareIntent, title, content, images);
            shareIntent.putExtra("FROM_SHARE", true);
            activity.startActivity(shareIntent);
        }
    }
    /**
     * Defaults needCompress to true, so the editor is told to compress the images.
     */
    public void shareImagesToMoment(Activity activity, List<String> images, Bundle extInfo, IUiListener listener) {
    	shareImagesToMoment(activity, images, extInfo, true, listener);
    }
    public void shareImagesToMoment(Activity activity, List<String> images, Bundle extInfo, boolean needCompress, IUiListener listener) {
    	this.listener = listener;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        boolean isMomentSupport = GameManager.getInstance().hasMomentFunction(gameItem);
        if (!isMomentSupport) {
            // 该游戏不支持动态功能
            TGTToast.showToast(activity.getString(R.string.share_not_support));
        } else {
            // publishData is an object with the extInfo entries and an "images" array holding each
            // path in order.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // With a null or empty image list the JSON stays empty, extInfo is skipped too, and
            // the editor still opens with publishData "{}".
            if(images != null && images.size() > 0) {
                for (String url : images) {
                    jsonArray.put(url);
                }
                try {
                    // extInfo keys are copied before "images", so an extInfo entry with that same
                    // key is overwritten by the array.
                    if (extInfo != null && extInfo.keySet() != null) {
                        for (String key : extInfo.keySet()) {
                            jsonObject.put(key, extInfo.get(key));
                        }
                    }
                    jsonObject.put("images", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Intent shareIntent = new Intent(activity, SubmitMomentActivity.class);
            shareIntent.putExtra("NEED_COMPRESS", needCompress);
            shareIntent.putExtra("FROM_SHARE", true);
            shareIntent.putExtra("PUBLISH_MODE", 0);
            // PUBLISH_MODE 0 and the JSON string are passed as plain extras; any JSONException
            // above leaves only the entries written before it.
            shareIntent.putExtra("publishData", jsonObject.toString());
            activity.startActivity(shareIntent);
        }
    }
    /**
     * Exposes the same SDK client the QQ methods use, so callers can route activity results to it.
     */
    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Exposes the registered WeChat API, for example to handle the replies whose listener is kept
     * in the listener field.
     */
    public IWXAPI getWXApi() {
        return wxApi;
    }

    /**
     * Builds the logo once into a cache folder and returns its plain file path, which both QQ link
     * paths use as the fallback image.
     */
    @SuppressLint("NewApi")
    public String getDefaultLogoPath() {
        String cachePath;
        // External cache is chosen when storage is mounted or on a device with non-removable
        // storage; otherwise the app's internal cache is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !Environment.isExternalStorageRemovable())) {
            File extCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null, in which case the path falls back to "/cache".
            cachePath = extCacheDir != null ? extCacheDir.getPath() : "/cache";
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        cachePath += File.separator + "share_default_logo.png";
        File logoFile = new File(cachePath);
        // An existing file is returned as is, so the drawable is decoded and written only on the
        // first call or after the cache is cleared.
        if (logoFile.exists()) {
            return Uri.fromFile(logoFile).getPath();
        }

        // The app_share drawable is written with JPEG compression to the fixed file name.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share);
        boolean result = FileUtil.saveBitmap(bitmap, cachePath, CompressFormat.JPEG);
        if (result) {
            return Uri.fromFile(logoFile).getPath();
        }
        // Null when the save fails; callers receive it as their image path.
        return null;
    }
    /**
     * A ready listener callers can pass to the QQ methods: success shows a toast and sends the
     * 21706 report, failure shows a toast, cancel does nothing.
     */
    public class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
        	// Uses the static context, so it works only after getInstance has run; being an inner
        	// class, each instance also holds its ShareUtil.
        	TGTToast.showToast(context, context.getString(R.string.share_succeeded), Toast.LENGTH_SHORT);
        	GameStatReporter.reportEvent21706();
        }

        @Override
        public void onError(UiError uiError) {
            TGTToast.showToast(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel() {
        }
    }
    
    /**
     * 截屏底部加上马上上分推广词
     * */
    public static Bitmap appendShareBottomBar(Context context, Bitmap bmp) {
        // Height of the bottom bar in pixels, as given by SmobaShareBottomView; the result grows
        // by exactly this amount.
        int _240dp = SmobaShareBottomView.getBottomHeight(context);
        // 生成最终截图
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // RGB_565 has no alpha, so the white fill below is what shows under any transparent part
        // of the screenshot.
        Bitmap result = Bitmap.createBitmap(width, height + _240dp, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0xFFFFFFFF);
        // The screenshot is drawn unscaled at the top left, so the result keeps its width and
        // pixels.
        canvas.drawBitmap(bmp, 0, 0, new Paint());

        // 创建底部推广View
        SmobaShareBottomView bottomView = new SmobaShareBottomView(context);
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setBackgroundColor(0xFFFFFFFF);
        bottomLayout.addView(bottomView, new LinearLayout.LayoutParams(width | View.MeasureSpec.EXACTLY, _240dp));

        // The layout is measured and placed by hand because it is never attached to a window, and
        // a view that has not been laid out draws nothing.
        bottomLayout.measure(0, 0);
        bottomLayout.layout(0, 0, bottomLayout.getMeasuredWidth(), bottomLayout.getMeasuredHeight());
        // Moves the origin to the bottom of the screenshot so the bar is drawn into the added
        // strip beneath it.
        canvas.translate(0, height);
        bottomLayout.draw(canvas);
        return result;
    }
    /**
     * 保存到系统相册
     */
    public static String saveBitmapToGallery(Bitmap bmp) {
        // Stays null when the input is null or the write fails, so callers can test the return
        // value for success.
        String fileName = null;

        // 缩放图片，保证图片不会太大
        bmp = scaleBitmapForShare(bmp);

        // Only a null input comes back null from scaleBitmapForShare.
        if (bmp != null) {
            // 压缩图片内存
            bmp = BitmapUtils.compressBitmap(bmp);

            // DCIM
            File dcimDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);

            // 以时间戳为文件名
            fileName = new File(dcimDir.getAbsolutePath(), String.valueOf(System.currentTimeMillis()) + ".jpg").getAbsolutePath();
            // The name is the current time in milliseconds plus .jpg inside the public DCIM
            // folder, so two saves in the same millisecond would use the same file.
            File fileToSave = new File(fileName);

            boolean isSuccess = false;
            try {
                // Written as JPEG at quality 100; any exception is logged and treated as a failed
                // save.
                isSuccess = saveBitmapToFile(bmp, new File(fileToSave.getAbsolutePath()),
                        CompressFormat.JPEG, 100);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // On success the absolute path is returned; the media scanner is not asked to index
            // the new file here.
            if (isSuccess) {
                fileName = fileToSave.getAbsolutePath();
            } else {
                fileName = null;
            }
        }
        return fileName;
    }

    /**
     * Upper bound in pixels applied only to the height by scaleBitmapForShare.
     */
    private static final int SHARE_IMG_MAX_SIDE = 4096;

    /**
     * Caps the height at 4096 and scales the width in proportion; for example 1080 by 8000 becomes
     * 552 by 4096, since 1080 times 4096/8000 is 552.96 and the cast truncates.
     */
    public static Bitmap scaleBitmapForShare(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();

        // Only height is checked, so a very wide but short bitmap passes at full size.
        if (height > SHARE_IMG_MAX_SIDE) {
            width = (int) (width * ((float) SHARE_IMG_MAX_SIDE / (float) height));
            height = SHARE_IMG_MAX_SIDE;
        }

        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, CompressFormat pattern,
                                           int quality) {
        // A null bitmap or file returns false without touching the disk.
        if (bitmap == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        boolean result = false;
        try {
            File folder = file.getParentFile();
            // Missing parent folders are created, and the method returns false if that fails.
            if (folder != null && !folder.exists()) {
                if (!folder.mkdirs()) {
                    return result;
                }
            }
            out = new FileOutputStream(file.getAbsolutePath());
            // A null format falls back to JPEG, and any quality outside 0 to 100 becomes 100.
            bitmap.compress(pattern == null ? CompressFormat.JPEG : pattern,
                    (quality < 0 || quality > 100) ? 100 : quality, out);
            // Set once compress returns without throwing; its boolean result is not read.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on every path, and a failure while closing is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    // The callers name the share targets differently; these hand on to the methods above.

    public void shareToWeixin(String title, String desc, String url, String imageUrl) {
        // Alias for a WeChat chat link share with no listener.
        shareWebpageToWeChat(title, desc, url, imageUrl);
    }

    /**
     * Alias for a WeChat chat link share that keeps the caller's listener.
     */
    public void shareWebToWx(String title, String desc, String url, String imageUrl, IUiListener listener) {
        shareWebpageToWeChat(title, desc, url, imageUrl, listener);
    }

    /**
     * Boxing to Integer picks the Moments overload; a showDIY of 1 makes the description the
     * card's title.
     */
    public void shareToTimeline(String title, String desc, String url, String imageUrl, int showDIY) {
        shareWebpageToWeChat(title, desc, url, imageUrl, Integer.valueOf(showDIY));
    }

    /**
     * Moments link share with a listener; the showDIY flag works the same as above.
     */
    public void shareWebToWxMoments(String title, String desc, String url, String imageUrl, int showDIY, IUiListener listener) {
        shareWebpageToWeChat(title, desc, url, imageUrl, Integer.valueOf(showDIY), listener);
    }

    /**
     * Alias for the QQ link share; the listener variant follows.
     */
    public void shareToQQ(Activity activity, String title, String summary, String url, String imageUrl) {
        shareLinkToQQ(activity, title, summary, url, imageUrl);
    }

    public void shareWebToQQ(Activity activity, String title, String summary, String url, String imageUrl, IUiListener listener) {
        shareLinkToQQ(activity, title, summary, url, imageUrl, listener);
    }

    /**
     * Alias for the QZone link share; the image list gets the same filtering.
     */
    public void shareToQzone(Activity activity, String title, String summary, String url, ArrayList<String> imageUrls) {
        shareLinkToQzone(activity, title, summary, url, imageUrls);
    }

    public void shareWebToQzone(Activity activity, String title, String summary, String url, ArrayList<String> imageUrls, IUiListener listener) {
        shareLinkToQzone(activity, title, summary, url, imageUrls, listener);
    }

    /** A link to the role's in-app friends and groups. */
    public void shareToMoment(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId) {
        // Opens the picker with SHARE_TYPE 5 and sends the 21701 report, like shareToFriends.
        shareToFriends(activity, title, content, url, imageUrl, bundle, roleId);
    }

    public void shareWebToContact(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId, IUiListener listener) {
        shareToFriends(activity, title, content, url, imageUrl, bundle, roleId, listener);
    }

    /** A link to the role's in-app groups only. */
    public void shareToChatGroup(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId) {
        // Uses startLinkShare with type 7, which sends no stats report, unlike the shareToFriends
        // family.
        startLinkShare(activity, title, content, url, imageUrl, bundle, roleId, 7, null);
    }

    public void shareWebToGroup(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId, IUiListener listener) {
        startLinkShare(activity, title, content, url, imageUrl, bundle, roleId, 7, listener);
    }

    /** A link to the role's in-app friends only. */
    public void shareToCircle(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId) {
        // Type 6 link share through startLinkShare, again without a report.
        startLinkShare(activity, title, content, url, imageUrl, bundle, roleId, 6, null);
    }

    public void shareWebToFriends(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId, IUiListener listener) {
        startLinkShare(activity, title, content, url, imageUrl, bundle, roleId, 6, listener);
    }

    /** A post to the game circle (the moment editor) with the title and the image. */
    public void shareToContacts(Activity activity, String title, String imageUrl, Bundle bundle) {
        // Goes to the moment editor with an empty content string and the image under
        // KEY_SHARE_IMG_URL.
        shareWebToMoment(activity, title, imageUrl, bundle, null);
    }

    public void shareWebToMoment(Activity activity, String title, String imageUrl, Bundle bundle, IUiListener listener) {
        // A caller's Bundle is changed in place and used as the images Bundle for the editor.
        Bundle images = bundle != null ? bundle : new Bundle();
        images.putString("KEY_SHARE_IMG_URL", imageUrl);
        shareToMoment(activity, title, "", images, listener);
    }

    /**
     * These WeChat and QZone image aliases only forward to the overloads above.
     */
    public void shareImageToWeixin(String filePath) {
        shareImageToWeChat(filePath);
    }

    public void shareImageToWx(String filePath, IUiListener listener) {
        shareImageToWeChat(filePath, listener);
    }

    public void shareImageToTimeline(String filePath) {
        shareImageToWeChatMoments(filePath);
    }

    public void shareImageToWxMoments(String filePath, IUiListener listener) {
        shareImageToWeChatMoments(filePath, listener);
    }

    public void shareImageToQzone(Activity activity, String filePath) {
        shareImageToQZone(activity, filePath);
    }

    public void shareImageToQzone(Activity activity, String filePath, IUiListener listener) {
        shareImageToQZone(activity, filePath, listener);
    }

    /**
     * Image sent to the picker with type 5 through shareImageToFriends.
     */
    public void shareImageToMoment(Activity activity, String filePath, Bundle bundle, long roleId) {
        shareImageToFriends(activity, filePath, bundle, roleId);
    }

    public void shareImageToContact(Activity activity, String filePath, Bundle bundle, long roleId, IUiListener listener) {
        shareImageToFriends(activity, filePath, bundle, roleId, listener);
    }

    /**
     * Type 7 image share through startShareToFriends; no listener is stored beyond null.
     */
    public void shareImageToChatGroup(Activity activity, String filePath, Bundle bundle, long roleId) {
        startShareToFriends(activity, bundle, filePath, roleId, 7, null);
    }

    public void shareImageToGroup(Activity activity, String filePath, Bundle bundle, long roleId, IUiListener listener) {
        startShareToFriends(activity, bundle, filePath, roleId, 7, listener);
    }

    /**
     * Type 6 image share with a null listener; there is no variant taking a listener.
     */
    public void shareImageToCircle(Activity activity, String filePath, Bundle bundle, long roleId) {
        startShareToFriends(activity, bundle, filePath, roleId, 6, null);
    }

    /** Opens the contact picker for a link share limited to friends (6) or groups (7). */
    private void startLinkShare(Activity activity, String title, String content, String url, String imageUrl, Bundle bundle, long roleId, int type, IUiListener listener) {
        // Sets the listener field to whatever the caller gave, including null from the alias
        // methods.
        this.listener = listener;
        // Like the other link methods, a caller's Bundle gets its title, summary, link and image
        // keys overwritten.
        Bundle share = bundle != null ? bundle : new Bundle();
        share.putString("KEY_SHARE_TITLE", title);
        share.putString("KEY_SHARE_SUMMARY", content);
        share.putString("KEY_SHARE_LINK", url);
        share.putString("KEY_SHARE_IMG_URL", imageUrl);
        Intent intent = new Intent(activity, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", share);
        intent.putExtra("SHARE_TYPE", type);
        intent.putExtra("SHARE_ROLEID", roleId);
        activity.startActivity(intent);
    }
}
