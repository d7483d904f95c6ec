/*
 * Hosts a web page inside a fragment and bridges it to the app. The url comes from fragment
 * arguments, from the main screen's home button, or from the launching intent, and gets account
 * parameters and cookies added. It loads either from the network or from an offline package folder
 * that is downloaded when the server's version is newer. Pages get a JavaScript bridge named
 * GameHelper (LocalInterface) that opens screens, shares, pays, uploads pictures, reports location
 * and stores settings, answering by loading javascript: urls that call the page's callbacks.
 * reloadAll resets the per-page state and runs a load* source method, then prepareRequest, then
 * initPage; messageHandler on the main looper carries the offline-package steps and delayed UI
 * work.
 */
package com.tencent.gamehelper.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.NewApplication;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddLocationNetScene;
import com.tencent.gamehelper.netscene.ButtonCacheScene;
import com.tencent.gamehelper.netscene.CollectPageScene;
import com.tencent.gamehelper.netscene.CollectScene;
import com.tencent.gamehelper.netscene.CommentInfoScene;
import com.tencent.gamehelper.netscene.CreateOrderNetScene;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.InCollectionScene;
import com.tencent.gamehelper.netscene.JsEncryptScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneRefreshToken;
import com.tencent.gamehelper.netscene.OrderStatusScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetSmobaAssistsShow;
import com.tencent.gamehelper.netscene.UncollectScene;
import com.tencent.gamehelper.pay.PayHelper;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.auxiliary.GameTimeUtil;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.comment.CommentParams;
import com.tencent.gamehelper.ui.comment.CommentPresenter;
import com.tencent.gamehelper.ui.comment.CommentView;
import com.tencent.gamehelper.ui.information.FunctionPopupWindow;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.ScaleImageActivity;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.login.LoginManager;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.ui.smoba.BattleDetailActivity;
import com.tencent.gamehelper.upload.PictureUploader;
import com.tencent.gamehelper.upload.UploadListener;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LocationHelper;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ResultCallback;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.SelectPictureDialog;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.honor_img.AuxiliaryAdapter;
import com.tencent.honor_img.HonorCaptureUtil;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment
        extends LeagueContentFragment
        implements EventListener, WebViewActivity.BackPressInterceptor
{
    /**
     * Values for openMode. MODE_URL loads openUrl, with account parameters when a game is known
     * and needAddParam holds; MODE_ROLE builds roleUrl from the current role. reloadAll sets
     * openMode to 0, which matches neither, until a load* method picks one.
     */
    public static int             MODE_URL = 10001;
    public static int             MODE_ROLE = 10003;

    /**
     * 游戏加点统一使用这个
     */
    public int                    eventId;
    /**
     * Module id paired with eventId for stat reports; prepareRequest starts timing only when both
     * are nonzero.
     */
    public int                    modId;
    /**
     * Article id read from the intent when the page was opened from an information item; a value
     * above 0 turns on the more-menu collect entry and the collect requests, which all send this
     * id.
     */
    private long                  infoId;
    /**
     * Whether the article is collected. loadCollectStatus can only set it to true; collectPage2
     * and cancelCollect flip it on success, and the more menu reads it to choose between
     * collecting and uncollecting.
     */
    private boolean               favorited;

    /**
     * Current load mode. prepareRequest can turn MODE_ROLE into MODE_URL when there is no current
     * role, and many bridge methods read it to decide whether the role id or role switching goes
     * along.
     */
    private int                   openMode = MODE_URL;
    /**
     * Set to MODE_ROLE by prepareRequest whenever the page was asked for in role mode, even if it
     * then fell back to url mode, so showRoleBindAlert still prompts. reloadAll does not reset it.
     */
    private int                   initialMode = MODE_URL;
    protected GameItem            currentGame;
    private String                title;
    private String                openUrl;
    /**
     * Downloader for the offline package; created by startCacheDownload, cancelled on download
     * error or clearWebView, and cancelled and released in onDestroyView.
     */
    private CacheDownloader       cacheDownloader;

    /**
     * 0 loads pages from the network; any other value takes the offline path, where folder and
     * startPage name the local file under the offline web directory.
     */
    private int                   cacheMode;
    private String                folder = "";
    private String                startPage;
    private String                buttonName;

    /**
     * When true the local file loads at once, with no version request to the server; set for pages
     * opened by openLocalNewPageWithSwitch.
     */
    private boolean               loadLocalDirect = false;
    /**
     * Whether reloadAll broadcasts the page's game as the current game; only loadFromIntent reads
     * it from the intent.
     */
    private boolean               switchGame = true;

    /**
     * Package version reported by ButtonCacheScene; MESSAGE_FILE_INFO compares it with
     * localVersion, the value stored in GlobalPrefs under the folder name.
     */
    private int                   version;
    private int                   localVersion;
    private String                fileName;
    private String                localPath;
    /**
     * Package size from the server; showDownloadDialog divides it by 1024 twice to show megabytes.
     */
    private double                fileSize;
    /**
     * Unparameterised address. In role mode it is the page to build; in url mode with parameters
     * prepareRequest copies openUrl here before rewriting openUrl, so handleUrlFlags and
     * buildCurrentUrl still see the bare address and its query flags.
     */
    private String                roleUrl;

    private Role                  currentRole;
    private View                  toolbar;
    /**
     * Whether the page must run through the proxy stored in GlobalPrefs; applied when visible and
     * reset when hidden, paused or destroyed.
     */
    private boolean               needProxy;

    /**
     * Whether account parameters are added to urls; also passed inverted as the last argument of
     * the SkeyUtil url builders.
     */
    private boolean               needAddParam = true;
    /**
     * One-shot flag: reloadForAccount sets it, and the next onPageFinished clears the back history
     * and drops it.
     */
    private boolean               clearHistory = false;

    /**
     * Embedded mode, set through setHideTitle before the view is created: the toolbar is hidden,
     * the full loading view is shown, and the first load waits for visibility.
     */
    private boolean               hideTitle;
    /**
     * Records that the fragment became visible before its view existed, so onViewCreated starts
     * the load.
     */
    private boolean               pendingLoad;
    /**
     * Whether a load was started for the current view; set just before posting reloadAll so
     * visibility changes and onViewCreated do not start a second one, and cleared in
     * onDestroyView.
     */
    private volatile boolean      loaded;
    private boolean               viewCreated;
    private boolean               sliderShown;
    /**
     * Which picker dialog is active: 3 for the page's file chooser, 4 for the bridge upload;
     * reload uses it to reopen the camera on the right dialog.
     */
    private int                   pickerType;

    private EventBinder           eventManager;
    protected WebView             webView;
    private View                  loadingView;

    private SelectPictureDialog   pictureDialog;
    private SelectPictureDialog   localPictureDialog;
    /**
     * Callback from the page's file input. Every path that answers it sets it to null afterwards;
     * a cancel or a failed pick answers null so the page's file input is released.
     */
    private ValueCallback<Uri>    uploadCallback;
    private TextView              cacheButton;
    private RelativeLayout        loadingLayout;
    private ProgressBar           downloadProgress;
    private TextView              progressText;
    private TextView              loadingTips;
    private ProgressBar           pageProgress;

    /**
     * Watermark drawable per application package name, read by captureScreen.
     */
    private static Map<String, Integer> WATERMARKS = new HashMap<String, Integer>();

    @Override
    public View getWebView()
    {
        return webView;
    }

    static {
        // Keys are package names; captureScreen falls back to the entry for this first key when
        // the running package is not listed.
        WATERMARKS.put("com.tencent.gamehelper", R.drawable.watermark_gamehelper);
        WATERMARKS.put("com.tencent.gamehelper.wuxia", R.drawable.watermark_wuxia);
        WATERMARKS.put("com.tencent.gamehelper.nz", R.drawable.watermark_nz);
        WATERMARKS.put("com.tencent.gamehelper.xw", R.drawable.watermark_xw);
        WATERMARKS.put("com.tencent.gamehelper.smoba", R.drawable.watermark_smoba);
        WATERMARKS.put("com.tencent.gamehelper.speed", R.drawable.watermark_speed);
        WATERMARKS.put("com.tencent.gamehelper.nfsol", R.drawable.watermark_nfsol);
    }

    /**
     * Bridge object added to each page as GameHelper in setupWebView. Bridge calls do not arrive
     * on the main thread, so UI work is posted with runOnUiThread, and the isTrustedDomain check
     * is usually made inside the posted block so it reads the url the page has when the work runs.
     * Results go back as return values or by loading a javascript: url that calls the page's named
     * callback.
     */
    public class LocalInterface {
        /**
         * Name of the page function waiting for the reportLocation result; set by reportLocation
         * and read by the location and permission callbacks.
         */
        private String mPendingCallback;

        @JavascriptInterface
        public void relogin() {
            if (isTrustedDomain()) {
                TLog.i("WebViewFragment",
                        "relogin currentUrl = " + (WebViewFragment.this.webView != null ? WebViewFragment.this.webView.getUrl() : ""));
                TGTToast.show30003Toast();
                AccountLoginUtils.handleLoginFailure(GameInitializer.getInstance().getContext(), false);
            }
        }

        @JavascriptInterface
        public void refreshTicket(final String paramsUrl) {
            if (isTrustedDomain() && currentGame != null) {
                TLog.i("WebViewFragment",
                        "refreshTicket currentUrl = " + (WebViewFragment.this.webView != null ? WebViewFragment.this.webView.getUrl() : "") + "  paramsUrl = " + paramsUrl);
                Role role = AccountMgr.getInstance().getCurrentRole();
                // Computed before the null check; a null role returns on the next step, so no
                // ticket work starts.
                final String currentUin = role != null ? role.f_uin : "";
                if (role == null) {
                    return;
                }
                else if (role.f_accountType == 1) {
                    WtloginHelper m_loginHelper = new WtloginHelper(GameInitializer.getInstance().getContext());
                    final Role finalRole = role;
                    m_loginHelper.SetListener(new WtloginListener() {
                        @Override
                        public void OnGetStWithoutPasswd(String userAccount, long srcAppId,
                                                         long dstAppId, int mainSigMap,
                                                         long subDstAppId,
                                                         WUserSigInfo wUserSigInfo, int ret,
                                                         ErrMsg errMsg) {
                            // The skey refresh starts whatever ret is; the page reload only
                            // follows ret 0 with the fragment still attached.
                            DeviceInfo.getInstance().refreshSkeyAsync();
                            if (ret == 0 && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In network mode the url must be rebuilt, because the
                                        // parameters carry the old ticket; when needAddParam is
                                        // false nothing is reloaded in this branch.
                                        if (cacheMode == 0) {
                                            String newUrl = paramsUrl;
                                            // The page may pass an empty string or the text "null"
                                            // to mean no url; both reload what the web view shows.
                                            if (TextUtils.isEmpty(newUrl) ||
                                                    "null".equalsIgnoreCase(newUrl))
                                                newUrl = webView.getUrl();
                                            SkeyUtil.setCookie(finalRole.f_uin, finalRole.f_accountType);
                                            if (needAddParam) {
                                                // Game type 0 passes the uin as both uin and openId;
                                                // type 1 passes the role's openId as openId and
                                                // password; any other type loads the url unchanged.
                                                if (currentGame.f_gameType == 0) {
                                                    newUrl = buildUrl(newUrl, currentUin, currentUin, currentRole);
                                                }
                                                else if (currentGame.f_gameType == 1) {
                                                    newUrl = buildUrlWithPassword(newUrl, currentUin, finalRole.f_openId + "", finalRole.f_openId + "", currentRole);
                                                }
                                                webView.loadUrl(newUrl);
                                            }
                                        } else {
                                            // Offline pages reload the current url as is, since it
                                            // already points at the local file with its
                                            // parameters.
                                            webView.loadUrl(WebViewFragment.this.webView.getUrl());
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // The ticket request is made only when the helper holds a stored credential
                    // for this uin; otherwise the listener never runs and the page is not
                    // reloaded.
                    if (m_loginHelper.IsUserHaveA1(currentUin, 1600000018L))
                        m_loginHelper.GetStWithoutPasswd(currentUin, 1600000018L, 1600000018L, 1L, 1085664,
                                LoginManager.getInstance().userSigInfo);
                }
                else if (role.f_accountType == 2) {
                    // Without a stored refresh token there is nothing to exchange, so the call
                    // ends without reloading.
                    if (TextUtils.isEmpty(GlobalPrefs.getInstance().getWxRefreshToken(currentUin))) {
                        return;
                    }
                    final String refreshTokenKey = GlobalPrefs.getInstance().getWxRefreshToken(currentUin);
                    NetSceneRefreshToken netSceneRefreshToken = new NetSceneRefreshToken(refreshTokenKey, true);
                    final Role finalRole = role;
                    netSceneRefreshToken.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int errCode, final int errSubCode, final String responseMsg, final JSONObject jsonObject, Object data) {
                            final Activity activity = getActivity();
                            if (activity == null)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success needs zero error codes and a data object holding an
                                    // entry keyed by the refresh token itself, with no errorcode
                                    // field; any other reply leaves the tokens and the page
                                    // untouched.
                                    if (errCode == 0 && errSubCode == 0 &&
                                            jsonObject != null) {
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        if (dataObject != null) {
                                            JSONObject refreshTokenObject = dataObject.optJSONObject(refreshTokenKey);
                                            if (refreshTokenObject != null && !refreshTokenObject.has("errorcode")) {
                                                String accessToken = refreshTokenObject.optString("accessToken");
                                                String refreshToken = refreshTokenObject.optString("refreshToken");
                                                // The new access and refresh tokens replace the
                                                // stored pair for this uin before the reload, so the
                                                // rebuilt url and later refreshes use them.
                                                GlobalPrefs.getInstance().putWxAccessToken(currentUin, accessToken);
                                                GlobalPrefs.getInstance().putWxRefreshToken(currentUin, refreshToken);
                                                if (cacheMode == 0) {
                                                    String newUrl = paramsUrl;
                                                    if (TextUtils.isEmpty(newUrl) ||
                                                            "null".equalsIgnoreCase(newUrl))
                                                        newUrl = webView.getUrl();
                                                    SkeyUtil.setCookie(finalRole.f_uin, finalRole.f_accountType);
                                                    if (needAddParam) {
                                                        if (currentGame.f_gameType == 0) {
                                                            newUrl = buildUrl(newUrl, currentUin, currentUin, currentRole);
                                                        } else if (currentGame.f_gameType == 1) {
                                                            newUrl = buildUrlWithPassword(newUrl, currentUin, finalRole.f_openId + "", finalRole.f_openId + "", currentRole);
                                                        }
                                                        webView.loadUrl(newUrl);
                                                    }
                                                } else {
                                                    webView.loadUrl(WebViewFragment.this.webView.getUrl());
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().send(netSceneRefreshToken);
                }
            }
        }

        @JavascriptInterface
        public void showFunctionButton(final String title, final String functionUrl) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain()) {
                            toolbar.findViewById(R.id.switch_account)
                                    .setVisibility(View.GONE);
                            TextView tv = (TextView) toolbar.findViewById(R.id.funcation);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(title);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (eventId != 0)
                                        GameStatReporter.reportCallbackTask(
                                                eventId + 4, modId);
                                    webView.loadUrl(functionUrl);
                                }
                            });
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideFunctionButton() {
            if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isTrustedDomain()) {
                                toolbar.findViewById(R.id.funcation)
                                        .setOnClickListener(null);
                                toolbar.findViewById(R.id.funcation)
                                        .setVisibility(View.GONE);
                                toolbar.findViewById(R.id.more_menu).setVisibility(View.GONE);
                            }
                        }
                    });
            }
        }

        @JavascriptInterface
        public void showZoomImage(final String url) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain()) {
                            Intent intent = new Intent(activity, ScaleImageActivity.class);
                            intent.putExtra(ScaleImageActivity.KEY_IMAGE_URL, url);
                            startActivity(intent);
                        }
                    }
                });
            }
        }


        @JavascriptInterface
        public void showZoomImages(final int index, final String records) {
            if (isTrustedDomain()) {
                if (index < 0 || TextUtils.isEmpty(records)) {
                    TGTToast.showToast("参数错误");
                    return;
                }

                try {
                    final ArrayList<ImgUri> imgList = new ArrayList<>();
                    JSONArray recordsArr = new JSONArray(records);
                    for (int i = 0; i < recordsArr.length(); ++i) {
                        JSONObject urlObjet = recordsArr.getJSONObject(i);
                        imgList.add(new ImgUri("" + i, urlObjet.optString("thumb"), urlObjet.optString("origin"), 0));
                    }
                    final Activity activity = getActivity();
                    if (activity != null && imgList.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HeadPagerActivity.launchImg(activity, index, false, imgList);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void showKeyboard() {
            if (isTrustedDomain()) {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }

        @JavascriptInterface
        public void setPageTitle(final String text) {
            final Activity activity = getActivity();
            if (!TextUtils.isEmpty(text) && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain()) {
                            TextView tv = (TextView) toolbar.findViewById(android.support.design.R.id.title);
                            tv.setText(text);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void openNewPage(final String url) {
            openNewPage(url, 1);
        }

        @JavascriptInterface
        public void openNewPage(final String url, final int style) {
            openNewPageWithSwitch(url, style, openMode == MODE_ROLE);
        }

        @JavascriptInterface
        public void openNewPageWithSwitch(final String url, final int style, final boolean roleSwitch) {
            if (!TextUtils.isEmpty(url)) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isTrustedDomain()) {
                                WebViewParams params = new WebViewParams();
                                params.context = activity;
                                params.url = url;
                                params.gameId = currentGame != null ?
                                                currentGame.f_gameId : 0;
                                params.fromWebView = true;
                                params.defaultStyle = style == 0;
                                params.roleId = currentRole != null ? (currentRole.f_roleId + "") : "";
                                params.needToAddParamForNormal = true;
                                params.openWithCookie = true;
                                if (roleSwitch) {
                                    params.roleSwitch = true;
                                }
                                AccountLoginUtils.openWebView(params);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void openNewPageWithParam(String url, boolean isAddParam) {
            openNewPageWithStyleAndParam(url, 1, isAddParam);
        }

        @JavascriptInterface
        public void openNewPageWithStyleAndParam(final String url, final int style, final boolean isAddParam) {
            openNewPageWithSwitchAndParam(url, style, openMode == MODE_ROLE, isAddParam);
        }

        @JavascriptInterface
        public void openNewPageWithSwitchAndParam(final String uri, final int style,
                                                  final boolean roleSwitch, final boolean isAddParam) {
            if (!TextUtils.isEmpty(uri)) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isTrustedDomain()) {
                                WebViewParams params = new WebViewParams();
                                params.context = activity;
                                params.url = uri;
                                params.gameId = currentGame != null ?
                                                currentGame.f_gameId : 0;
                                params.fromWebView = true;
                                params.defaultStyle = style == 0;
                                params.roleId = currentRole != null ? (currentRole.f_roleId + "") : "";
                                params.needToAddParamForNormal = isAddParam;
                                params.openWithCookie = true;
                                if (roleSwitch) {
                                    params.roleSwitch = true;
                                }
                                AccountLoginUtils.openWebView(params);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void openLocalNewPage(final String url, final int style) {
            openLocalNewPageWithSwitch(url, style, openMode == MODE_ROLE);
        }

        @JavascriptInterface
        public void openLocalNewPageWithSwitch(final String url, final int style, final boolean roleSwitch) {
            if (cacheMode == 0 || TextUtils.isEmpty(url))
                return;
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain()) {
                            if (currentGame == null) {
                                return;
                            }
                            WebViewParams params = new WebViewParams();
                            params.context = activity;
                            params.url = openMode ==
                                    MODE_ROLE ? roleUrl : openUrl;
                            params.gameId = currentGame.f_gameId;
                            params.cache = cacheMode;
                            params.folder = folder;
                            params.start = url;
                            params.loadLocalUrlDirect = true;
                            params.buttonName = buttonName;
                            params.fromWebView = true;
                            params.defaultStyle = style == 0;
                            params.roleId = currentRole != null ? (currentRole.f_roleId + "") : "";
                            params.needToAddParamForNormal = true;
                            params.openWithCookie = true;
                            if (roleSwitch) {
                                params.roleSwitch = true;
                            }
                            AccountLoginUtils.openWebView(params);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareWebPageDIY(String title, String desc, String imgUrl, String url, String shareOps, final int showDIY) {
            shareWebPageWithFuntionDIY(title, desc, imgUrl, url, shareOps, 0, showDIY);
        }

        @JavascriptInterface
        public void shareWebPage(String title, String desc, String imgUrl, String url,
                                 String shareOps) {
            shareWebPageWithFuntion(title, desc, imgUrl, url, shareOps, 0);
        }

        @JavascriptInterface
        public void shareWebPageWithFuntion(String title, String desc, String imgUrl, String url,
                                            String shareOps, final int function) {
            shareWebPageWithFuntionDIY(title, desc, imgUrl, url,
                    shareOps, function, 0);
        }

        /**
         * Shares a page. function 1 marks the shared button as type 10009 with role switching,
         * otherwise type 10003; function 2 also sets noFunction. shareOps lists channel numbers
         * separated by commas: empty shows the full dialog through shareWithDialog, one number
         * shares straight to that channel, several show ShareDialog with just those. For example "
         * 1, 3" gives channels 1 and 3 in a dialog. An empty url shares nothing.
         */
        @JavascriptInterface
        public void shareWebPageWithFuntionDIY(final String title, final String desc, final String imgUrl, final String url,
                                            final String shareOps, final int function, final int showDIY) {
            final Activity activity = getActivity();
            if (activity == null || TextUtils.isEmpty(url))
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isTrustedDomain()) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isRedirect", true);
                            bundle.putBoolean("roleSwitch", function == 1);
                            bundle.putInt("showDIY", showDIY);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uri", url);
                            jsonObject.put("type", function == 1 ? 10009 : 10003);
                            bundle.putString("momentButton", jsonObject.toString());
                            if (function == 2)
                                bundle.putBoolean("noFunction", true);
                            if (TextUtils.isEmpty(shareOps)) {
                                shareWithDialog(url, title, desc, imgUrl, bundle);
                            } else {
                                // Spaces are removed before splitting, so "1, 2" and "1,2" give
                                // the same list; a non-numeric entry throws in Integer.valueOf and
                                // lands in the catch below, which toasts the raw shareOps.
                                String shareArray[] = shareOps.replaceAll(" ", "")
                                        .split(",");
                                int size = shareArray.length;
                                if (size == 1) {
                                    int type = Integer.valueOf(shareArray[0]);
                                    switch (type) {
                                        case 1:
                                            ShareUtil.getInstance().shareToWeixin(title, desc, url,
                                                    imgUrl);
                                            break;
                                        case 2:
                                            ShareUtil.getInstance().shareToTimeline(title, desc,
                                                    url,
                                                    imgUrl,
                                                    showDIY);
                                            break;
                                        case 3:
                                            ShareUtil.getInstance().shareToQQ(activity,
                                                    title, desc, url,
                                                    imgUrl);
                                            break;
                                        case 4:
                                            ArrayList<String> urls = new ArrayList<String>();
                                            if (!TextUtils.isEmpty(imgUrl))
                                                urls.add(imgUrl);
                                            ShareUtil.getInstance().shareToQzone(activity,
                                                    title, desc, url,
                                                    urls);
                                            break;
                                        case 5:
                                            // -1 means no role; only a page in role mode with a
                                            // role passes its role id to the sharing target.
                                            long roleId = -1;
                                            if (openMode == MODE_ROLE && currentRole !=
                                                    null)
                                                roleId = currentRole.f_roleId;
                                            ShareUtil.getInstance().shareToMoment(activity,
                                                    title, desc, url,
                                                    imgUrl, bundle, roleId);
                                            break;
                                        case 6:
                                            roleId = -1;
                                            if (openMode == MODE_ROLE && currentRole !=
                                                    null)
                                                roleId = currentRole.f_roleId;
                                            ShareUtil.getInstance().shareToChatGroup(activity,
                                                    title, desc, url,
                                                    imgUrl, bundle, roleId);
                                            break;
                                        case 7:
                                            roleId = -1;
                                            if (openMode == MODE_ROLE && currentRole !=
                                                    null)
                                                roleId = currentRole.f_roleId;
                                            ShareUtil.getInstance().shareToCircle(activity,
                                                    title, desc, url,
                                                    imgUrl, bundle, roleId);
                                            break;
                                        // Channel 8 takes only the title, image and bundle; the
                                        // description and url reach the receiver through the
                                        // bundle's momentButton entry.
                                        case 8:
                                            ShareUtil.getInstance().shareToContacts(activity,
                                                    title, imgUrl, bundle);
                                            break;
                                        default:
                                            showToast(getString(R.string.share_type_unsuppported));
                                            break;
                                    }
                                } else if (size > 1) {
                                    // Multiple channels go to a dialog limited to them, in the
                                    // order given.
                                    int[] types = new int[shareArray.length];
                                    for (int i = 0; i < shareArray.length; ++i) {
                                        types[i] = Integer.valueOf(shareArray[i]);
                                    }
                                    ArrayList<String> urls = new ArrayList<String>();
                                    if (!TextUtils.isEmpty(imgUrl))
                                        urls.add(imgUrl);
                                    long roleId = -1;
                                    if (openMode == MODE_ROLE && currentRole != null)
                                        roleId = currentRole.f_roleId;
                                    ShareDialog dialog = new ShareDialog(activity, roleId);
                                    dialog.setShareData(types, title, desc, url, urls, bundle);
                                    dialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("分享渠道参数错误：" + shareOps);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getAppVersionName() {
            if (!isTrustedDomain())
                return "";
            return DeviceInfo.getInstance().getVersionName();
        }

        @JavascriptInterface
        public String getAppVersionCode() {
            if (!isTrustedDomain())
                return "";
            return DeviceInfo.getInstance().getVersionCode() + "";
        }

        @JavascriptInterface
        public void openChatPage(final long roleId, final long userId, final int chatType) {
            final Activity activity = getActivity();
            if (activity == null || roleId < 0 || userId <= 0) {
                TGTToast.showToast("参数有误");
                return;
            }
            if (chatType == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain()) {
                            try {
                                ChatActivity
                                        .openRoleChat(activity, 0L, userId, 0L, roleId,
                                                true, null);
                            } catch (Exception e) {
                                TLog.printStackTrace(e);
                            }
                        }
                    }
                });
            } else {
                TGTToast.showToast("不支持的聊天类型");
            }
        }

        @JavascriptInterface
        public void openRoleCardPage(final String userId) {
            final Activity activity = getActivity();
            if (activity == null || TextUtils.isEmpty(userId)) {
                TGTToast.showToast("参数有误");
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        Intent intent = new Intent(activity, RoleCardActivity.class);
                        intent.putExtra("SHOW_USER_ID", userId);
                        intent.putExtra("SHOW_FRIENDS_ROLE_CARD", true);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openRoleAttrPage(final long roleId, final boolean friend) {
            if (!isTrustedDomain())
                return;
            final Activity activity = getActivity();
            if (activity == null || roleId <= 0) {
                TGTToast.showToast("参数有误");
                return;
            }
            showProgress("正在加载中");
            GetRoleInfoScene netScene = new GetRoleInfoScene(roleId);
            netScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject responseData, Object data) {
                    hideProgress();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0 && errSubCode == 0 && responseData != null) {
                                    Contact contact = ContactManager.getInstance().getContact(roleId);
                                    if (contact != null) {
                                        CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
                                        ComAvatarViewGroup.openProfile(activity, headerItem);
                                    }
                                } else {
                                    TGTToast.showToast(errMsg + "");
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(netScene);
        }

        @JavascriptInterface
        public void openArticleDetailPage(final int infoId, final int commentSource, final String commentDomain) {
            final Activity activity = getActivity();
            if (activity == null || infoId <= 0) {
                TGTToast.showToast(GameInitializer.getInstance().getContext(), "参数有误", Toast.LENGTH_SHORT);
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("iInfoId", infoId);
                            jsonObject.put("commentSource", commentSource);
                            jsonObject.put("commentDomain", commentDomain);

                            Intent intent = new Intent(activity.getApplicationContext(), InformationDetailActivity.class);
                            intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", jsonObject.toString());
                            intent.putExtra("game_ID", currentGame == null ? -1 : currentGame.f_gameId);
                            intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", activity.getString(R.string.information_detail_title));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void uploadLocalPicture() {
            final Activity activity = getActivity();
            if (activity == null) {
                callbackUploadResult("", -3);
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        localPictureDialog = new SelectPictureDialog(activity);
                        pickerType = 4;
                        localPictureDialog.setHost(true, WebViewFragment.this, 4);
                        localPictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callbackUploadResult("", -2);
                            }
                        });
                        localPictureDialog.show();
                    }
                }
            });
        }

        @JavascriptInterface
        public String isAppInstall(String pkg) {
            if (!isTrustedDomain())
                return "false";
            if (TextUtils.isEmpty(pkg))
                return "false";
            boolean result = ViewUtils.isAppInstalled(pkg);
            return result + "";
        }

        @JavascriptInterface
        public String startUpApp(String packageName) {
            if (!isTrustedDomain())
                return "false";
            PackageInfo packageinfo = null;
            try {
                packageinfo = GameInitializer.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageinfo == null) {
                return "false";
            }
            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = GameInitializer.getInstance().getContext().getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName1 = resolveinfo.activityInfo.packageName;
                // 该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                String className = resolveinfo.activityInfo.name;
                // LAUNCHER Intent
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn =
                        new ComponentName(packageName1, className);
                intent.setComponent(cn);
                startActivity(intent);
                return "true";
            }
            return "false";
        }

        @JavascriptInterface
        public void closeActivity() {
            if (isTrustedDomain() && getActivity() != null) {
                getActivity().finish();
            }
        }

        @JavascriptInterface
        public void openSystemSetting(String action) {
            if (isTrustedDomain()) {
                Intent intent = null;
                try {
                    if(action.equals(android.provider.Settings.ACTION_SETTINGS)) {
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    } else {
                        intent = getActivity().getPackageManager().getLaunchIntentForPackage(action);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    TLog.i("WebViewFragment", "openSystemSetting has exception: " + e.getMessage());
                }
            }
        }

        @JavascriptInterface
        public String getSystemInfo(){
            if (!isTrustedDomain())
                return "";
            JSONObject systemInfoJsonObject = new JSONObject();
            try {
                systemInfoJsonObject.put("Brand", Build.BRAND);
                systemInfoJsonObject.put("Model", Build.MODEL);
                systemInfoJsonObject.put("SystemId", android.os.Build.VERSION.RELEASE);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            return systemInfoJsonObject.toString();
        }

        @JavascriptInterface
        public void openButton(final String button) {
            Activity activity = getActivity();
            if (activity == null)
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        try {
                            FragmentActivity fragmentActivity = getActivity();
                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                            if (fragmentActivity == null || gameItem == null)
                                return;
                            JSONObject jsonObject = new JSONObject(button);
                            ButtonInfo buttonInfo = new ButtonInfo(jsonObject);
                            ButtonActionHandler.dispatchAction(fragmentActivity, gameItem, buttonInfo);
                        } catch (Exception e) {
                            TGTToast.showToast("参数错误");
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getNetworkType() {
            if (!isTrustedDomain())
                return null;
            return NetworkUtil.getNetworkType(getContext());
        }

        @JavascriptInterface
        public void screenCapture() {
            if (!isTrustedDomain())
                return;
            final Activity activity = getActivity();
            if (activity == null) {
                callbackUploadResult("", -3);
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null)
                        return;
                    Bitmap bitmap = captureScreen();
                    handlePickedResult(-100, null, bitmap);
                }
            });
        }

        @JavascriptInterface
        public long setAlarmClock(long time, long closeTime, int repeatType, String title, String content, String url) {
            if (!isTrustedDomain())
                return -1;
            return DateUtils.setAlarm(getContext(), 0L, time * 1000,
                    closeTime * 1000, repeatType, title,
                    content, url, true);
        }

        @JavascriptInterface
        public void cancelAlarmClock(long gameId, long time, long no, int type) {
            if (isTrustedDomain())
                DateUtils.cancelAlarm(getContext(), gameId, time, no, type, true);
        }

        @JavascriptInterface
        public void postEncrypt(String key, String postData, final String callback,
                                int requestCode) {
            if (isTrustedDomain()) {
                JsEncryptScene scene = new JsEncryptScene(key, postData, requestCode);
                scene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String responseData, JSONObject jsonObject, Object data) {
                        responseData = responseData == null ? "" : responseData;
                        String content = Base64.encodeToString(responseData.getBytes(), Base64.URL_SAFE);
                        String url = "javascript:" + callback + "('" + content + "');";
                        webView.loadUrl(url);
                    }
                });

                SceneCenter.getInstance().send(scene);
            }
        }

        @JavascriptInterface
        public void collectPage(final String title, final String desc, final String picUrl, final String pageUrl, final int cType, final String callback) {
            if (isTrustedDomain()) {
                CollectPageScene scene = new CollectPageScene(title, desc, picUrl, pageUrl, cType);
                scene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String responseData, JSONObject jsonObject, Object data) {
                        int result = -1;
                        if (errCode == 0 && errSubCode == 0) {
                            result = 0;
                        }
                        String url = "javascript:" + callback + "(" + result + ");";
                        webView.loadUrl(url);
                    }
                });
                SceneCenter.getInstance().send(scene);
            }
        }

        @JavascriptInterface
        public void switchRole(final long roleId) {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrustedDomain())
                        {
                            Role role = RoleManager.getInstance()
                                    .getRoleByRoleId(roleId);
                            if (role == null) {
                                if (openMode == MODE_ROLE)
                                    role = currentRole;
                                if (role == null)
                                    role = AccountMgr.getInstance().getCurrentRole();
                            }
                            if (role != null)
                                AccountMgr.getInstance().setCurrentRole(role);
                            activity.showOpenSliderBtn(true, true);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void captureAndShareWebpageImage(final String shareOps) {
            if (isTrustedDomain()) {
                final Activity activity = getActivity();
                if (activity != null) {
                    showProgress("图片生成中...");
                    Bitmap bitmap = captureScreen();
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public void onResult(final Object arg) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    if (arg != null && arg instanceof Uri) {
                                        String path = ((Uri) arg).getPath();
                                        try {
                                            Bundle bundle = new Bundle();
                                            if (TextUtils.isEmpty(shareOps)) {
                                                long roleId = -1;
                                                if (openMode == MODE_ROLE && currentRole != null)
                                                    roleId = currentRole.f_roleId;
                                                ShareDialog dialog = new ShareDialog(activity, roleId);
                                                // Default image channels, in dialog order; channel 8
                                                // from page sharing is not offered for images.
                                                dialog.setSingleImageData(new int[]{5, 1, 2, 3, 4}, path, bundle);
                                                dialog.show();
                                            } else {
                                                String shareArray[] = shareOps.replaceAll(" ", "")
                                                        .split(",");
                                                int size = shareArray.length;
                                                if (size == 1) {
                                                    int type = Integer.valueOf(shareArray[0]);
                                                    // -1 unless the page is in role mode with a role;
                                                    // only channels 5 to 7 carry it.
                                                    long roleId = -1;
                                                    switch (type) {
                                                        case 1:
                                                            ShareUtil.getInstance().shareImageToWeixin(path);
                                                            break;
                                                        case 2:
                                                            ShareUtil.getInstance().shareImageToTimeline(path);
                                                            break;
                                                        case 3:
                                                            ShareUtil.getInstance().shareImageToQQ(activity, path);
                                                            break;
                                                        case 4:
                                                            ShareUtil.getInstance().shareImageToQzone(activity, path);
                                                            break;
                                                        case 5:
                                                            if (openMode == MODE_ROLE && currentRole !=
                                                                    null)
                                                                roleId = currentRole.f_roleId;
                                                            ShareUtil.getInstance().shareImageToMoment(activity, path, bundle, roleId);
                                                            break;
                                                        case 6:
                                                            if (openMode == MODE_ROLE && currentRole !=
                                                                    null)
                                                                roleId = currentRole.f_roleId;
                                                            ShareUtil.getInstance().shareImageToChatGroup(activity, path, bundle, roleId);
                                                            break;
                                                        case 7:
                                                            if (openMode == MODE_ROLE && currentRole !=
                                                                    null)
                                                                roleId = currentRole.f_roleId;
                                                            ShareUtil.getInstance().shareImageToCircle(activity, path, bundle, roleId);
                                                            break;
                                                        default:
                                                            showToast(getString(R.string.share_type_unsuppported));
                                                            break;
                                                    }
                                                } else if (size > 1) {
                                                    int[] types = new int[shareArray.length];
                                                    for (int i = 0; i < shareArray.length; ++i) {
                                                        types[i] = Integer.valueOf(shareArray[i]);
                                                    }
                                                    long roleId = -1;
                                                    if (openMode == MODE_ROLE && currentRole != null)
                                                        roleId = currentRole.f_roleId;
                                                    ShareDialog dialog = new ShareDialog(activity, roleId);
                                                    dialog.setSingleImageData(types, path, bundle);
                                                    dialog.show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            TGTToast.showToast("分享渠道参数错误：" + shareOps);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    ImageUtils.compressImage(getContext(), null, 2 * 1024 * 1024, callback, bitmap);
                }
            }
        }

        /**
         * Runs once location permission is held: requests a location, sends it through
         * AddLocationNetScene tagged "h5", and answers mPendingCallback with 0 on success or -1 on
         * a failed request. If no location arrives, refreshFragment answers -3 or -2. Nothing
         * happens without a pending callback.
         */
        private void refreshLocation() {
            if (mPendingCallback != null) {
                final LocationHelper helper = new LocationHelper(getActivity().getApplicationContext());
                helper.requestLocation(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationReceived(double latitude, double longitude) {
                        AddLocationNetScene scene = new AddLocationNetScene(latitude, longitude, "h5");
                        scene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject data, Object userdata) {
                                int result = -1;
                                if (errCode == 0 && errSubCode == 0) {
                                    result = 0;
                                }
                                String url = "javascript:" + mPendingCallback + "(" + result + ");";
                                webView.loadUrl(url);
                            }
                        });

                        SceneCenter.getInstance().send(scene);
                    }

                    @Override
                    public void onFailure() {
                        refreshFragment(getActivity(), mPendingCallback);
                    }
                });
            }
        }

        /**
         * Entry point for the permission grant; continues the request reportLocation started.
         */
        public void onLocationPermissionGot() {
            refreshLocation();
        }

        @JavascriptInterface
        public void reportLocation(String callback) {
            if (isTrustedDomain() && getActivity() != null) {
                mPendingCallback = callback;
                requestLocationPermission();
            }
        }

        /**
         * Answers a failed location request: -3 when fine location permission is missing, along
         * with a dialog explaining how to grant it by hand, and -2 when permission is held but no
         * location came.
         */
        private void refreshFragment(Context context, String callback) {
            boolean permissionGot = context.getPackageManager().
                    checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!permissionGot) {
                String url = "javascript:" + callback + "(-3);";
                webView.loadUrl(url);
                CustomDialogFragment fragment = new CustomDialogFragment();
                fragment.setTitle(getString(R.string.tips));
                fragment.setContent(getString(R.string.manual_gps_permission_tips));
                fragment.show(getFragmentManager(), "permission_tips_dialog");
            } else {
                String url = "javascript:" + callback + "(-2);";
                webView.loadUrl(url);
            }
        }

        @JavascriptInterface
        public void createOrderAndLaunchPay(long productId, int price,
                                            int productCnt, final String callback) {
            if (!isTrustedDomain())
                return;
            if (currentRole == null) {
                showToast("未绑定角色，请绑定后重试");
                return;
            }
            CreateOrderNetScene scene = new CreateOrderNetScene(productId, price,
                    productCnt, currentRole);
            scene.setListener(new NetSceneCallback() {
                // NTCB_FINISH and NTCB_ORDER_DELIVED are both 0 because one is a callbackType and
                // the other a result.
                final int NTCB_FINISH = 0;
                final int NTCB_CREATE_ORDER_START = 1;
                final int NTCB_PAY_SUCCESS = 2;
                final int NTCB_ORDER_DELIVED = 0;
                final int NTCB_MIDAS_NEED_LOGIN = -1;
                final int NTCB_CREATE_ORDER_FAIL = -2;
                final int NTCB_MIDAS_CANCEL = -3;
                final int NTCB_PAY_FAIL = -4;
                final int NTCB_ORDER_NOT_DELIVED = -5;
                final int NTCB_STATUS_CODE_FAIL = -100;
                // Polling state belongs to this listener, so each order has its own counters; the
                // first not-delivered reply sets the count and the interval in milliseconds.
                int checkCount = 0;
                int checkInterval = 0;
                int usedCount = 0;
                String orderId = "";

                @Override
                public void onNetEnd(int errCode, int errSubCode, String responseMsg, JSONObject jsonObject, Object data) {
                    // Starts at Integer.MIN_VALUE so a reply without JSON still reports a failure,
                    // showing -2147483648 in the order-failed message.
                    int ret = Integer.MIN_VALUE;
                    String msg = "";
                    boolean success = false;
                    if (jsonObject != null) {
                        ret = jsonObject.optInt("res");
                        msg = jsonObject.optString("msg");
                        if (ret == 0) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                success = true;
                                handlePayingStatus(NTCB_CREATE_ORDER_START, NTCB_STATUS_CODE_FAIL, "正在请求支付...", 0);
                                orderId = dataObject.optString("orderId");
                                String urlParams = dataObject.optString("urlParams");
                                String env = "";
                                // payGameDefault runs before payGoods, which takes urlParams from
                                // the order reply and the current role id; env stays empty.
                                PayHelper.getInstance().payGameDefault(getActivity());
                                PayHelper.getInstance().payGoods(getActivity(), env, urlParams, currentRole.f_roleId, new IAPMidasPayCallBack() {
                                    @Override
                                    public void MidasPayCallBack(APMidasResponse response) {
                                        int status = NTCB_PAY_FAIL;
                                        // resultCode 0 with payState 0 means paid, marked
                                        // internally as not delivered until the check runs;
                                        // payState 1 or resultCode 2 means cancelled; every other
                                        // combination stays a pay failure.
                                        switch (response.resultCode) {
                                            case 0: {
                                                switch (response.payState) {
                                                    case 0: {
                                                        status = NTCB_ORDER_NOT_DELIVED;
                                                        break;
                                                    }
                                                    case 1: {
                                                        status = NTCB_MIDAS_CANCEL;
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                break;
                                            }
                                            case 2: {
                                                status = NTCB_MIDAS_CANCEL;
                                                break;
                                            }
                                            default:
                                                break;
                                        }

                                        if (status == NTCB_ORDER_NOT_DELIVED) {
                                            handlePayingStatus(NTCB_PAY_SUCCESS, NTCB_STATUS_CODE_FAIL, "支付成功，正在检查发货状态...", 0);
                                            // The payment result message is carried along and
                                            // becomes returnMsg if delivery is never confirmed.
                                            checkOrderStatus(response.resultMsg);
                                        } else {
                                            String returnMsg = "";
                                            if (status == NTCB_MIDAS_CANCEL) {
                                                returnMsg = "取消支付";
                                            } else {
                                                // The failure text shows resultCode and payState
                                                // joined by a dash, e.g. codes 0 and 2 show as
                                                // "(0-2)".
                                                returnMsg = "支付失败(" + response.resultCode + "-" + response.payState + ")";
                                            }
                                            handlePayingStatus(NTCB_FINISH, status, returnMsg, 0);
                                        }
                                    }

                                    @Override
                                    public void MidasPayNeedLogin() {
                                        handlePayingStatus(NTCB_FINISH, NTCB_MIDAS_NEED_LOGIN, "登录态失效，请重新登录", 0);
                                    }
                                });
                            }
                        }
                    }

                    // Any reply that is not res 0 with a data object ends here; the server's msg
                    // is used when present, else a message with ret.
                    if (!success) {
                        handlePayingStatus(NTCB_FINISH, NTCB_CREATE_ORDER_FAIL, TextUtils.isEmpty(msg) ? "创建订单失败(" + ret + ")" : msg, ret);
                    }
                }

                // Asks the server whether orderId was delivered. Delivered finishes with result 0;
                // any other reply, including a request error, goes to retryCheckOrder.
                private void checkOrderStatus(final String resultMsg) {
                    OrderStatusScene scene = new OrderStatusScene(orderId);
                    scene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object userdata) {
                            if (errCode == 0 && errSubCode == 0 && data != null) {
                                JSONObject dataObject = data.optJSONObject("data");
                                if (dataObject != null) {
                                    if (dataObject.optBoolean("delivered")) {
                                        handlePayingStatus(NTCB_FINISH, NTCB_ORDER_DELIVED, "支付成功！发货成功！", 0);
                                    } else {
                                        // Only the first not-delivered reply sets the budget, e.g.
                                        // count 3 and interval 2 allow three more checks 2000 ms
                                        // apart. If every reply is an error, checkCount stays 0
                                        // and retryCheckOrder finishes at once.
                                        if (checkCount == 0 && checkInterval == 0) {
                                            checkCount = dataObject.optInt("count");
                                            checkInterval = dataObject.optInt("interval") * 1000;
                                        }
                                        retryCheckOrder(resultMsg);
                                    }
                                } else {
                                    retryCheckOrder(resultMsg);
                                }
                            } else {
                                retryCheckOrder(resultMsg);
                            }
                        }
                    });
                    SceneCenter.getInstance().send(scene);
                }

                // Posts another check after checkInterval while usedCount is below checkCount;
                // once the budget is spent it finishes with result -5 and the payment message.
                private void retryCheckOrder(final String resultMsg) {
                    if (usedCount < checkCount) {
                        ++usedCount;
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkOrderStatus(resultMsg);
                            }
                        }, checkInterval);
                    } else {
                        handlePayingStatus(NTCB_FINISH, NTCB_ORDER_NOT_DELIVED, resultMsg, 0);
                    }
                }

                // The JSON goes through toJsString, so the page receives one string literal and
                // must parse it; if building the JSON fails, a fixed string with result -100 is
                // sent instead.
                private void handlePayingStatus(int type, int result, String msg, int ret) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("callbackType", type);
                        jsonObject.put("result", result);
                        jsonObject.put("returnMsg", msg);
                        jsonObject.put("orderRet", ret);
                        webView.loadUrl("javascript:" + callback + "(" + toJsString(jsonObject.toString()) + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        webView.loadUrl("javascript:" + callback + "('{\"callbackType\":0,\"result\":-100,\"returnMsg\":\"操作失败\", \"orderRet\":0}');");
                    }

                }
            });
            SceneCenter.getInstance().send(scene);
        }

        @JavascriptInterface
        public void invokeComment(final String url, final int loadComment) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        CommentParams params = new CommentParams();
                        params.url = url;
                        params.loadComment = loadComment;
                        showComment(params);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideComment() {
            Activity activity = getActivity();
            View contentView = getView();
            if (activity == null || contentView == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        if (commentPresenter != null) {
                            commentPresenter.setVisible(false);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void closeWebPage(final String callback, final String param) {
            if (isTrustedDomain()) {
                Activity activity = getActivity();
                if (activity != null) {
                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("hashcode", activity.getIntent().getIntExtra("KEY_WEBVIEW_HASH_CODE", 0));
                        eventObject.put("callback", String.valueOf(callback));
                        eventObject.put("param", String.valueOf(param));
                        String eventStr = eventObject.toString();
                        EventManager.getInstance().post(EventId.ON_WEB_PAGE_CLOSE, eventStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.finish();
                }
            }
        }

        @JavascriptInterface
        public void setAuxiliarySwitch(String key, boolean status) {
            if (!isTrustedDomain())
                return;
            if (!TextUtils.isEmpty(key)) {
                HonorCaptureUtil.putSwitch(getContext(), key, status);
                if (key.equals("game_player_info")) {
                    int showInt = status ? 1 : 0;
                    GlobalPrefs.getInstance().putInt2("player_privacy_info", showInt);
                    setHideBattleInfo(showInt, showInt, -1, -1, -1, -1);
                    AuxiliaryAdapter.updateSwitchStatus(5, status);
                } else {
                    int jiadian = HonorCaptureUtil.getSwitch(getContext(), "hero_jiadian",
                            false) ? 1 : 0;
                    int chuzhao = HonorCaptureUtil.getSwitch(getContext(), "hero_chuzhao",
                            false) ? 1 : 0;
                    int chuzhuang = HonorCaptureUtil.getSwitch(getContext(), "hero_chuzhuang",
                            false) ? 1 : 0;
                    setHideBattleInfo(-1, -1, jiadian | chuzhao | chuzhuang,
                            jiadian, chuzhao, chuzhuang);
                    if ((jiadian | chuzhao | chuzhuang) == 1) {
                        HonorCaptureUtil.putSwitch(getContext(), "against_skill", true);
                        AuxiliaryAdapter.updateSwitchStatus(6, true);
                    } else {
                        HonorCaptureUtil.putSwitch(getContext(), "against_skill", false);
                        AuxiliaryAdapter.updateSwitchStatus(6, false);
                    }
                }
            }
        }

        /**
         * Sends the switch values to the server for the account's current game and user; without a
         * current game or platform account nothing is sent.
         */
        public void setHideBattleInfo(int privacyInfo, int eqSelect,
                                      int isOpen,
                                      int jiadian, int chuzhao, int chuzhuang) {
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            if (item == null || account == null) {
                return;
            }
            String userId = account.userId;
            SetSmobaAssistsShow netScene = new SetSmobaAssistsShow(item.f_gameId, userId, privacyInfo, eqSelect,
                    isOpen, jiadian, chuzhao, chuzhuang);
            SceneCenter.getInstance().send(netScene);
        }

        @JavascriptInterface
        public boolean getAuxiliarySwitch(String key) {
            if (!isTrustedDomain())
                return false;
            boolean result = false;
            if (!TextUtils.isEmpty(key))
                result = HonorCaptureUtil.getSwitch(getContext(), key, false);
            return result;
        }

        @JavascriptInterface
        public void updateAuxiliaryPermStatus(String key, boolean status) {
            if (!isTrustedDomain()) {
                TLog.e("WebViewFragment", "illegal domain '" + webView.getUrl());
                return;
            }
            if ("bind_startup_enable".equals(key)) {
            } else if ("auto_run_enable".equals(key)) {
            } else if ("floating_window_enable".equals(key)) {
            } else if ("shield_phone_enable".equals(key)) {
            } else if ("lock_proc_enable".equals(key)) {
            } else {
                TLog.e("WebViewFragment", "wrong auxiliary key '" + key + "', status:" + status);
            }

            if ("bind_startup_enable".equals(key)) {
                GameTimeUtil.setBindStartupEnable(status);
            } else {
                UserConfigManager.getInstance().putBoolean(key, status);
            }
        }

        @JavascriptInterface
        public boolean getAuxliaryPermStatus(String key) {
            if (!isTrustedDomain()) {
                return false;
            }
            return UserConfigManager.getInstance().getBoolean(key);
        }

        @JavascriptInterface
        public void setTitleVisibility(String isShow) {
            if (isTrustedDomain()) {
                final Activity activity = getActivity();
                final View view = getView();
                if (activity == null || view == null) {
                    return;
                }

                if (getActivity() instanceof BaseActivity && toolbar != null) {
                    if ("true".equalsIgnoreCase(isShow)) {
                        toolbar.setVisibility(View.VISIBLE);
                    } else if ("false".equalsIgnoreCase(isShow)) {
                        toolbar.setVisibility(View.GONE);
                    }
                }
            }
        }

        @JavascriptInterface
        public void invokeCustomizeComment(final String jsonStr) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTrustedDomain()) {
                        if (TextUtils.isEmpty(jsonStr)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            CommentParams params = new CommentParams();
                            params.url = jsonObject.optString("url");
                            params.loadComment = jsonObject.optInt("loadComment");
                            params.enableThumb = jsonObject.optInt("enableThumb");
                            params.enableComment = jsonObject.optInt("enableComment");
                            params.commentLimitTips = jsonObject.optString("commentLimitTips");
                            params.thumbLimitTips = jsonObject.optString("thumbLimitTips");
                            params.isNew = jsonObject.optInt("isNew");
                            showComment(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TGTToast.showToast("参数异常");
                        }
                    }
                }
            });
        }

        /**
         * Opens a battle detail screen; roleId arrives as text and is parsed to a long, and a
         * non-numeric value is only logged.
         */
        @Deprecated
        @JavascriptInterface
        public void openSmobaBattleDetail(String roleId, int gameArea, int gameZone, int accountType, int createTimestamp, String modId) {
            FragmentActivity activity = getActivity();
            if (!ActivityHelper.isDestroyed(activity)) {
                try {
                    BattleDetailActivity.launch(activity, 0, Long.parseLong(roleId), gameArea, gameZone, accountType, createTimestamp, false, modId, null);
                } catch (NumberFormatException e) {
                    TLog.w("WebViewFragment", "parse roleId error: " + roleId);
                }
            }
        }

        @JavascriptInterface
        public void showSliderMenu(final int showEntry, final int autoOut) {
            TLog.d("WebViewFragment", "js call, showSliderMenu, showEntry=" + showEntry + " autoSlideOut=" + autoOut);
            Activity activity = getActivity();
            if (ActivityHelper.isDestroyed(activity) || !(activity instanceof BaseActivity)) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // a hide goes through when the page had shown the slider; the flag then
                    // follows the request, as the page's visibility changes read it
                    sliderShown = sliderShown || showEntry == 1;
                    setSliderButton(showEntry == 1, autoOut == 1);
                    sliderShown = showEntry == 1;
                }
            });
        }

        @JavascriptInterface
        public void steamBandSuccess(int status) {
            if (1 == status) {
                EventManager.getInstance().post(EventId.ON_STG_STEAM_ADD, (Object) null);
            }
            closeActivity();
        }
    }

    /**
     * Layout for this fragment; a subclass may swap it, but onViewCreated looks up the web view,
     * toolbar, loading, tips and comment ids, so the layout must keep them.
     */
    protected int getLayoutId()
    {
        return R.layout.webview_main;
    }

    @Override
    @SuppressLint("InlinedApi")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), null);
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_GAME_SELECT_CHANGED, this);
        eventManager.bind(EventId.ON_WEB_PAGE_CLOSE, this);
        eventManager.bind(EventId.ON_ACCOUNT_SWITCH, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        View contentView = getView();
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Hardware acceleration is requested on the window; failures are only printed and the
            // page loads without it.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hideTitle) {
            // Unless embedded, the host must be a BaseActivity; its action bar is hidden because
            // this layout has its own toolbar.
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.getSupportActionBar().hide();
        }
        webView = (WebView) contentView.findViewById(R.id.tgt_id_webview);
        downloadProgress = (ProgressBar) contentView.findViewById(R.id.pbwebDownload);
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_loading);
        loadingTips = (TextView) contentView.findViewById(R.id.tv_loding_tips);
        cacheButton = (TextView) contentView.findViewById(R.id.tv_cache);
        cacheButton.setOnClickListener(menuClickListener);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        toolbar = contentView.findViewById(R.id.toolbar_view);
        pageProgress = (ProgressBar) contentView.findViewById(R.id.tgt_webview_loading_progress);
        tipsView = new TipsViewHelper(activity, (LinearLayout) contentView.findViewById(R.id.tips_layout), contentView.findViewById(R.id.webview_content_frame));
        loadingView = contentView.findViewById(R.id.webview_loading);

        // On the main screen the back arrow is hidden and the title navigation menu is shown; on
        // other hosts the menu is hidden.
        if (MainActivity.class.isInstance(activity)) {
            toolbar.findViewById(R.id.back).setVisibility(View.GONE);
            TitleNavMenu titleNavMenu = (TitleNavMenu) toolbar.findViewById(R.id.tgt_title_nav_menu);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.bindActivity(getActivity());
        }
        else {
            contentView.findViewById(R.id.tgt_title_nav_menu).setVisibility(View.GONE);
            ImageView back = (ImageView) toolbar.findViewById(R.id.back);
            if (back != null) {
                // The isBack extra, true by default, picks one of two skin icons for the back
                // button; either way tapping it finishes the activity.
                if (activity.getIntent().getBooleanExtra("isBack", true)) {
                    SkinManager.getInstance().applySkin(back, new int[]{69}, SkinSupportType.Src);
                }
                else {
                    SkinManager.getInstance().applySkin(back, new int[]{70}, SkinSupportType.Src);
                }
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webView != null) {}
                        activity.finish();
                    }
                });
            }
        }

        if (hideTitle) {
            toolbar.setVisibility(View.GONE);
            if (pageProgress != null) {
                pageProgress.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        // Visible and not yet loaded, or a load recorded while the view was missing, starts
        // reloadAll; loaded is set before posting so a visibility change in between does not post
        // a second one.
        if ((getUserVisibleHint() && !loaded) || pendingLoad) {
            loaded = true;
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadAll();
                }
            }, 10);
        }

        // Set last, so setUserVisibleHint calls made before this point only record pendingLoad.
        viewCreated = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (webView != null && webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                TLog.e("WebViewFragment","",e);
            }
        }
        if (webView != null && getUserVisibleHint())
        {
            if (needProxy) {
                applyProxy();
            }
            try{
                // Calls the page-defined function with true so the page can resume its own work;
                // pages that do not define it are unaffected by the app.
                String methodName = "javascript:gamehelper_webviewfragment_setUserVisibleHint(true);";
                webView.loadUrl(methodName);
            }
            catch (Exception e)
            {
                TLog.e("WebViewFragment","",e);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (webView != null && webView.getX5WebViewExtension() == null)  {
            try {
                @SuppressWarnings("unchecked")
                Class<WebView> clazz = (Class<WebView>) webView.getClass();
                Method method = clazz.getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webView != null)
        {
            if (needProxy) {
                resetProxy();
            }
            try{
                String methodName = "javascript:gamehelper_webviewfragment_setUserVisibleHint(false);";
                webView.loadUrl(methodName);
            }
            catch (Exception e)
            {
                TLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        if (needProxy) {
            resetProxy();
        }
        if (webView != null) {
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        eventManager.unbindAll();
        if (cacheDownloader != null) {
            cacheDownloader.cancel();
            cacheDownloader.release();
        }
        GameStatReporter.endTimingEvent(eventId);
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false))
            GameStatReporter.endDetailTiming(eventId);
        loaded = false;
        pendingLoad = false;
        if (commentPresenter != null) {
            commentPresenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public boolean interceptBackPress()
    {
        if (webView != null && webView.canGoBack())
        {
            boolean b = true;
            String target = null;
            int i = -1;
            WebBackForwardList currentItem = webView.copyBackForwardList();
            while (true) {
                if (webView.canGoBackOrForward(i)) {
                    String url = currentItem.getItemAtIndex(currentItem.getCurrentIndex() + i).getUrl();
                    if (!url.equals("about:blank")) {
                        target = currentItem
                                .getItemAtIndex(-i)
                                .getUrl();
                        webView.goBackOrForward(i);
                        break;
                    } else {
                        i--;
                    }
                } else {
                    break;
                }
            }
            if (target == null) {
                b = false;
            }
            return b;
        }
        else
            return false;
    }

    /**
     * Request codes checked in onActivityResult: 1001 and 1002 belong to the page's file chooser
     * (pictureDialog, answering uploadCallback), 1003 and 1004 to the bridge upload
     * (localPictureDialog, answering gamehelper_upload_picture_callback).
     */
    private static final int REQUEST_TAKE_PIC = 1001;
    private static final int REQUEST_GALLERY_PIC = 1002;
    private static final int REQUEST_LOCAL_PIC = 1003;
    private static final int REQUEST_LOCAL_GALLERY_PIC = 1004;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY_PIC || requestCode == REQUEST_TAKE_PIC || requestCode == REQUEST_LOCAL_GALLERY_PIC || requestCode == REQUEST_LOCAL_PIC) {
                handlePickedResult(requestCode, data, null);
            }
        } else {
            if (requestCode == REQUEST_GALLERY_PIC || requestCode == REQUEST_TAKE_PIC) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                }
            }
            else if(requestCode == REQUEST_LOCAL_GALLERY_PIC || requestCode == REQUEST_LOCAL_PIC) {
                callbackUploadResult("", -2);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (webView != null)
        {
            if (needProxy) {
                if (isVisibleToUser) {
                    applyProxy();
                } else {
                    resetProxy();
                }
            }
            String isVisible = getUserVisibleHint() ? "true" : "false";
            String methodName = "javascript:gamehelper_webviewfragment_setUserVisibleHint(" + isVisible + ");";
            try{
                webView.loadUrl(methodName);
            }
            catch (Exception e)
            {
                TLog.printStackTrace(e);
            }
        }
        if (isVisibleToUser) {
            // Non-embedded pages start their first load from onViewCreated; only embedded pages,
            // which wait for visibility, start it here.
            if (hideTitle && viewCreated && !loaded) {
                loaded = true;
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadAll();
                    }
                }, 10);
            }
            else if (!loaded && !viewCreated) {
                pendingLoad = true;
            }
        }
        if (loaded && viewCreated) {
            setSliderButton(isVisibleToUser, false);
            if (isVisibleToUser) {
                showRoleBindAlert();
            }
        }
    }

    protected void initPage()
    {
        setupWebView();
        if(openMode == MODE_URL)
        {
            View switchView = toolbar.findViewById(R.id.switch_account);
            switchView.setVisibility(View.GONE);

            List<Role> roles = this.currentGame != null ? RoleManager.getInstance().getAccountsByGameId(this.currentGame.f_gameId) : new ArrayList<Role>();
            Role mainRole = null;
            // Takes the first role flagged main for this game; with no game the list is empty and
            // no cookie is set here.
            for (Role role : roles) {
                if (role.f_main == false) {
                    continue;
                }
                mainRole = role;
                String uin = "" + role.f_uin;
                break;
            }
            if (mainRole != null) {
                SkeyUtil.setCookie(mainRole.f_uin, mainRole.f_accountType);
            }
            // An empty openUrl loads nothing, but the toolbar settings below still apply.
            if (!TextUtils.isEmpty(openUrl))
            {
                if (cacheMode == 0) {
                    webView.loadUrl(this.openUrl);
                }
                else if(loadLocalDirect)
                {
                    localPath = DirManager.getOfflineWebDir() + folder + "/" + startPage;
                    loadLocalFile();
                }
                else
                {
                    requestPackageInfo();
                }
            }
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null && intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
                    toolbar.findViewById(R.id.funcation).setVisibility(View.GONE);
                    toolbar.findViewById(R.id.more_menu).setVisibility(View.GONE);
                }
            }
        }
        else if(openMode == MODE_ROLE)
        {
            View switchView = toolbar.findViewById(R.id.switch_account);
            switchView.setVisibility(View.GONE);
            setSliderButton(true, false);
            loadRoleUrl();
        }

        // Runs in both modes, after the load has started, so the share button is added only when
        // no function button or menu is showing yet.
        handleUrlFlags();
    }

    /**
     * Reads control flags from roleUrl's query, skipped when embedded or when roleUrl is empty.
     * _isComment=1 shows the comment bar, with _loadComment=1 loading comments and _isNew anything
     * but "0" counting as new. _isShare=1 adds a share button unless the function button or menu
     * is already visible.
     */
    private void handleUrlFlags() {
        if (TextUtils.isEmpty(roleUrl) || hideTitle) return;

        final Uri uri = Uri.parse(roleUrl);
        boolean isComment = "1".equals(uri.getQueryParameter("_isComment"));
        if (isComment) {
            CommentParams params = new CommentParams();
            params.url = roleUrl;
            params.loadComment = "1".equals(uri.getQueryParameter("_loadComment")) ? 1 : 0;
            params.isNew = "0".equals(uri.getQueryParameter("_isNew")) ? 0 : 1;
            showComment(params);
        }

        boolean isShare = "1".equals(uri.getQueryParameter("_isShare"));
        if (isShare && toolbar != null) {
            TextView funcTextView = (TextView) toolbar.findViewById(R.id.funcation);
            if (funcTextView == null || funcTextView.getVisibility() == View.VISIBLE) return;
            View menuView = toolbar.findViewById(R.id.more_menu);
            if (menuView != null && menuView.getVisibility() == View.VISIBLE) return;

            funcTextView.setVisibility(View.VISIBLE);
            funcTextView.setText(GameInitializer.getInstance().getContext().getString(R.string.share));
            funcTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title order: _title from the url, then this fragment's title, then the
                    // page's own title; the description is _summary, or the title when _summary is
                    // missing. For example a url with only _isShare=1&_title=Hi shares "Hi" as
                    // both title and description.
                    String title = "";
                    String shareTitle = uri.getQueryParameter("_title");
                    String shareDesc = uri.getQueryParameter("_summary");
                    if (TextUtils.isEmpty(shareTitle)) {
                        if (!TextUtils.isEmpty(WebViewFragment.this.title)) {
                            title = WebViewFragment.this.title;
                        } else if (webView != null){
                            title = webView.getTitle();
                        }
                    } else {
                        title = shareTitle;
                    }
                    if (TextUtils.isEmpty(shareDesc)) {
                        shareDesc = title;
                    }
                    shareWithDialog(roleUrl, title, shareDesc,
                            "", buildShareBundle(roleUrl));
                }
            });
        }
    }

    /**
     * Creates the presenter on first use and refreshes; later calls refresh only when the
     * presenter's params differ from commentParams, updating them in place. A presenter without
     * params just shows the view again. A refresh fetches comment info, fills commentParams and
     * then shows the view, binds it to the web view and loads. Missing view, params or url does
     * nothing.
     */
    private void showComment(final CommentParams commentParams) {

        View contentView = getView();
        if (contentView == null) return;
        if (commentParams == null || TextUtils.isEmpty(commentParams.url)) {
            return;
        }
        final CommentView commentView = (CommentView) contentView.findViewById(R.id.comment_view);
        if (commentView == null) return;
        boolean needRefresh = false;
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter();
            needRefresh = true;
        } else if (commentPresenter.getParams() != null) {
            CommentParams cur = commentPresenter.getParams();
            if (cur != null && !cur.isSame(commentParams)) {
                cur.update(commentParams);
                needRefresh = true;
            }
        }
        if (needRefresh) {
            CommentInfoScene scene = new CommentInfoScene(commentParams.url);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errCode, final int errSubCode, String errMsg, final JSONObject jsonObject, Object data) {
                    // The reply is handled through messageHandler so the view work runs on the
                    // main thread; a failed request or a reply without data leaves the bar hidden.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errCode == 0 && errSubCode == 0 && jsonObject != null) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    commentParams.articleId = data.optString("iCmtAticleId");
                                    commentParams.commentSource = data.optInt("commentSource");
                                    commentParams.liked = data.optInt("like") == 1;
                                    commentParams.infoId = JsonUtils.getJsonValue(data, "iInfoId");
                                    String domain = data.optString("commentDomain");
                                    if (!domain.startsWith("http://")) {
                                        domain = "http://" + domain;
                                    }
                                    commentParams.commentDomain = domain;
                                    commentParams.likes = JsonUtils.formatNumber(data.optInt("likes"));
                                    commentParams.comments = JsonUtils.formatNumber(data.optInt("comments"));
                                    commentView.setVisibility(View.VISIBLE);
                                    commentView.bindWebView(webView);
                                    commentPresenter.attachView(commentView);
                                    commentPresenter.load(getActivity(), commentParams);
                                }
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().send(scene);

        } else {
            commentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a load* method and before initPage. Cookies are cleared unless the intent asks to
     * keep them. Role mode takes the account's current role and falls back to url mode on roleUrl
     * without one. Url mode with a game and needAddParam keeps the bare url in roleUrl, picks the
     * role named by the intent's roleId or else the current role, and rebuilds openUrl with
     * account parameters by game type.
     */
    private void prepareRequest()
    {
        boolean clearCookie = true;
        {
            Activity activity = getActivity();
            if (activity != null) {
                clearCookie = !activity.getIntent().getBooleanExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", false);
            }
        }
        if (clearCookie) {
            SkeyUtil.setCookie(null, 0);
        }

        if(openMode == MODE_ROLE)
        {
            // Remembered before the fallback below, so showRoleBindAlert can still prompt after
            // the page drops to url mode.
            initialMode = MODE_ROLE;
            this.currentRole = AccountMgr.getInstance().getCurrentRole();
            // Because of this fallback, role mode reaching initPage always has a current role,
            // which loadRoleUrl relies on.
            if(currentRole == null)
            {
                openMode = MODE_URL;
                openUrl = roleUrl;
            }
        }
        else if (openMode == MODE_URL && currentGame != null && needAddParam)
        {
            roleUrl = openUrl;
            // The intent's roleId is text; JsonUtils.parseLong turns it into the id looked up
            // next.
            long roleId = JsonUtils.parseLong(getActivity().getIntent().getStringExtra("roleId"));
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            Role curRole = AccountMgr.getInstance().getCurrentRole();
            String uin = "";
            String openId = "";
            if (role != null)
            {
                currentRole = role;
                uin = role.f_uin;
                openId = role.f_openId;
            }
            else if (curRole != null)
            {
                this.currentRole = curRole;
                uin = curRole.f_uin;
                openId = curRole.f_openId;
                role = curRole;
            }
            else
            {
                // With no role at all the url is still built, with empty uin and openId and a null
                // role.
                role = null;
            }
            if (needAddParam) {
                if (currentGame.f_gameType == 0) {
                    openUrl = buildUrl(openUrl, uin, uin, role);
                } else if (currentGame.f_gameType == 1) {
                    openUrl = buildUrlWithPassword(openUrl, uin, openId, openId, role);
                }
            }
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) toolbar.findViewById(android.support.design.R.id.title);
            titleView.setText(title);
        }

        // Timing starts only when both stat ids are set, and onDestroyView ends it.
        if(eventId != 0 && modId != 0)
            GameStatReporter.startTimingEvent(eventId, modId);
    }

    @Override
    public void reload()
    {
        super.reload();
        if (pickerType == 3) {
            if (pictureDialog != null) {
                pictureDialog.openCamera();
            }
        }
        else if (localPictureDialog != null) {
            localPictureDialog.openCamera();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        // Remote web debugging is turned on only for debuggable builds on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                try {
                    String message = consoleMessage.message();
                    int lineNumber = consoleMessage.lineNumber();
                    String sourceID = consoleMessage.sourceId();
                    String messageLevel = consoleMessage.messageLevel().toString();

                    // Every console message is logged at error level with the starting url, the
                    // page's source and line, whatever its own level.
                    com.tencent.mars.xlog.Log.e("WebViewFragment", "mUrl = " + openUrl + "  messageLevel = " + messageLevel + "  sourceID = " + sourceID + "  lineNumber = " + lineNumber + "  message = " + message);
                } catch (Throwable e){}
                return super.onConsoleMessage(consoleMessage);
            }

            /**
             * 处理网页中的标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // A fixed title from arguments, intent or button wins; page titles apply only
                // without one, and about:blank is skipped so blanking the page leaves the title
                // alone.
                if (TextUtils.isEmpty(WebViewFragment.this.title) && !TextUtils.equals("about:blank", title)) {
                    TextView titleView = (TextView) toolbar.findViewById(android.support.design.R.id.title);
                    titleView.setText(title);
                }
            }

            /**
             * 处理 JavaScript Alert 事件
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // While the activity is finishing, alerts are swallowed by reporting them handled;
                // otherwise the default alert shows.
                if (getActivity().isFinishing()) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
            {
                uploadCallback = valueCallback;
                pictureDialog = new SelectPictureDialog(getActivity());
                pickerType = 3;
                pictureDialog.setHost(true, WebViewFragment.this, 3);
                pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        }
                    }
                });
                pictureDialog.show();
            }

            /**
             * 处理网页加载进度条
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                if (pageProgress != null) {
                    // Scales the percentage to the bar's maximum, e.g. 40 with a maximum of 1000
                    // sets 400. At 100 the bar is filled and hidden 300 ms later so the full bar
                    // is seen.
                    if (newProgress < 100) {
                        pageProgress.setVisibility(View.VISIBLE);
                        int progress = (int) (newProgress / 100.0 * pageProgress.getMax());
                        pageProgress.setProgress(progress);
                    } else {
                        pageProgress.setProgress(pageProgress.getMax());
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageProgress.setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                // Falls back to an empty full-size FrameLayout when the default progress view is
                // null.
                View progressView = super.getVideoLoadingProgressView();
                if (progressView == null) {
                    progressView = new FrameLayout(getActivity());
                    progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return progressView;
            }

        });

        /*
         * 拦截 QQ 和微信的 scheme，其他链接在当前 WebView 中加载
         */
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TLog.i("WebViewFragment","跳转的url:" + url);
                // Both schemes return true whether or not an app opened, so the web view never
                // tries to load them itself; a failed start toasts an install hint.
                if (url.startsWith("mqqapi://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        showToast("请安装手机QQ");
                        return true;
                    }
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        showToast("请安装微信");
                        return true;
                    }
                } else {
                    // Every other url loads in this web view.
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TLog.i("WebViewFragment", "url===" + url);
                // After an account switch, history is wiped once the new page finishes, so back
                // cannot return to pages loaded for the old account.
                if (clearHistory) {
                    webView.clearHistory();
                }
                clearHistory = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the full loading view 800 ms after any page starts loading.
                if (loadingView != null) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (failingUrl.contains("file://")) {
                    GameStatReporter.reportEventWithMsg(eventId + 88, modId, description);
                }

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url is read when the retry is tapped, before blanking, since
                        // about:blank would replace it.
                        final String url = view.getUrl();
                        view.loadUrl("about:blank");
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.clearHistory();
                                view.loadUrl(url);
                                tipsView.hide();
                            }
                        }, 200);
                    }
                };
                tipsView.showError(listener);
            }
        });

        /* 设置文件下载监听器 */
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength)
            {
                try
                {
                    // Downloads are handed to whatever app handles ACTION_VIEW for the url; with
                    // no handler the failure is only logged.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex)
                {
                    TLog.i("WebViewFragment", "default browser is uninstalled!");
                }
            }
        });
        // 移除系统默认注入的js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();

        // Settings for script, file access, zoom without on-screen controls, wide viewport,
        // storage and geolocation; the app cache, database and geolocation paths live in private
        // app directories.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // No limit is set on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Swaps one device-maker token in the user agent for another, in three letter cases.
        String userAgent = webSettings.getUserAgentString();
        if (userAgent.contains("CoolPad")) {
            webSettings.setUserAgent(userAgent.replaceAll("CoolPad", "Xiaomi"));
        }
        if (userAgent.contains("coolpad")) {
            webSettings.setUserAgent(userAgent.replaceAll("coolpad", "xiaomi"));
        }
        if (userAgent.contains("COOLPAD")) {
            webSettings.setUserAgent(userAgent.replaceAll("COOLPAD", "XIAOMI"));
        }
        // Appends ";GameHelper" so pages can detect that they run in this app.
        webSettings.setUserAgent(webSettings.getUserAgentString() + ";GameHelper");

        if (webView.getX5WebViewExtension() != null) {
            TLog.i("WebViewFragment", "TGT CoreVersion_FromSDK::"+webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            TLog.i("WebViewFragment", "x5 fail");
        }

        try
        {
            // Creates the cookie sync manager for this activity and syncs; failures are only
            // printed.
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // 添加js交互接口类，别名 GameHelper
        webView.addJavascriptInterface(new LocalInterface(), "GameHelper");
        // Sets the proxy state when the view is set up, resetting it when this page does not need
        // one.
        if (needProxy) {
            applyProxy();
        } else {
            resetProxy();
        }
    }

    /**
     * 构建分享参数，附带isRedirect和momentButton
     */
    private Bundle buildShareBundle(String shareUrl) {
        Bundle shareBundle = new Bundle();
        shareBundle.putBoolean("isRedirect", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uri", shareUrl);
            jsonObject.put("type", openMode == MODE_ROLE ? 10009 : 10003);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareBundle.putString("momentButton", jsonObject.toString());
        return shareBundle;
    }

    /**
     * Used on the main screen: reads the selected game and the home button stored under buttonKey.
     * Type 10003 selects url mode, 10004 and 10009 role mode, and other types leave openMode at 0.
     * Title, stat ids, offline settings and the proxy flag (extraParam 1) are copied from the
     * button. Returns false when the button is missing, which makes reloadAll show error tips.
     */
    public boolean loadFromMainSelection()
    {
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        currentGame = GameStorage.getInstance().getItemByGameId(gameId);
        ButtonInfo info = HomeConfigManager.getInstance().getButton(gameId, buttonKey);
        if (info != null) {
            switch (info.type) {
                case 10003:
                    openMode = MODE_URL;
                    openUrl = info.uri;
                    break;
                case 10004:
                case 10009:
                    openMode = MODE_ROLE;
                    roleUrl = info.uri;
                    break;
                default:
                    break;
            }
            title = info.name;
            eventId = info.eventId;
            modId = info.modId;

            cacheMode = info.cache;
            folder = info.folder;
            startPage = info.start;
            buttonName = info.name;
            loadLocalDirect = false;
            needProxy = info.extraParam == 1;
            return true;
        }
        return false;
    }

    /**
     * Reads the launching intent. The game comes from game_ID, falling back to the selected game.
     * The url comes from open_url, key_open_url_with_role or KEY_OPEN_URL_WITHOUT_FUNCTION, first
     * present wins. Title, stat ids, offline settings, parameter, switch and proxy flags follow.
     * Returns true whenever there is an activity, even with no url key.
     */
    private boolean loadFromIntent()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            Intent intent = activity.getIntent();
            int gameId = intent.getIntExtra("game_ID", 0);
            currentGame = GameStorage.getInstance().getItemByGameId(gameId);
            if (currentGame == null)
            {
                gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                currentGame = GameStorage.getInstance().getItemByGameId(gameId);
            }
            if (intent.hasExtra("open_url"))
            {
                openUrl = intent.getStringExtra("open_url");
                openMode = MODE_URL;
            }
            else if(intent.hasExtra("key_open_url_with_role"))
            {
                roleUrl = intent.getStringExtra("key_open_url_with_role");
                openMode = MODE_ROLE;
            }
            else if (intent.hasExtra("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
                openUrl = intent.getStringExtra("KEY_OPEN_URL_WITHOUT_FUNCTION");
                openMode = MODE_URL;
            }

            if (intent.hasExtra("key_webview_title"))
                title = intent.getStringExtra("key_webview_title");
            eventId = intent.getIntExtra("eventId", 0);
            modId = intent.getIntExtra("modId", 0);

            cacheMode = intent.getIntExtra("cache", 0);
            folder = intent.getStringExtra("folder");
            startPage = intent.getStringExtra("start");
            loadLocalDirect = intent.getBooleanExtra("loadLocalUrlDirect", false);
            buttonName = intent.getStringExtra("buttonName");
            needAddParam = intent.getBooleanExtra("needToAddParamForNormal", true);
            switchGame = intent.getBooleanExtra("switchGame", true);
            needProxy = intent.getBooleanExtra("NEED_PROXY", false);
            // Pages opened from an information item with an infoId above 0 show the more menu,
            // load the collect state and start detail timing, which onDestroyView ends; all others
            // hide the menu.
            if (intent.getBooleanExtra("KEY_WEBVIEW_FROM_INFORMATION", false)) {
                infoId = intent.getLongExtra("infoId", 0L);
                if (infoId > 0L) {
                    View menuView = toolbar.findViewById(R.id.more_menu);
                    menuView.setVisibility(View.VISIBLE);
                    menuView.setOnClickListener(menuClickListener);
                    loadCollectStatus();
                    GameStatReporter.startDetailTiming(eventId, "资讯详情", openUrl, "InforamtionDetailActivity", infoId + "");
                }
            } else {
                toolbar.findViewById(R.id.more_menu).setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the host's slider button only when the page has shown it or is in role mode,
     * and never on the main screen; the host must then be a BaseActivity.
     */
    private void setSliderButton(boolean show, boolean autoOut) {
        if (sliderShown || openMode == MODE_ROLE) {
            FragmentActivity activity = getActivity();
            if (activity != null && !(activity instanceof MainActivity)) {
                ((BaseActivity) activity).showOpenSliderBtn(show, autoOut);
            }
        }
    }

    /**
     * Adds account parameters through SkeyUtil, encrypting when the intent's isEncrypt extra is
     * set; the last argument is the inverse of needAddParam.
     */
    private String buildUrl(String oldUrl, String uin, String openId, Role role) {
        Activity activity = getActivity();
        boolean isEncrypt = false;
        if (activity != null) {
            isEncrypt = activity.getIntent().getBooleanExtra("isEncrypt", false);
        }
        return SkeyUtil.buildUrl(currentGame, oldUrl, uin, openId, role, isEncrypt, !needAddParam);
    }

    /**
     * Same as buildUrl for game type 1, where the openId also serves as the password argument.
     */
    private String buildUrlWithPassword(String oldUrl, String uin, String openId, String passwd, Role role) {
        Activity activity = getActivity();
        boolean isEncrypt = false;
        if (activity != null) {
            isEncrypt = activity.getIntent().getBooleanExtra("isEncrypt", false);
        }
        return SkeyUtil.buildUrlWithPassword(currentGame, oldUrl, uin, openId, passwd, role, isEncrypt, !needAddParam);
    }

    /**
     * Builds the url for the account now current, after an account switch. It sets that role's
     * cookie and passes the role on only in role mode. The parameterised builds start from
     * roleUrl, or from the cached local file in offline mode. oldUrl comes back unchanged when
     * there is no role or when no parameters apply.
     */
    private String buildCurrentUrl(String oldUrl) {
        String newUrl = oldUrl;
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            return newUrl;
        }
        SkeyUtil.setCookie(role.f_uin, role.f_accountType);
        Role subRole = null;
        if (openMode == MODE_ROLE) {
            subRole = role;
        }
        if (cacheMode == 0) {
            if (needAddParam) {
                if (currentGame.f_gameType == 0) {
                    newUrl =  buildUrl(roleUrl, role.f_uin, role.f_uin, subRole);
                } else if (currentGame.f_gameType == 1) {
                    newUrl =  buildUrlWithPassword(roleUrl, role.f_uin, role.f_openId, role.f_openId, subRole);
                }
            }
        } else {
            if (isLocalCached()) {
                String url = "file://" + localPath;
                if (needAddParam) {
                    if (currentGame.f_gameType == 0) {
                        return buildUrl(url, role.f_uin, role.f_uin, subRole);
                    } else if (currentGame.f_gameType == 1) {
                        return buildUrlWithPassword(url, role.f_uin, role.f_openId, role.f_openId, subRole);
                    }
                }
                newUrl = url;
            } else {
                if (needAddParam) {
                    if (currentGame.f_gameType == 0) {
                        newUrl =  buildUrl(roleUrl, role.f_uin, role.f_uin, subRole);
                    } else if (currentGame.f_gameType == 1) {
                        newUrl =  buildUrlWithPassword(roleUrl, role.f_uin, role.f_openId, role.f_openId, subRole);
                    }
                }
            }
        }
        return newUrl;
    }

    /**
     * Runs on ON_ACCOUNT_SWITCH. Url mode reloads openUrl as it was built; other modes with a
     * roleUrl rebuild it for the new account. History is cleared after the load finishes, and stat
     * event eventId + 3 is reported.
     */
    private void reloadForAccount()
    {
        currentRole = AccountMgr.getInstance().getCurrentRole();
        String url = openUrl;
        if (!(openMode == MODE_URL) && !TextUtils.isEmpty(roleUrl)) {
            url = buildCurrentUrl(roleUrl);
        }
        clearHistory = true;
        webView.loadUrl(url);

        GameStatReporter.reportCallbackTask(eventId + 3, modId);
    }

    /**
     * Loads the role-mode page. prepareRequest has already switched to url mode when there was no
     * role, so currentRole is set here. Network mode builds the url by game type; offline mode
     * loads the local file directly or after a version request. openUrl gets the built url when
     * empty, so later code has a url for this page.
     */
    private void loadRoleUrl()
    {
        String uin = "";
        String openId = "";
        if (currentRole != null) {
            uin = currentRole.f_uin;
            openId = currentRole.f_openId;
        }
        SkeyUtil.setCookie(currentRole.f_uin, currentRole.f_accountType);
        String url = roleUrl;
        if (cacheMode == 0)
        {
            if (needAddParam)
            {
                if (currentGame.f_gameType == 0) {
                    url = buildUrl(roleUrl, uin, uin, currentRole);
                } else if (currentGame.f_gameType == 1) {
                    url = buildUrlWithPassword(roleUrl, uin, openId, openId, currentRole);
                }
            }
            webView.loadUrl(url);
        }
        else if(loadLocalDirect)
        {
            localPath = DirManager.getOfflineWebDir() + folder + "/" + startPage;
            loadLocalFile();
        }
        else
        {
            requestPackageInfo();
        }

        if (TextUtils.isEmpty(openUrl))
            openUrl = url;
    }

    private void loadLocalFile()
    {
        String url = "file://" + localPath;
        if (openMode == MODE_ROLE)
        {
            if (needAddParam)
            {
                if (currentGame.f_gameType == 0) {
                    url = buildUrl(url, currentRole.f_uin + "", currentRole.f_uin + "", currentRole);
                } else if (currentGame.f_gameType == 1) {
                    url = buildUrlWithPassword(url, currentRole.f_uin + "", currentRole.f_openId + "", currentRole.f_openId + "", currentRole);
                }
            }
        }
        else
        {
            Role role = AccountMgr.getInstance().getCurrentRole();
            String uin = role != null ? role.f_uin : "";
            if (!TextUtils.isEmpty(uin)) {
                url = buildUrl(url, uin, uin, role);
            }
        }
        webView.loadUrl(url);
        cacheButton.setVisibility(View.GONE);
    }

    /**
     * Loads the network page when the offline copy cannot be used: openUrl in url mode, or roleUrl
     * with cookie and parameters in role mode. The cache button is shown so the user can fetch the
     * package later.
     */
    private void loadFallbackUrl() {
        if (openMode == MODE_URL && !TextUtils.isEmpty(openUrl)) {
            webView.loadUrl(openUrl);
        }
        else if((openMode == MODE_ROLE && currentRole != null))
        {
            SkeyUtil.setCookie(currentRole.f_uin, currentRole.f_accountType);
            String url = roleUrl;
            if (needAddParam)
            {
                if (currentGame.f_gameType == 0) {
                    url = buildUrl(roleUrl, currentRole.f_uin + "", currentRole.f_uin + "", currentRole);
                } else if (currentGame.f_gameType == 1) {
                    url = buildUrlWithPassword(roleUrl, currentRole.f_uin + "", currentRole.f_openId + "", currentRole.f_openId + "", currentRole);
                }
            }
            webView.loadUrl(url);
        }
        cacheButton.setVisibility(View.VISIBLE);
    }

    /**
     * Checks that the start file exists. A start page with a query is cut at the first "?", so
     * "index.html?tab=2" checks index.html in the folder; otherwise localPath is checked, which
     * must already be set.
     */
    private boolean isLocalCached()
    {
        File file = null;
        if (startPage.contains("?"))
        {
            int index = startPage.indexOf("?", 0);
            String realStartPage = startPage.substring(0, index);
            String realPath = DirManager.getOfflineWebDir() + folder + "/" + realStartPage;
            file = new File(realPath);
        }
        else
            file = new File(localPath);
        return file.exists();
    }

    /**
     * Asks the server about the package for folder, sending the stored version. A good reply saves
     * version, file name, size and localPath and posts MESSAGE_FILE_INFO; an error or a reply
     * without data posts MESSAGE_DOWNLOAD_ERROR, which loads the network page.
     */
    private void requestPackageInfo() {
        localVersion = GlobalPrefs.getInstance().getInt2(folder);
        ButtonCacheScene netScene = new ButtonCacheScene(folder + "", localVersion);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object userdata) {
                if (errCode == 0 && errSubCode == 0) {
                    try {
                        JSONObject subData = data.getJSONObject("data");
                        version = subData.optInt("version", 0);
                        fileName = subData.optString("file");
                        fileSize = subData.optDouble("fileSize");
                        localPath = DirManager.getOfflineWebDir() + folder + "/" + startPage;
                        Message message = new Message();
                        message.what = MESSAGE_FILE_INFO;
                        messageHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = MESSAGE_DOWNLOAD_ERROR;
                        messageHandler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = MESSAGE_DOWNLOAD_ERROR;
                    messageHandler.sendMessage(message);
                }
            }
        });
        SceneCenter.getInstance().send(netScene);
    }

    /**
     * Shows the caching overlay and downloads the package. Success posts MESSAGE_DOWNLOAD_SUCCESS,
     * which loads the local file; failure posts MESSAGE_DOWNLOAD_ERROR, which loads the network
     * page. Both hide the overlay.
     */
    private void startCacheDownload() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTips.setText(Html.fromHtml("<b><font color=#333333>" + buttonName + "</font></b> 功能正在缓存，请稍等"));
        cacheDownloader = new CacheDownloader(getActivity(), 1, fileName, folder, version);
        cacheDownloader.setListener(new CacheDownloader.Listener() {
            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = MESSAGE_DOWNLOAD_SUCCESS;
                messageHandler.sendMessage(message);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                Message message = new Message();
                message.what = MESSAGE_DOWNLOAD_ERROR;
                messageHandler.sendMessage(message);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(double rate, double sum, double size) {
                // rate is a fraction, e.g. 0.375 shows 37, followed by the downloaded amount in k
                // and the size in M as whole numbers.
                int progress = (int) (rate * 100);
                downloadProgress.setProgress(progress);
                progressText.setText(progress + "%" + "  (" + (int) sum + "k/" + (int) size + "M" + ")");
            }
        });
        cacheDownloader.start();
    }

    /**
     * Asks before downloading over a non-WiFi network, showing the size in megabytes to two
     * places, e.g. 3,670,016 bytes shows 3.5M. With visitWeb, used when a newer version exists,
     * cancel loads the network page; without it, used from the cache button, cancel only closes
     * the dialog.
     */
    private void showDownloadDialog(final boolean visitWeb) {
        if (getActivity() == null)
            return;
        final WebViewDownloadDialog dialog = new WebViewDownloadDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (visitWeb) {
            dialog.setCancelText("访问网页");
        } else {
            dialog.setCancelText("取消");
        }
        dialog.setMessage("您当前正在使用非WIFI网络，更新缓存将会消耗您的流量");
        float size = (float) (fileSize / 1024 / 1024);
        BigDecimal bd = new BigDecimal(size);
        float finalSize = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        dialog.setInfoText(buttonName + "(" + finalSize + "M" + ")");
        dialog.setUpdateClickListener(new WebViewDownloadDialog.UpdateClickListener() {
            @Override
            public void onUpdate() {
                startCacheDownload();
            }

            @Override
            public void onCancel() {
                if (visitWeb) {
                    loadFallbackUrl();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Collects the article infoId; success sets favorited and toasts, failure toasts the server
     * message. The toast uses the application context, or the global context when detached.
     */
    private void collectPage2() {
        CollectScene collectScene = new CollectScene(infoId);
        collectScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String responseMsg, JSONObject jsonObject, Object data) {
                Activity activity = getActivity();
                Context context = activity != null ? activity.getApplicationContext() : GameInitializer.getInstance().getContext();

                if (errCode == 0 && errSubCode == 0) {
                    favorited = true;
                    TGTToast.showToast(context, "收藏成功", Toast.LENGTH_SHORT);

                } else {
                    TGTToast.showToast(context, responseMsg+"", Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().send(collectScene);
    }

    /**
     * Mirror of collectPage2 that removes the article from the collection and clears favorited on
     * success.
     */
    private void cancelCollect() {
        UncollectScene uncollectScene = new UncollectScene(infoId);
        uncollectScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String responseMsg, JSONObject jsonObject, Object data) {
                Activity activity = getActivity();
                Context context = activity != null ? activity.getApplicationContext() : GameInitializer.getInstance().getContext();

                if (errCode == 0 && errSubCode == 0) {
                    favorited = false;
                    TGTToast.showToast(context, "取消收藏成功", Toast.LENGTH_SHORT);

                } else {
                    TGTToast.showToast(context, responseMsg+"", Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().send(uncollectScene);
    }

    /**
     * Reads whether the article is collected; only a true reply changes favorited.
     */
    private void loadCollectStatus() {
        InCollectionScene inCollectionScene = new InCollectionScene(infoId);
        inCollectionScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String responseMsg, JSONObject jsonObject, Object data) {
                if (errCode == 0 && errSubCode == 0 && jsonObject != null) {
                    boolean isCollected = jsonObject.optBoolean("data");
                    if (isCollected) {
                        favorited = true;
                    }
                }
            }
        });
        SceneCenter.getInstance().send(inCollectionScene);
    }

    /**
     * Handles the more menu and the cache button. The menu gets a collect toggle when infoId is
     * above 0, else that item and its divider are hidden, and a share item when the current game
     * has chat; it drops 5 dp below the button. The cache button downloads at once on WiFi,
     * otherwise it asks first.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_menu: {
                    final Context context = getActivity().getApplicationContext();
                    final FunctionPopupWindow menuWindow = new FunctionPopupWindow(context, R.layout.pop_list_function_layout);
                    int miniWidth = DisplayUtil.dp2px(context, 15);
                    if (infoId > 0L) {
                        int collected = SkinManager.getInstance().getResId(39);
                        int uncollected = SkinManager.getInstance().getResId(40);
                        String title = favorited ? "取消收藏" : "收藏";
                        menuWindow.setItemText(R.id.function1, title);
                        menuWindow.setItemDrawable(R.id.function1, favorited ? collected : uncollected, miniWidth, Direction.LEFT);
                        menuWindow.setItemPadding(R.id.function1, miniWidth, Direction.LEFT);
                        menuWindow.setItemPadding(R.id.function1, miniWidth, Direction.RIGHT);
                        menuWindow.setItemClickListener(R.id.function1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (favorited) {
                                    cancelCollect();
                                } else {
                                    collectPage2();
                                }
                                menuWindow.dismiss();
                            }
                        });
                    } else {
                        menuWindow.setItemVisibility(R.id.function1, View.GONE);
                        menuWindow.setItemVisibility(R.id.function_divider, View.GONE);
                    }

                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameItem == null || !gameItem.f_chat) {
                        menuWindow.setItemVisibility(R.id.function2, View.GONE);
                    } else {
                        menuWindow.setItemDrawable(R.id.function2, SkinManager.getInstance().getThemeResId(41, context), miniWidth, Direction.LEFT);
                        menuWindow.setItemPadding(R.id.function2, miniWidth, Direction.LEFT);
                        menuWindow.setItemPadding(R.id.function2, miniWidth, Direction.RIGHT);
                        menuWindow.setItemText(R.id.function2, "分享");
                        menuWindow.setItemClickListener(R.id.function2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareInfo();
                                menuWindow.dismiss();
                            }
                        });
                    }
                    menuWindow.showAsDropDown(v, 0, DisplayUtil.dp2px(context, 5));
                    break;
                }
                case R.id.tv_cache:
                    if (NetworkUtil.isWifi(getActivity())) {
                        startCacheDownload();
                    } else {
                        showDownloadDialog(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shares the article named by the intent's extras to channels 5 and 8; the bundle also carries
     * infoId.
     */
    private void shareInfo() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        Intent intent = activity.getIntent();
        long infoId = intent.getLongExtra("infoId", 0);
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String icon = intent.getStringExtra("icon");
        String url = intent.getStringExtra("url");
        Bundle bundle = buildShareBundle(url);
        bundle.putLong("infoId", infoId);
        long roleId = -1;
        if (openMode == MODE_ROLE && currentRole != null)
            roleId = currentRole.f_roleId;
        ShareDialog dialog = new ShareDialog(activity, roleId);
        int[] types = new int[]{5, 8};
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(icon))
            urls.add(icon);
        dialog.setShareData(types, title, summary, url, urls, bundle);
        dialog.show();
    }

    /**
     * Codes for messageHandler: package info received, download finished, and download or info
     * failure.
     */
    private static final int MESSAGE_FILE_INFO = 20031;
    private static final int MESSAGE_DOWNLOAD_SUCCESS = 20032;
    private static final int MESSAGE_DOWNLOAD_ERROR = 20033;

    /**
     * Shows the share dialog with channels 5, 1, 2, 3, 4 and 8; it does nothing unless url, title
     * and description are all non-empty.
     */
    private void shareWithDialog(String url, String title, String description, String icon, Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(description))
            return;

        long roleId = -1;
        if (openMode == MODE_ROLE && currentRole !=
                null)
            roleId = currentRole.f_roleId;
        ShareDialog dialog = new ShareDialog(activity, roleId);
        int[] types = new int[]{5, 1, 2, 3, 4, 8};
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(icon))
            urls.add(icon);
        dialog.setShareData(types, title, description, url, urls, bundle);
        dialog.show();
    }

    /**
     * Answers the page's fixed upload hook with the url and a code: 0 success, -1 upload failure,
     * -2 cancelled, -3 no activity.
     */
    private void callbackUploadResult(String url, int code) {
        String js = "javascript:gamehelper_upload_picture_callback(" + toJsString(url) + "," + code + ");";
        webView.loadUrl(js);
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Finds the picked file by request code, or uses the bitmap for -100 with an empty path, then
     * compresses with a size argument of 409600. Chooser codes answer uploadCallback with the
     * result uri. Bridge codes and -100 upload the file with PictureUploader, answer the page and
     * then delete it. isDigitsOnly is true for an empty string too, so an empty or all-digit path
     * is not uploaded.
     */
    private void handlePickedResult(final int requestCode, Intent data, Bitmap bitmap) {
        showProgress("处理中...");
        String path = "";
        Context context = getActivity().getApplicationContext();
        switch (requestCode) {
            case REQUEST_TAKE_PIC:
                // A camera result for the file chooser reads its capture uri from pictureDialog.
                path = pictureDialog.getCaptureUri().getPath();
                break;
            case REQUEST_GALLERY_PIC:
                path = ImageUtils.getImagePath(context, data);
                break;
            case REQUEST_LOCAL_PIC:
                if (localPictureDialog != null) {
                    path = localPictureDialog.getCaptureUri().getPath();
                }
                break;
            case REQUEST_LOCAL_GALLERY_PIC:
                if (localPictureDialog != null) {
                    path = ImageUtils.getImagePath(context, data);
                }
                break;
            default:
                break;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (result != null && result instanceof Uri) {
                                Uri uri = (Uri) result;
                                if (requestCode != REQUEST_GALLERY_PIC && requestCode != REQUEST_TAKE_PIC) {
                                    if (requestCode == REQUEST_LOCAL_GALLERY_PIC || requestCode == REQUEST_LOCAL_PIC || requestCode == -100) {
                                        final String filePath = uri.getPath();
                                        if (!TextUtils.isDigitsOnly(filePath)) {
                                            if (requestCode == -100) {}
                                            PictureUploader uploader = new PictureUploader(getActivity(), filePath);
                                            uploader.setListener(new UploadListener() {
                                                @Override
                                                public void onStart() {}

                                                @Override
                                                public void onCancel() {}

                                                @Override
                                                public void onFinish(JSONObject response) {
                                                    if (response != null) {
                                                        if (response.optInt("result", -1) == 0
                                                                && response.optInt("returnCode", -1) == 0) {
                                                            // Success needs both result and returnCode equal to
                                                            // 0; the page then gets the data string, normally
                                                            // the uploaded picture's address.
                                                            callbackUploadResult(response.optString("data"), 0);
                                                        } else {
                                                            callbackUploadResult("", -1);
                                                        }
                                                    } else {
                                                        callbackUploadResult("", -1);
                                                    }
                                                    // Removes the file at the path compressImage
                                                    // returned, whether the upload succeeded or not.
                                                    File file = new File(filePath);
                                                    if (file != null && file.exists()) {
                                                        file.delete();
                                                    }
                                                }
                                            });
                                            uploader.start();
                                        }
                                    }
                                } else if (uploadCallback != null) {
                                    uploadCallback.onReceiveValue(uri);
                                    uploadCallback = null;
                                }
                            }
                        }
                    });
                }
            }
        };
        ImageUtils.compressImage(getContext(), path, 409600, callback, bitmap);
    }

    /**
     * 截取整个网页，并在底部拼接水印
     */
    public Bitmap captureScreen() {
        // Returns null without a web view or a captured picture.
        if (webView == null) {
            return null;
        }
        Picture picture = webView.capturePicture();
        if (picture == null) {
            return null;
        }
        Integer watermarkId = WATERMARKS.get(getContext().getPackageName());
        if (watermarkId == null) {
            watermarkId = WATERMARKS.get("com.tencent.gamehelper");
        }
        Bitmap watermark = BitmapFactory.decodeResource(getResources(), watermarkId.intValue());
        // The watermark is scaled to the page width, e.g. a 540-pixel-wide watermark on a
        // 1080-pixel page doubles, and the bitmap grows by its scaled height so it sits below the
        // page.
        float scale = (float) picture.getWidth() / watermark.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledWatermark = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), matrix,
                true);
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight() + scaledWatermark.getHeight(),
                watermark.getConfig());
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        canvas.drawBitmap(scaledWatermark, 0.0F, picture.getHeight(), null);
        // Both watermark bitmaps are freed; only the combined bitmap is returned.
        watermark.recycle();
        scaledWatermark.recycle();
        return bitmap;
    }

    /**
     * Runs on the main looper and drops messages once the fragment is detached. File info: if the
     * server version is not newer, it loads the cached file, else unpacks a bundled folder.zip
     * asset, else loads the network page. If it is newer and a copy is cached, it downloads on
     * WiFi or asks first. A newer version with nothing cached loads the network page.
     */
    protected Handler messageHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what)
            {
                case MESSAGE_FILE_INFO:
                    if (version <= localVersion)
                    {
                        if (isLocalCached())
                            loadLocalFile();
                        else if (SkeyUtil.hasAsset(getActivity(), folder + ".zip"))
                        {
                            // The bundled zip is copied into the offline directory and unzipped
                            // there; if either step fails the network page loads instead.
                            boolean b1 = AssetUtils.copyAsset(getActivity(), folder + ".zip", DirManager.getOfflineWebDir() + folder + ".zip");
                            boolean b2 = ZipHelper.unzip(DirManager.getOfflineWebDir() + folder + ".zip", DirManager.getOfflineWebDir());
                            if (b1 && b2)
                            {
                                // Records the bundled copy as version 0, so any server version
                                // above 0 counts as newer on the next visit.
                                GlobalPrefs.getInstance().putInt2(folder, 0);
                                loadLocalFile();
                            }
                            else
                            {
                                loadFallbackUrl();
                            }
                        }
                        else
                        {
                            loadFallbackUrl();
                        }
                    }
                    else
                    {
                        if (isLocalCached()) {
                            if (NetworkUtil.isWifi(getActivity())) {
                                startCacheDownload();
                            } else {
                                showDownloadDialog(true);
                            }
                        } else {
                            loadFallbackUrl();
                        }
                    }
                    break;
                case MESSAGE_DOWNLOAD_SUCCESS:
                    loadLocalFile();
                    break;
                case MESSAGE_DOWNLOAD_ERROR:
                    if (cacheDownloader != null) {
                        cacheDownloader.cancel();
                    }
                    loadFallbackUrl();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Game change hides the slider button, account switch reloads through reloadForAccount, and
     * page close runs the page's callback when the event is addressed to this activity. The UI
     * work is posted to the activity's thread.
     */
    @Override
    public void eventProc(EventId event, final Object userdata) {
        switch (event) {
            case ON_GAME_SELECT_CHANGED:
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) activity).showOpenSliderBtn(false, false);
                    }
                });
                break;
            case ON_ACCOUNT_SWITCH:
                Activity activity1 = getActivity();
                if (activity1 != null) {
                    activity1.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadForAccount();
                        }
                    });
                }
                break;

            case ON_WEB_PAGE_CLOSE:
                if (userdata == null || !(userdata instanceof String)) {
                    break;
                }
                try {
                    TLog.i("WebViewFragment", "WebViewFragment ON_WEB_PAGE_CLOSE 》》 receive url  " + webView.getUrl());
                    FragmentActivity activity2 = getActivity();
                    if (activity2 == null) {
                        break;
                    }
                    JSONObject jsonObject = new JSONObject(userdata.toString());
                    int hashCode = jsonObject.optInt("hashcode");
                    // closeWebPage sends the hash code the opener put into the child's intent;
                    // only the fragment whose activity has that hash code answers.
                    if (hashCode != activity2.hashCode()) {
                        break;
                    }
                    // The callback name is used as given and the param becomes a string literal
                    // through toJsString.
                    String url = "javascript:" + jsonObject.optString("callback") + "(" + toJsString(jsonObject.optString("param")) + ");";
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private boolean isTrustedDomain() {
        boolean isTrusted = true;
        WebView webView = this.webView;
        try {
            if (webView != null) {
                String currentUrl = openUrl;
                try {
                    currentUrl = this.webView.getUrl();
                } catch (Throwable e) {
                }
                URL url = new URL(currentUrl);
                String host = url.getHost().toLowerCase();
                boolean isQQ = host.endsWith(".qq.com") && "https".equalsIgnoreCase(url.getProtocol());
                boolean isLocal = currentUrl.toLowerCase().startsWith("file://");
                if (!isQQ && !isLocal) {
                    isTrusted = false;
                }
            } else {
                isTrusted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isTrusted = false;
        }

        return isTrusted;
    }

    /**
     * Chooses the X5 route when the extension exists, otherwise the system web view route; every
     * error is swallowed.
     */
    private void applyProxy()
    {
        try {
            if (webView != null) {
                if (webView.getX5WebViewExtension() != null) {
                    com.tencent.mars.xlog.Log.e("WebViewFragment", "setProxyTbs");
                    applyTbsProxy();
                } else {
                    com.tencent.mars.xlog.Log.e("WebViewFragment", "setProxyDefault");
                    applyDefaultProxy();
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Sends the stored proxy address unchanged for both http and https through the extension; an
     * empty address sets nothing.
     */
    private void applyTbsProxy() {
        if (webView != null) {
            String proxyAddress = GlobalPrefs.getInstance().getString2("WEBVIE_PROXY_ADDRESS");
            if (!TextUtils.isEmpty(proxyAddress)) {
                Bundle bundle = new Bundle();
                bundle.putString("address", proxyAddress + "");
                if (webView.getX5WebViewExtension() != null) {
                    try {
                        webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                        webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
                    } catch (Throwable throwable) {
                    }
                }
            }
        }
    }

    /**
     * The stored value must be host and port separated by one colon, e.g. name:8080 gives host
     * name and port 8080; values with no colon or with several are ignored.
     */
    private void applyDefaultProxy() {
        if (webView != null) {
            String proxyAddress = GlobalPrefs.getInstance().getString2("WEBVIE_PROXY_ADDRESS");
            if (!TextUtils.isEmpty(proxyAddress)) {
                String[] strings = proxyAddress.split(":");
                if (strings.length == 2) {
                    try {
                        boolean b = SettingProxy.setProxy(webView, strings[0], JsonUtils.toInt(strings[1]), NewApplication.class.getName());
                        com.tencent.mars.xlog.Log.e("WebViewFragment", "SettingProxy.setProxy b = " + b + " proxy = " + proxyAddress);
                    } catch (Throwable throwable) {

                        com.tencent.mars.xlog.Log.e("WebViewFragment", "SettingProxy.setProxy Throwable e = " + throwable + " proxy = " + proxyAddress);
                    }
                }
            }
        }
    }

    /**
     * Mirror of applyProxy that removes the proxy; errors are swallowed.
     */
    private void resetProxy() {

        try {
            if (webView != null) {
                if (webView.getX5WebViewExtension() != null) {
                    com.tencent.mars.xlog.Log.e("WebViewFragment", "closeProxyTbs");
                    resetTbsProxy();
                } else {
                    com.tencent.mars.xlog.Log.e("WebViewFragment", "closeProxyDefault");
                    resetDefaultProxy();
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * An empty address for http and https clears the extension's proxy.
     */
    private void resetTbsProxy() {
        if (webView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("address", "");
            if (webView.getX5WebViewExtension() != null) {
                try {
                    webView.getX5WebViewExtension().invokeMiscMethod("setHttpSystemProxy", bundle);
                    webView.getX5WebViewExtension().invokeMiscMethod("setHttpsSystemProxy", bundle);
                } catch (Throwable throwable) {
                }
            }

        }
    }

    /**
     * Restores the system web view's proxy setting through SettingProxy and logs the result.
     */
    private void resetDefaultProxy() {
        if (webView != null) {
            try {
                boolean b = SettingProxy.revertBackProxy(webView, NewApplication.class.getName());
                com.tencent.mars.xlog.Log.e("WebViewFragment", "SettingProxy.revertBackProxy b = " + b);
            } catch (Throwable throwable) {
                com.tencent.mars.xlog.Log.e("WebViewFragment", "SettingProxy.revertBackProxy Throwable e = " + throwable);
            }
        }
    }

    /**
     * Error and tips overlay, created in onViewCreated; reloadAll and the retry button use it.
     */
    private TipsViewHelper tipsView;


    /**
     * Must be set before the view is created: it decides whether the action bar and toolbar hide
     * and when the first load starts.
     */
    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    /**
     * Blanks the page (clearView before API 18, about:blank after), clears history and cancels any
     * download. When already on the UI thread, runOnUiThread runs the block at once, so reloadAll
     * blanks the page before the new load starts.
     */
    public void clearWebView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final WebView mWebView = webView;
                    try {
                        if (mWebView != null) {
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                webView.clearView();
                            } else {
                                webView.loadUrl("about:blank");
                            }
                            if (webView != null) {
                                webView.clearHistory();
                            }
                            if (cacheDownloader != null) {
                                cacheDownloader.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void reloadAll() {
        if (getActivity() == null)
            return;
        clearWebView();
        tipsView.hide();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        needAddParam = true;
        openUrl = "";
        roleUrl = "";
        openMode = 0;
        eventId = 0;
        modId = 0;
        title = "";
        currentGame = null;
        version = 0;
        localVersion = 0;
        folder = "";
        startPage = "";
        loadLocalDirect = false;
        fileName = "";
        localPath = "";
        fileSize = 0;
        currentRole = null;
        needProxy = false;
        SkeyUtil.reset();
        boolean success = false;
        // a page given arguments (an embedded or tab page) opens the url they name
        if (hideTitle || getArguments() != null) {
            success = loadFromArguments();
        } else if (MainActivity.class.isInstance(getActivity())) {
            success = loadFromMainSelection();
        } else {
            success = loadFromIntent();
        }
        if (success) {
            prepareRequest();
            initPage();
        } else {
            tipsView.showError((View.OnClickListener) null);
        }
        if (currentGame != null && switchGame) {
            Intent switchIntent = new Intent("change_game_broadcast_action");
            switchIntent.putExtra("key_change_current_game", currentGame.f_gameId);
            getActivity().sendBroadcast(switchIntent);
        }
        showRoleBindAlert();
    }

    /**
     * Comment bar controller, created on first showComment and released in onDestroyView.
     */
    private CommentPresenter commentPresenter;

    /** The id of the home-page button that this page stands for, when shown on the main screen. */
    private int buttonKey;

    /**
     * Reads the fragment's arguments: game id falling back to the selected game, url keys in the
     * same order as the intent, the parameter flag, the title from "title" and the proxy flag.
     * eventId, modId, folder and startPage keep the values reloadAll reset them to. Returns false
     * without arguments.
     */
    private boolean loadFromArguments() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return false;
        int gameId = bundle.getInt("game_ID", 0);
        currentGame = GameStorage.getInstance().getItemByGameId(gameId);
        if (currentGame == null) {
            gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            currentGame = GameStorage.getInstance().getItemByGameId(gameId);
        }
        if (bundle.containsKey("open_url")) {
            openUrl = bundle.getString("open_url");
            openMode = MODE_URL;
        }
        else if (bundle.containsKey("key_open_url_with_role")) {
            roleUrl = bundle.getString("key_open_url_with_role");
            openMode = MODE_ROLE;
        }
        else if (bundle.containsKey("KEY_OPEN_URL_WITHOUT_FUNCTION")) {
            openUrl = bundle.getString("KEY_OPEN_URL_WITHOUT_FUNCTION");
            openMode = MODE_URL;
        }
        needAddParam = bundle.getBoolean("needToAddParamForNormal", true);
        title = bundle.getString("title");
        needProxy = bundle.getBoolean("NEED_PROXY", false);
        return true;
    }

    /**
     * Prompts for role binding only for role-mode pages, including those that fell back to url
     * mode; game id 0 is passed without a game.
     */
    private void showRoleBindAlert() {
        if (openMode == MODE_ROLE || initialMode == MODE_ROLE) {
            int gameId = currentGame != null ? currentGame.f_gameId : 0;
            RoleBindAlertActivity.showIfNeeded(gameId, getActivity());
        }
    }
}
