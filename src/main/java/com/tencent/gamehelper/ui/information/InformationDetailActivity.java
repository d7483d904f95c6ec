/*
 * Shows one news or video item: its HTML body in a web view, an optional video player, and a
 * bottom bar for comments, likes, collecting and sharing, with a scrolling overlay of live
 * comments. onCreate and initViews pick one of three entry paths from the launching Intent (shared
 * chat config JSON, a homepage function parameter, or a list bean). Each path ends in loadDetail
 * or loadSimpleDetail, whose response fills the shared fields (title, isNew, targetId, like and
 * collect state). Those fields then drive comment loading, where isNew 1 selects the infoId-paged
 * comment calls and any other value selects the targetId, source and domain calls. Comment
 * responses feed the liveComments queue, which liveCommentTicker advances every 1.5 seconds on a
 * main-looper Handler until the queue drains, while the lifecycle methods track stay time and read
 * percent and save the video position for the stats sent from onDestroy.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.CommentPageScene;
import com.tencent.gamehelper.netscene.CommentPostScene;
import com.tencent.gamehelper.netscene.CommentSubmitScene;
import com.tencent.gamehelper.netscene.CommentTimelineScene;
import com.tencent.gamehelper.netscene.CollectScene;
import com.tencent.gamehelper.netscene.HotCommentPageScene;
import com.tencent.gamehelper.netscene.HotCommentScene;
import com.tencent.gamehelper.netscene.InfoDetailScene;
import com.tencent.gamehelper.netscene.LikeScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UncollectScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerShareListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.vicontroller.VideoControllerListener;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.ShareUiListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.ActivityWrapper;
import com.tencent.gamehelper.webview.JsCommonApi;
import com.tencent.gamehelper.webview.SkeyUtil;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener, EventListener {
	private ImageButton liveCommentToggle;
	/**
	 * Whether the item is in the user's collection; it comes from the detail response and flips
	 * only when a collect or uncollect call succeeds. The popup label and the video bar's collect
	 * button both read it.
	 */
	private boolean collected;
	private boolean liked;
	private ImageView goodIcon;
	private TextView goodCountView;
	/**
	 * Like count shown beside the like icon; updateLikeState overwrites it on the UI thread, and
	 * the like and unlike callbacks step it by one after the server accepts the change.
	 */
	private int likeCount;
	private GameItem currentGame;
	private int clickPosition;
	/**
	 * Set once setupVideo has built the player, so that applyDetail does not set the video up a
	 * second time when the detail response arrives after the Intent's bean already started it.
	 */
	private boolean videoStarted;
	private boolean videoPlaying;
	private int channelType;
	/**
	 * True when the bean's channel id is -2; showShareDialog then makes an extra trackShare call.
	 */
	private boolean specialChannel;
	/**
	 * Result of RoleManager.checkFunctionLimit(7), read once in initViews; when false, the text
	 * watcher wipes any typed comment and shows a toast.
	 */
	private boolean commentEnabled;
	private String htmlContent;
	/**
	 * Selects the comment backend: 1 uses the infoId-based page, submit and count calls, any other
	 * value uses the targetId, source and domain calls. It starts from the Intent and may be
	 * replaced by the detail response.
	 */
	private int isNew;
	private EventBinder eventCenter;
	/**
	 * Last known playback position in milliseconds. onStop keeps the old value when the player
	 * reports zero, and onDestroy saves it to ConfigVideoStorage only when it is above zero.
	 */
	private long playPosition;

	// statistics
	private long channelId = -1L;
	/**
	 * Milliseconds spent in the foreground, built up across every onPause as now minus resumeTime
	 * and reported in seconds by trackStayStats.
	 */
	private long stayTime = 0L;
	private long resumeTime = 0L;
	/**
	 * How far down the page the user has read, 0 to 100. The scroll listener recomputes it, and it
	 * is frozen once it reaches exactly 100.
	 */
	private float readPercent = 0.0f;

	/**
	 * Lets the live comment ticker fetch the next page when its queue runs low. The paged backend
	 * sets it from the response's hasMore; the timeline backend sets it true whenever a page
	 * brings any comments.
	 */
	private boolean hasMoreComments = true;
	private String title;
	private String summary;
	private String imageAddress;
	private String docId;
	private String pageType;
	private String algorithmId;
	private String recommendId;
	private String taskId;

	/**
	 * One listener reused by every share dialog; showShareDialog sets its action to video or info
	 * before each show.
	 */
	private ShareUiListener shareActionHolder = new ShareUiListener();

	/**
	 * Keeps the submit button enabled only for non-empty input. When commenting is blocked,
	 * setText("") runs this watcher again with empty text, which leaves the button disabled after
	 * the toast.
	 */
	private TextWatcher commentWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {
			String content = InformationDetailActivity.this.commentInput.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				if (commentEnabled) {
                    InformationDetailActivity.this.commentInput.setCompoundDrawables(null, null, null, null);
					InformationDetailActivity.this.submitButton.setEnabled(true);
				} else {
					InformationDetailActivity.this.submitButton.setEnabled(false);
					InformationDetailActivity.this.commentInput.setText("");
					InformationDetailActivity.this.showToast(getResources().getString(R.string.function_limit));
				}
			} else {
                InformationDetailActivity.this.submitButton.setEnabled(false);
			}
		}
	};

	/**
	 * Builds the Intent that the normal list entry path reads back in initViews and
	 * updateCommentCount. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and a null
	 * context makes this a no-op.
	 */
	public static void launch(Context context, InformationBean bean, long type, String targetId, int commentAmount, String title) {
		if (context != null) {
			Intent intent = new Intent(context, InformationDetailActivity.class);
			intent.putExtra("information_detail_bean", bean);
			intent.putExtra("information_detail_type", type);
			intent.putExtra("information_comment_target_id", targetId);
			intent.putExtra("information_comment_amount", commentAmount);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("information_detail_title", title);
			context.startActivity(intent);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A translucent window format and hardware acceleration are set before setContentView, so
        // the web view and video surface are created with them; the flag call is wrapped because
        // some devices can throw here.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.currentGame = AccountMgr.getInstance().getCurrentGameInfo();
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.information_detail);
		// initViews reads the Intent and may start network loads, so the event bindings made right
		// after are in place before any response or event can arrive.
		initViews();
		eventCenter = new EventBinder();
		eventCenter.bind(EventId.ON_UNRSS_COLUMN_SUCCESS, this);
		eventCenter.bind(EventId.ON_RSS_COLUMN_SUCCESS, this);
		eventCenter.bind(EventId.ON_CLOSE_INFORMATION_DETAIL, this);
		eventCenter.bind(EventId.ON_ACCOUNT_SWITCH, this);

		// The ticket refresh runs on the shared task dispatcher rather than the UI thread; its
		// arguments are passed through unchanged.
		TaskDispatcher.getInstance().post(new Runnable() {
			@Override
			public void run() {
				AccountLoginUtils.refreshAllTickets(GameInitializer.getInstance().getContext(), 1085664, null);
			}
		});
	}

	/**
	 * Wires the views, configures the web view and then takes one of three entry paths from the
	 * Intent: a shared chat item whose settings arrive as a JSON string, a homepage function with
	 * its own JSON parameter, or a normal list bean. Each path sets infoId, targetId,
	 * commentSource, domain and isNew before it starts the detail load that depends on them.
	 */
	@SuppressLint("SimpleDateFormat") private void initViews() {
		webView = (InfoDetailCalScrollWebView) findViewById(R.id.tgt_information_detail_webview);
		commentInput = (EditText) findViewById(R.id.tgt_information_et_comment);
		commentInput.addTextChangedListener(commentWatcher);
		shadowView = findViewById(R.id.tgt_information_detail_shadowview);
		liveCommentToggle = (ImageButton) findViewById(R.id.open_close_live_comment_btn);
		liveCommentToggle.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.tgt_information_btn_submit);
		submitButton.setOnClickListener(this);
		commentCountView = (TextView) findViewById(R.id.tgt_information_tv_comment_amount);
		rootView = (LinearLayout) findViewById(R.id.tgt_information_detail_rootview);
		// The global layout listener compares the visible frame with the screen on every layout
		// pass to swap the bottom bar between typing mode and the icon row.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
		commentView = findViewById(R.id.tgt_information_detail_comment_view);
		goodIcon = (ImageView) findViewById(R.id.tgt_information_iv_good_up);
		goodCountView = (TextView)findViewById(R.id.tgt_information_tv_good_amount);
		liveCommentList = (ListView)findViewById(R.id.live_comments_list);
		liveCommentAdapter = new CommentAdapter();
		liveCommentList.setAdapter(liveCommentAdapter);
		findViewById(R.id.tgt_information_comment_amount_view).setOnClickListener(this);
		findViewById(R.id.tgt_information_comment_good_view).setOnClickListener(this);
		webTipsHelper = new TipsViewHelper(this, (LinearLayout) findViewById(R.id.webview_tips_layout),
				findViewById(R.id.tgt_content_scrollview));
		// Touching the dimmed shadow shown while typing closes the soft keyboard. Returning false
		// lets the touch carry on to the views below, and errors from the input service are
		// ignored.
		findViewById(R.id.tgt_information_detail_shadowview).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				} catch (Exception e) {
				}
				return false;
			}
		});

		webTipsHelper.init();
		setTitle(getString(R.string.information_detail_title));
		View moreMenu = findViewById(R.id.more_menu);
		moreMenu.setVisibility(View.VISIBLE);
		moreMenu.setOnClickListener(this);
		// setupWebView must run before any entry path below, because those paths can start
		// loadDetail, whose response loads HTML into the web view.
		setupWebView();
		this.commentEnabled = RoleManager.getInstance().checkFunctionLimit(7);

		tencent = ShareUtil.getInstance().getTencent();
		Intent intent = getIntent();
		fromShareChat = intent.getBooleanExtra("KEY_SHARE_INFO_FROM_CHAT", false);
		clickPosition = intent.getIntExtra("KEY_INFORMATION_CLICK_POSITION",0);
		InformationBean info = (InformationBean) intent.getSerializableExtra("information_detail_bean");
		// The bean can start the video before the detail request returns; setupVideo sets
		// videoStarted so applyDetail will not repeat it.
		if (info != null) {
			channelId = info.f_channelId;
			specialChannel = info.f_channelId == -2L;
			channelType = info.f_channelType;
			boolean isVideo = info.f_isVideo == 1;
			this.infoId = info.f_infoId;
			setupVideo(isVideo, info.f_sVid, info.f_title, info.f_playTimes,info.f_isUrl,info.f_playUrl);
		}
		// Shared chat path: the whole configuration is one JSON string. A missing string or
		// malformed JSON finishes the activity at once. A missing commentAmount reads as 0 through
		// optInt, so the count view is shown as 0 rather than hidden.
		if (fromShareChat) {
			String extData = intent.getStringExtra("KEY_SHARE_INFO_CONFIG");
			if (!TextUtils.isEmpty(extData)) {
				try {
					JSONObject content = new JSONObject(extData);
					infoId = JsonUtils.getLong(content,"infoId", -1L);
					targetId = content.optString("targetId");
					modId = content.optInt("modId");
					eventId = content.optInt("eventId");
					commentSource = content.optInt("source");
					domain = content.optString("domain");
					isNew = content.optInt("isNew");
					int commentAmount = content.optInt("commentAmount");
					if (commentAmount >= 0) {
						commentView.setVisibility(View.VISIBLE);
						commentCountView.setText(JsonUtils.formatCount(commentAmount));
						commentCount = commentAmount;
					} else {
						commentView.setVisibility(View.GONE);
					}
					loadDetail(infoId);
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			} else {
				finish();
			}
		} else {
			this.eventId = intent.getIntExtra("eventId", 0);
			this.modId = intent.getIntExtra("modId", 0);
			// Homepage function path: the comment bar stays hidden until handleDetailResponse
			// learns the comment target from the simple detail response, and the homepage name,
			// when given, replaces the default title.
			if (intent.getExtras().containsKey("KEY_HOMEPAGEFUNCTION_PARAM")) {
				commentView.setVisibility(View.GONE);
				int gameId = intent.getIntExtra("game_ID",-1);
				String title = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
				}
				loadFromHomepageParam();

				GameStatReporter.startAdTiming("KEY_HOMEPAGEFUNCTION_NAME", gameId);
			} else {
				targetId = intent.getStringExtra("information_comment_target_id");
				commentSource = GlobalPrefs.getInstance().getInt2("comment_source_value");
				domain = GlobalPrefs.getInstance().getString2("comment_read_domain");
				updateCommentCount(intent, info);
				if (info != null) {
					this.isNew = info.f_isNew;
					this.infoId = info.f_infoId;
					this.loadDetail(infoId);
					if (isNew == 0) {
						// a plain entry's count as the comment service has it now: the list's is as old as the list
						loadCommentCount();
					}
				}
			}
		}
	}

	/**
	 * Builds the player only for a real video: a URL-type item needs a playUrl, a vid-type item
	 * needs a vid, and head is 1 for URL type, 0 otherwise. The screen is kept on and the action
	 * bar hidden while the video frame is visible. A stored seek position from ConfigVideoStorage
	 * resumes playback where it stopped. Autoplay starts only when the network is connected, and
	 * it is then reported with autoPlay 1 and the item is marked read; otherwise the video frame
	 * is hidden.
	 */
	private void setupVideo(boolean isVideo, String sVid, String title, String playTimeStr, boolean isUrl, String playUrl) {
		if (isVideo && ((!isUrl && !TextUtils.isEmpty(sVid)) || (isUrl && !TextUtils.isEmpty(playUrl)))) {
			int head = 0;
			if(isUrl){
				head = 1;
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if(getSupportActionBar()!=null){
				getSupportActionBar().hide();
			}
			findViewById(R.id.frame_video).setVisibility(View.VISIBLE);
			ConfigVideo configVideo = ConfigVideoStorage.getInstance().getItem(0, head, sVid,playUrl);
			long seekTo = 0L;
			if (configVideo != null) {
				seekTo = configVideo.f_seekTo;
			}
			videoPlayer = (PlayerView) findViewById(R.id.iplayer_view);
			videoPlayer.setInfoMode(true);
			videoPlayer.attachActivity(this);
			videoPlayer.setVid(sVid).setTitle(title).setPlayUrl(playUrl).setUrlType(head).setSourceType(0).setDefinition("shd").setSeekTo(seekTo);
			videoPlayer.prepare();
			videoPlayer.initView();
			collectView = (TextView) findViewById(R.id.tv_icollect);
			collectView.setOnClickListener(this);

			findViewById(R.id.tv_ishare).setOnClickListener(this);
			TextView playTimesView = (TextView) findViewById(R.id.tv_iplayed);
			playTimesView.setOnClickListener(this);
			if (!TextUtils.isEmpty(playTimeStr)) {
				playTimesView.setText(playTimeStr);
			} else {
				playTimesView.setVisibility(View.GONE);
			}
			setupVideoListeners();
			videoStarted = true;
			videoPlaying = true;
			if (NetTools.getInstance().isConnected()) {
				videoPlayer.play();
				reportAutoPlay(1);
				InfoDateFormatter.markRead(infoId);
			}
		} else {
			findViewById(R.id.frame_video).setVisibility(View.GONE);
		}
	}

	/**
	 * The player's own share button opens the share dialog in video mode, and a user tap on play
	 * is reported with autoPlay 0, unlike the automatic start in setupVideo.
	 */
	private void setupVideoListeners() {
		videoPlayer.setShareListener(new PlayerShareListener() {

			@Override public void onShare() {
				showShareDialog(true);
			}
		});

		videoPlayer.setControllerListener(new VideoControllerListener() {
			@Override public void onPlayClick() {
				// reported as a non-automatic play
				reportAutoPlay(0);
			}

			@Override public void onStopPlay() {
			}
		});
	}

	/**
	 * Fetches the current commentPage from the timeline backend used when isNew is not 1. Success
	 * appends to the live queue and tries to start the ticker, which refuses while the tips view
	 * still covers the page.
	 */
	private void loadComments() {
		CommentTimelineScene scene = new CommentTimelineScene(targetId, commentPage, commentSource, domain);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(int flag, int errType, String errMsg, JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag == 0 && errType == 0) {
							appendComments(responses);
							scheduleLiveComments();
						}
					}
				});
			}
		});
		SceneCenter.getInstance().sendGet(scene);
	}

	/**
	 * Fetches hot comments from the same backend as loadComments. It has no page argument, so
	 * repeated calls ask for the same set and commentPage is left alone.
	 */
	private void loadHotComments() {
		HotCommentScene scene = new HotCommentScene(targetId, commentSource, domain);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(int flag, int errType, String errMsg, JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag == 0 && errType == 0) {
							appendHotComments(responses);
							scheduleLiveComments();
						}
					}
				});
			}
		});
		SceneCenter.getInstance().sendGet(scene);
	}

    private void loadFromHomepageParam() {
        Intent intent = getIntent();
        String content = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
        try {
            JSONObject jsonObject = new JSONObject(content);
            infoId = JsonUtils.getLong(jsonObject, "iInfoId", -1L);
            commentSource = jsonObject.optInt("commentSource");
            domain = jsonObject.optString("commentDomain","");
			isNew = jsonObject.optInt("isNew");
            this.targetId = getIntent().getStringExtra("information_comment_target_id");
            clickPosition = jsonObject.optInt("iInfoPos");

            if (TextUtils.isEmpty(domain) || commentSource == 0) {
                JSONObject gameObject = new JSONObject(currentGame.f_param);
                if (gameObject.has("commentDomain")) {
                    domain = gameObject.optString("commentDomain");
                }
                if (gameObject.has("commentSource")) {
                    commentSource = gameObject.optInt("commentSource");
                }
            }
            domain = domain.startsWith("http://") ? domain : "http://" + domain;
            if (infoId == -1) {
                showToast("参数异常，请稍后重试");
                finish();
            } else {
                fromHomepageFunction = true;
                loadSimpleDetail(infoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Applies a comment count response: a missing errCode reads as -1 and is ignored, and only the
	 * first element of the data array is used. The new count is also written into the cached list
	 * bean, so the list shows it on return.
	 */
	private void applyCommentCount(JSONObject responses) {
		if (responses != null) {
			int errCode = responses.optInt("errCode", -1);
			if (errCode == 0) {
				JSONArray array = responses.optJSONArray("data");
				if (array != null && array.length() > 0) {
					JSONObject reply = array.optJSONObject(0);
					int amount = reply.optInt("commentnum");
					commentCountView.setText(JsonUtils.formatCount(amount));
					commentView.setVisibility(View.VISIBLE);
					this.commentCount = amount;
					InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
					if (informationBean != null) {
						informationBean.f_commentNum = commentCount;
						InfoCacheStorage.getInstance().update(informationBean);
					}
				}
			}
		}
	}

	/**
	 * Turns a timeline page into live comments. A locally stored copy of the same comment id
	 * supplies the role icon, and the user icon is the fallback avatar. Each entry gets an
	 * offscreen ImageView that the image loader fills and CommentAdapter later copies from. When
	 * the queue is empty and idle, two placeholder entries (id -1, drawn invisible) go first, so
	 * real comments start in the third row. commentPage advances only when the page held comments.
	 */
	private void appendComments(JSONObject responses) {
		JSONObject data = responses.optJSONObject("data");
		if (data != null) {
			JSONArray commentids = data.optJSONArray("commentid");
			if (commentids != null && commentids.length() > 0) {
				int size = commentids.length();
				final ArrayList<LiveComment> newComments = new ArrayList<LiveComment>();
				for (int i = 0; i < size; i++) {
					JSONObject commentInfo = commentids.optJSONObject(i);
					Comment comment = new Comment(commentInfo);
					comment.f_isHotComment = false;
					Comment tmp = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
					if (tmp != null) {
						comment.f_roleIcon = tmp.f_roleIcon;
					}
					String avatar = (!TextUtils.isEmpty(comment.f_roleIcon)) ? comment.f_roleIcon : comment.f_userIcon;
					ImageView imageView = new ImageView(InformationDetailActivity.this);
					LiveComment liveComment = new LiveComment(comment.f_content, avatar, imageView,comment.f_support,comment.f_supportColor);
					newComments.add(liveComment);
				}
				this.commentPage++;
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!liveCommentRunning && liveComments.size() <= 0) {
							LiveComment tmp = new LiveComment(-1,"","",null,"",0);
							liveComments.add(tmp);
							liveComments.add(tmp);
						}
						for (LiveComment liveComment : newComments) {
							ImageLoader.getInstance().displayImage(liveComment.avatar, liveComment.imageView, DisplayUtil.defaultOptions);
						}
						liveComments.addAll(newComments);
						if (liveCommentAdapter != null) {
							liveCommentAdapter.setComments(liveComments);
						}
					}
				});
				// Any non-empty page means the ticker may ask for more; an empty page leaves the
				// flag as it was.
				this.hasMoreComments = true;
			}
		}
	}

	/**
	 * Same flow as appendComments, except entries are marked hot, and commentPage and
	 * hasMoreComments are left untouched, so hot comments never move the timeline paging.
	 */
	private void appendHotComments(JSONObject responses) {
		JSONObject data = responses.optJSONObject("data");
		if (data != null) {
			JSONArray commentids = data.optJSONArray("commentid");
			if (commentids != null && commentids.length() > 0) {
				int size = commentids.length();
				final ArrayList<LiveComment> newComments = new ArrayList<LiveComment>();
				for (int i = 0; i < size; i++) {
					JSONObject commentInfo = commentids.optJSONObject(i);
					Comment comment = new Comment(commentInfo);
					comment.f_isHotComment = true;
					Comment tmp = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
					if (tmp != null) {
						comment.f_roleIcon = tmp.f_roleIcon;
					}
					String avatar = (!TextUtils.isEmpty(comment.f_roleIcon)) ? comment.f_roleIcon : comment.f_userIcon;
					ImageView imageView = new ImageView(InformationDetailActivity.this);
					LiveComment liveComment = new LiveComment(comment.f_content, avatar, imageView,comment.f_support,comment.f_supportColor);
					ImageLoader.getInstance().displayImage(avatar, liveComment.imageView, DisplayUtil.defaultOptions);
					newComments.add(liveComment);
				}
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!liveCommentRunning && liveComments.size() <= 0) {
							LiveComment tmp = new LiveComment(-1,"","",null,"",0);
							liveComments.add(tmp);
							liveComments.add(tmp);
						}
						for (LiveComment liveComment : newComments) {
							ImageLoader.getInstance().displayImage(liveComment.avatar, liveComment.imageView, DisplayUtil.defaultOptions);
						}
						liveComments.addAll(newComments);
						if (liveCommentAdapter != null) {
							liveCommentAdapter.setComments(liveComments);
						}
					}
				});

			}
		}
	}

	/**
	 * Always requests the first hot page for this infoId. The callback runs on the network
	 * callback's thread; appendHotCommentPage posts its UI work, and scheduleLiveComments posts
	 * itself to the UI thread.
	 */
	private void loadHotCommentPage() {
		HotCommentPageScene scene = new HotCommentPageScene(infoId);
		scene.setPage(1);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(int flag, int errType, String errMsg, JSONObject responses, Object extras) {
				if (flag == 0 && errType == 0) {
					appendHotCommentPage(responses);
					scheduleLiveComments();
				}
			}
		});
		SceneCenter.getInstance().send(scene);
	}


	/**
	 * Requests the paged comments used when isNew is 1. Success advances commentPage and updates
	 * hasMoreComments inside appendCommentPage.
	 */
	private void loadCommentPage() {
		CommentPageScene scene = new CommentPageScene(infoId, commentPage);
		scene.setPage(1);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(int flag, int errType, String errMsg, JSONObject responses, Object extras) {
				if (flag == 0 && errType == 0) {
					appendCommentPage(responses);
					scheduleLiveComments();
				}
			}
		});
		SceneCenter.getInstance().send(scene);
	}

	/**
	 * Parses commentInfos into Comment rows tagged with the current targetId, persists them, and
	 * queues matching live comments on the UI thread with the same two-placeholder seeding.
	 * hasMore and commentPage are updated whenever data exists, even when the array is empty. The
	 * parsed list is returned; an empty list means nothing was added.
	 */
	private ArrayList<Comment> appendCommentPage(JSONObject responses) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		if (responses != null) {
			JSONObject data = responses.optJSONObject("data");
			if (data != null) {
				this.hasMoreComments = data.optBoolean("hasMore");
				this.commentPage++;
				JSONArray array = data.optJSONArray("commentInfos");
				if (array != null && array.length() > 0) {
					final ArrayList<LiveComment> newComments = new ArrayList<LiveComment>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject commentInfo = array.optJSONObject(i);
						Comment comment = Comment.parseComment(commentInfo);
						comment.f_targetId = targetId;
						comments.add(comment);
						ImageView imageView = new ImageView(InformationDetailActivity.this);
						LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, imageView,comment.f_support,comment.f_supportColor);
						newComments.add(liveComment);
					}
					InformationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!liveCommentRunning && liveComments.size() == 0) {
								LiveComment tmp = new LiveComment(-1,"","",null,"",0);
								liveComments.add(tmp);
								liveComments.add(tmp);
							}

							for (LiveComment liveComment : newComments) {
								ImageLoader.getInstance().displayImage(liveComment.avatar, liveComment.imageView, DisplayUtil.defaultOptions);
							}

							liveComments.addAll(newComments);
							if (liveCommentAdapter != null) {
								liveCommentAdapter.setComments(liveComments);
							}
						}
					});
					InfoCommentStorage.getInstance().addOrUpdateList(comments);
				}
			}
		}
		return comments;
	}

	/**
	 * Hot page variant: rows are marked hot, UI work is posted only when something was parsed, and
	 * storage is written only for a non-empty list. The page counter is left alone.
	 */
	private ArrayList<Comment> appendHotCommentPage(JSONObject responses) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		if (responses != null) {
			JSONObject data = responses.optJSONObject("data");
			if (data != null) {
				final ArrayList<LiveComment> newComments = new ArrayList<LiveComment>();
				JSONArray array = data.optJSONArray("hotCommentInfos");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject commentInfo = array.optJSONObject(i);
						Comment comment = Comment.parseComment(commentInfo);
						comment.f_targetId = targetId;
						comment.f_isHotComment = true;
						comments.add(comment);
						ImageView imageView = new ImageView(InformationDetailActivity.this);
						LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, imageView,comment.f_support,comment.f_supportColor);
						newComments.add(liveComment);
					}
				}
				if (newComments.size() > 0) {
					InformationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!liveCommentRunning && liveComments.size() == 0) {
								LiveComment tmp = new LiveComment(-1,"","",null,"",0);
								liveComments.add(tmp);
								liveComments.add(tmp);
							}
							for (LiveComment liveComment : newComments) {
								ImageLoader.getInstance().displayImage(liveComment.avatar, liveComment.imageView, DisplayUtil.defaultOptions);
							}
							liveComments.addAll(newComments);
							if (liveCommentAdapter != null) {
								liveCommentAdapter.setComments(liveComments);
							}
						}
					});
				}
			}
		}

		if (comments.size() > 0) {
			InfoCommentStorage.getInstance().addOrUpdateList(comments);
		}
		return comments;
	}

	/**
	 * Submits a comment through the infoId backend used for isNew 1. The button stays disabled
	 * until the call ends, which blocks double submits. On success a Comment is built locally from
	 * the reply ids and the current user and role, then shown, counted, stored and reported.
	 */
	private void sendNewComment() {
		final String content = commentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容！");
		} else {
			submitButton.setEnabled(false);

			Role currentRole = AccountMgr.getInstance().getCurrentRole();
			long roleId = currentRole != null ? currentRole.f_roleId : 0L;
			CommentSubmitScene submitScene = new CommentSubmitScene(infoId, roleId, content);
			submitScene.setListener(new NetSceneCallback() {
				@Override
				public void onNetEnd(final int flag, final int errType, final String errMsg, final JSONObject responses,
						Object extras) {
					InformationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideKeyboard();
							if (flag == 0 && errType == 0) {
								if (responses != null) {
									JSONObject data = responses.optJSONObject("data");
									if (data != null) {
										Comment comment = new Comment();
										comment.f_isNew = InformationDetailActivity.this.isNew;
										comment.f_iInfoId = InformationDetailActivity.this.infoId;
										comment.f_targetId = InformationDetailActivity.this.targetId;
										comment.f_content = content;
										comment.f_commentId = data.optString("commentId");
										comment.f_support = data.optString("support");
										comment.f_supportColor = data.optInt("supportColor");
										comment.f_type = 2;
										// The comment time is the local clock plus the stored
										// long_time_stamp preference value, not the raw device
										// time.
										comment.f_commentTime = System.currentTimeMillis() + GlobalPrefs.getInstance().getLong2("long_time_stamp");
										AppContact curUser = AppContactManager.getInstance().getMySelfContact();
										if (curUser != null) {
											comment.f_userId = "" + curUser.f_userId;
											comment.f_userIcon = curUser.f_avatar;
											comment.f_sex = curUser.f_sex;
											comment.f_userName = curUser.f_nickname;
										}
										Role curRole = AccountMgr.getInstance().getCurrentRole();
										if (curRole != null) {
											comment.f_roleId = curRole.f_roleId;
											comment.f_areaName = curRole.f_areaName;
											comment.f_serverName = curRole.f_serverName;
											comment.f_roleJob = curRole.f_roleJob;
											comment.f_roleName = curRole.f_roleName;
											comment.f_roleDesc = curRole.f_roleDesc;
										}
										LiveComment liveComment = new LiveComment(comment.f_content, comment.f_userIcon, 1, new ImageView(InformationDetailActivity.this),comment.f_support,comment.f_supportColor);
										ImageLoader.getInstance().displayImage(comment.f_userIcon, liveComment.imageView, DisplayUtil.defaultOptions);
										// The visible window is the first three queue entries, so
										// inserting at index 3 makes the new comment the next one
										// to scroll in. For example, with eight entries queued it
										// becomes the fourth and appears on the following tick.
										// With fewer than three entries it is simply appended.
										if (liveCommentRunning) {
											if (liveComments.size() > 0) {
												if (liveComments.size() < 3) {
													liveComments.add(liveComment);
												} else {
													liveComments.add(3, liveComment);
												}
												if (liveCommentAdapter != null) {
													liveCommentAdapter.setComments(liveComments);
												}
											}
										} else {
											if (liveComments.size() <= 0) {
												LiveComment tmp = new LiveComment(-1,"","",null,"",0);
												liveComments.add(tmp);
												tmp = new LiveComment(-1,"","",null,"",0);
												liveComments.add(tmp);
												liveComments.add(liveComment);
												if (liveCommentAdapter != null) {
													liveCommentAdapter.setComments(liveComments);
												}
												scheduleLiveComments();
											}
										}
										commentInput.setText("");

										// A count of -1 means the total was never known, so the
										// first local post makes it 1 rather than 0.
										commentCount = (commentCount >= 0) ? commentCount+1 : 1;
										commentCountView.setText(JsonUtils.formatCount(commentCount));
										showToast("评论成功！");

										// add to comment local store.
										InfoCommentStorage.getInstance().add(comment);

										// update information info comment count.
										String title = "";
										InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
										if (informationBean != null) {
											informationBean.f_commentNum = commentCount;
											InfoCacheStorage.getInstance().update(informationBean);
											title = informationBean.f_title;
										}
										GameStatReporter.reportDetailEvent(eventId + 30, modId, infoId, title, content);
									}
								}
							} else {
								// For error -30415 the server's code is read from the response's
								// data field and mapped by showCommentError; other failures show
								// errMsg. Both re-enable the button so the user can retry.
								if(errType == -30415){
									InformationDetailActivity.showCommentError(responses.optInt("data"));
								}else {
									TGTToast.showToast(errMsg);
								}
								submitButton.setEnabled(true);

								GameStatReporter.reportReturnCodeEvent(errType,errMsg,eventId + 31, modId);
							}
						}
					});

				}
			});

			SceneCenter.getInstance().send(submitScene);
			// The submit attempt is reported as soon as the request is sent, before its result is
			// known, at eventId + 28.
			GameStatReporter.reportContentEvent("" + targetId, "" + content, "" + (eventId + 28), "" + title);
		}
	}

	/**
	 * Configures the content web view: remote debugging only on debuggable builds from KitKat on,
	 * error retry, downloads handed to the system, read-percent tracking, storage paths, a tagged
	 * user agent and the JsCommonApi bridge.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Returning true marks the alert handled, so no dialog is attempted while the
				// activity is finishing.
				if (isFinishing()) {
					return true;
				}
				return super.onJsAlert(view, url, message, result);
			}
		});
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every navigation inside this web view.
				return false;
			}

            @Override
            public void onPageFinished(WebView view, String url) {
                // Read percent is the share of scaled content height seen so far: 100 * (view
                // height + scroll offset) / (content height * scale). For example, height 1000,
                // offset 0, content 2000 at scale 1.5 gives 1000 / 3000, about 33.3.
                readPercent = 100.0f * (webView.getHeight() + webView.getWebScrollY()) / (webView.getContentHeight() * webView.getScale());
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) { }

            @Override
            public void onReceivedError(final WebView webView, final int errorCode, final String description,
                                        final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                webTipsHelper.showRetry(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    	// An empty URL is loaded first, and the failing URL is reloaded 200 ms
                    	// later, after which the tips view is hidden.
                    	webView.loadUrl("");
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InformationDetailActivity.this.webView.loadUrl(failingUrl);
                                webTipsHelper.hide();
                            }
                        }, 200);
                    }
                });
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Download links open through an ACTION_VIEW Intent; when no app can handle them,
                // the failure is only logged.
                try {
                    Uri ri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, ri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.w("TGT", "default browser is uninstalled!");
                }
            }
        });

        webView.setScrollListener(new InfoDetailCalScrollWebView.ScrollListener() {
            @Override public void onScrollStart(int x, int y, int oldX, int oldY) {
            }

            @Override public void onScrolled(int x, int y, int oldX, int oldY) {
                // Once the bottom sets the value to exactly 100, later scrolls leave it there, so
                // scrolling back up does not lower the reported read percent.
                if (readPercent != 100.0f) { // has not reached bottom
                    readPercent = 100.0f * (webView.getHeight() + webView.getWebScrollY())
                            / (webView.getContentHeight() * webView.getScale());
                }
            }

            @Override public void onReachBottom(int x, int y, int oldX, int oldY) {
                readPercent = 100.0f;
            }
        });
        
        // These three interface names are removed before JsCommonApi is added at the end of this
        // method.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(getDir("appcache", 0).getPath());
		settings.setDatabasePath(getDir("databases", 0).getPath());
		settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Device brand tokens in three letter cases are swapped in the user agent. Each check and
		// replacement starts from the original string read here, and ";GameHelper" is then
		// appended to whatever agent is in force.
		String ua = settings.getUserAgentString();
		if(ua.contains("CoolPad")) {
			settings.setUserAgent(ua.replaceAll("CoolPad", "Xiaomi"));
		}
        if(ua.contains("coolpad")) {
            settings.setUserAgent(ua.replaceAll("coolpad", "xiaomi"));
        }
        if(ua.contains("COOLPAD")) {
            settings.setUserAgent(ua.replaceAll("COOLPAD", "XIAOMI"));
        }
		settings.setUserAgent(settings.getUserAgentString() + ";GameHelper");

		if (webView.getX5WebViewExtension() != null) {
			TLog.d("TGT", "CoreVersion_FromSDK::" +webView.getX5WebViewExtension().getQQBrowserVersion());
		}else {
			TLog.d("TGT", "CoreVersion");
		}

		// The web view's account is set before the JS bridge is registered, so pages that call the
		// bridge see the current user.
		refreshWebViewUser();
		ActivityWrapper wrapper = new ActivityWrapper();
		wrapper.activity = this;
		JsCommonApi jsCommonApi = new JsCommonApi(webView);
		jsCommonApi.initWrapper(wrapper);
		webView.addJavascriptInterface(jsCommonApi, "JsCommonApi");
	}

	/**
	 * Uses the current role's uin and account type when a role exists, otherwise the platform
	 * account's uin and login type. When neither exists the account is left unchanged.
	 */
	private void refreshWebViewUser() {
		Role currentRole = AccountMgr.getInstance().getCurrentRole();
		if (currentRole != null) {
			SkeyUtil.setAccount(currentRole.f_uin, currentRole.f_accountType);
		} else {
			AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
			if (accountInfo != null) {
				SkeyUtil.setAccount(accountInfo.uin, accountInfo.loginType);
			}
		}
	}

	/**
	 * Dispatches every click this activity registered: the more menu popup, the comment list,
	 * like, submit, the video bar's collect and share buttons, and the live comment toggle.
	 */
	@Override public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.more_menu: {
			final FunctionPopupWindow popup = new FunctionPopupWindow(getApplicationContext(),R.layout.pop_list_function_layout);
			final int size = DisplayUtil.dpToPx(getApplicationContext(), 10);
			// Label and icon colour follow the current collected state, so the same popup entry
			// collects or uncollects.
			popup.setItemText(R.id.function1,collected ? "取消收藏" : "收藏");
			int doCollect = SkinManager.getInstance().getSkinColor(39);
			int noCollect = SkinManager.getInstance().getSkinColor(40);
			popup.setItemIcon(R.id.function1, collected ? doCollect : noCollect, size,Direction.LEFT);
			popup.setItemMargin(R.id.function1, size, Direction.LEFT);
			popup.setItemMargin(R.id.function1,size,Direction.RIGHT);
			popup.setItemClickListener(R.id.function1,new View.OnClickListener() {
				@Override public void onClick(View v_) {
					popup.dismiss();
					if (collected) {
						uncollectInfo();
					} else {
						collectInfo();
					}
				}
			});

			Drawable shareIcon = SkinManager.getInstance().getSkinDrawable(41,getApplicationContext());
			popup.setItemIcon(R.id.function2, shareIcon, size, Direction.LEFT);
			popup.setItemMargin(R.id.function2, size, Direction.LEFT);
			popup.setItemMargin(R.id.function2, size, Direction.RIGHT);
			popup.setItemText(R.id.function2, "分享");
			popup.setItemClickListener(R.id.function2, new View.OnClickListener() {
				@Override public void onClick(View view) {
					popup.dismiss();
					showShareDialog(false);
				}
			});
			popup.show(v, 0, DisplayUtil.dpToPx(getApplicationContext(), 5));
			break;
		}
		case R.id.tgt_information_comment_amount_view: {
			Intent commentIntent = new Intent(InformationDetailActivity.this, InformationCommentActivity.class);
			commentIntent.putExtra("information_comment_target_id", targetId);
			commentIntent.putExtra("information_detail_title", "" + title);
			commentIntent.putExtra("KEY_INFORMATION_INFO_ID", infoId);
			commentIntent.putExtra("KEY_COMMENT_NEW",isNew);
			// Homepage and shared chat entries got source and domain from their own parameters
			// rather than from global preferences, so those values are passed on explicitly.
			if(fromHomepageFunction || fromShareChat){
				commentIntent.putExtra("comment_source_value", commentSource);
				commentIntent.putExtra("comment_read_domain",domain);
				commentIntent.putExtra("fromBanner",true);
			}
			// Request code 1; onActivityResult reacts to resultCode 100 from this screen.
			InformationDetailActivity.this.startActivityForResult(commentIntent, 1);
			break;
		}
		case R.id.tgt_information_comment_good_view: {
			// Like state changes only after the server accepts it, so a failed call leaves both
			// the icon and the count as they were. The cached bean is updated, or a new one is
			// added when none is cached.
			if (this.liked) {
				LikeScene scene = new LikeScene(infoId,0);
				scene.setListener(new NetSceneCallback() {
					@Override public void onNetEnd(int flag, int errType, String errMsg, final JSONObject responses, Object extras) {
						if (flag == 0 && errType == 0) {
							liked = false;
							likeCount--;

							InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
							if (informationBean != null) {
								informationBean.f_isLiked = 0;
								informationBean.f_likedCount = likeCount;
								InfoCacheStorage.getInstance().update(informationBean);
							} else {
								informationBean = new InformationBean();
								informationBean.f_isLiked = 0;
								informationBean.f_likedCount = 0;
								InfoCacheStorage.getInstance().add(informationBean);
							}

							updateLikeState(false, likeCount);
						}
					}
				});
				SceneCenter.getInstance().send(scene);

				GameStatReporter.reportInfoEvent540("22601", infoId, null);
			} else {
				final LikeScene scene = new LikeScene(infoId,1);
				scene.setListener(new NetSceneCallback() {
					@Override public void onNetEnd(int flag, int errType, String errMsg, final JSONObject responses, Object extras) {
						if (flag == 0 && errType == 0) {
							liked = true;
							likeCount++;

							InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
							if (informationBean != null) {
								informationBean.f_isLiked = 1;
								informationBean.f_likedCount = likeCount;
								InfoCacheStorage.getInstance().update(informationBean);
							} else {
								informationBean = new InformationBean();
								informationBean.f_isLiked = 1;
								informationBean.f_likedCount = likeCount;
								InfoCacheStorage.getInstance().add(informationBean);
							}

							// The network callback is not on the UI thread, so the animation and
							// count text are posted; the unlike branch relies on updateLikeState
							// posting itself.
							InformationDetailActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									playLikeAnimation();
									goodCountView.setText(JsonUtils.formatCount(likeCount));
								}
							});
						}
					}
				});
				SceneCenter.getInstance().send(scene);

				GameStatReporter.reportInfoEvent540("22600", infoId, null);
			}
			break;
		}
		case R.id.tgt_information_btn_submit: {
			int gameId = currentGame !=null? currentGame.f_gameId:0;
			// Posting requires a bound role for the current game (0 when none is known). isNew 1
			// uses the infoId backend and any other value uses the targetId backend.
			if (RoleBindAlertActivity.checkBindRequired(gameId, this)) {
				if(isNew == 1){
					sendNewComment();
				}else
					postComment();
			}
			break;
		}
		case R.id.tv_icollect:
			if (collected) {
				uncollectInfo();
			} else {
				collectInfo();
			}
			break;
		case R.id.tv_ishare:
			showShareDialog(false);
			break;
		// Turning the overlay off only hides the list. scheduleLiveComments refuses to start while
		// it is off, and the load paths skip refilling the queue.
		case R.id.open_close_live_comment_btn: {
			if(liveCommentOpen){
				liveCommentOpen = false;
				SkinManager.getInstance().applySkin(liveCommentToggle,new int[]{31},SkinSupportType.Background);
				if(liveCommentList != null){
					liveCommentList.setVisibility(View.GONE);
				}
			}else{
				liveCommentOpen = true;
				SkinManager.getInstance().applySkin(liveCommentToggle,new int[]{30},SkinSupportType.Background);
				if(liveCommentList != null){
					liveCommentList.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		}
	}

	/**
	 * Animates a copy of the like icon from the icon's on-screen position, measured from the
	 * root's top, 500 px up and 400 px right while turning 45 degrees over 3 seconds, then hides
	 * it.
	 */
	private void playLikeAnimation() {
		ImageView goodIcon = (ImageView) findViewById(R.id.tgt_information_iv_good_up);
		SkinManager.getInstance().applySkin(goodIcon,new int[]{25},SkinSupportType.Src);
		Rect rootRect = new Rect();
		rootView.getGlobalVisibleRect(rootRect);
		Rect rect = new Rect();
		goodIcon.getGlobalVisibleRect(rect);
		int x = rect.left;
		int y = rect.top - rootRect.top;
		final View like = findViewById(R.id.tgt_information_iv_good_down);
		like.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) like.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		like.setLayoutParams(params);
		ObjectAnimator animY = ObjectAnimator.ofFloat(like, "y", new float[]{y, y - 500});
		ObjectAnimator animX = ObjectAnimator.ofFloat(like, "x", new float[]{x, x + 400});
		ObjectAnimator animR = ObjectAnimator.ofFloat(like, "rotation", new float[]{0, 45});
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animY).with(animX).with(animR);
		animSet.setDuration(3000);
		animSet.start();
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				like.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The title passed in the launching Intent wins over the loaded title. Share data comes from
	 * InfoDateFormatter.buildShareProps, and the listener's action tells video shares from info
	 * shares.
	 */
	private void showShareDialog(boolean isVideo) {
		String passedTitle = getIntent().getStringExtra("information_detail_title");
		String shareTitle = TextUtils.isEmpty(passedTitle) ? title : passedTitle;
		ShareProps shareProps = InfoDateFormatter.buildShareProps(this,
				infoId,
				targetId,
				false,
				videoPlaying,
				isNew,
				commentCount,
				shareTitle,
				summary,
				imageAddress,
				specialChannel,
				clickPosition,
				commentSource,
				domain,
				eventId,modId);

		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.setShareData(shareProps.shareTypes, shareProps.shareTitle, shareProps.shareDesc, shareProps.shareUrl, shareProps.imagePaths,shareProps.extras);
		this.shareActionHolder.setShareAction(isVideo ? ShareUtil.ShareAction.SHARE_ACTION_VIDEO : ShareUtil.ShareAction.SHARE_ACTION_INFO);
		shareDialog.setShareListener(this.shareActionHolder);
		shareDialog.show();

		shareDialog.setInfoId(infoId);

		if (specialChannel) {
			shareDialog.trackShare(5);
		}

		Bundle bundle = new Bundle();
		bundle.putLong("iInfoId", infoId);
		GameStatReporter.reportInfoShare21700(shareProps.shareUrl,shareProps.shareTitle,shareProps.shareDesc,bundle);
	}

	private Tencent tencent;
	private int eventId;
	private int modId;
	private String domain;

	/**
	 * Collects the item. On success it flips the flag and the video bar button on the UI thread
	 * and reports the event; on failure it shows the server's message.
	 */
	private void collectInfo() {
		CollectScene scene = new CollectScene(infoId);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(final int flag, final int errType, final String errMsg, final JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag == 0 && errType == 0) {
							collected = true;
							if (collectView != null) {
								collectView.setSelected(true);
								collectView.setText(getString(R.string.uncollect));
							}
							TGTToast.showToast(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT);

							GameStatReporter.reportInfoEvent540("22606", infoId, null);
						} else {
							TGTToast.showToast(getApplicationContext(), "" + errMsg, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
		SceneCenter.getInstance().send(scene);
	}

	/**
	 * Mirror of collectInfo for removing the item from the collection.
	 */
	private void uncollectInfo() {
		UncollectScene scene = new UncollectScene(infoId);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(final int flag, final int errType,final String errMsg, JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (flag == 0 && errType == 0) {
							collected = false;
							if(collectView != null) {
								collectView.setSelected(false);
								collectView.setText(getString(R.string.collect));
							}
							TGTToast.showToast(getApplicationContext(),"取消收藏成功",Toast.LENGTH_SHORT);
							GameStatReporter.reportInfoEvent540("22607", infoId, null);
						} else {
							TGTToast.showToast(getApplicationContext(), "" + errMsg,Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
		SceneCenter.getInstance().send(scene);
	}

	/**
	 * resultCode 100 from the comment screen is handled as one new comment: isNew 1 adds one
	 * locally, while other items refetch the count from the server. Every other result code except
	 * -100 is passed to the share SDK's result handler when a share instance exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 100) {
			if(isNew == 1) {
				commentCount++;
				commentCountView.setText(JsonUtils.formatCount(commentCount));
			}else {
				this.loadCommentCount();
			}
		}
		if (tencent != null && resultCode != 100 && resultCode != -100) {
			Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getInstance().new ShareListener());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The keyboard counts as shown when the area hidden below the visible frame is more than 100
	 * dp. At density 3 the threshold is 300 px, so a 2400 px screen whose visible frame ends at
	 * 1500 px (a 900 px gap) counts as shown.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100;
		final Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = dm.heightPixels - r.bottom;
		return heightDiff > dm.density * SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD;
	}

	/**
	 * While typing, the shadow and submit button replace the toggle, count and like views; they
	 * swap back when the keyboard closes.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override public void onGlobalLayout() {
			View rootView = findViewById(android.R.id.content);
			if (isKeyboardShown(rootView)) {
				shadowView.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				liveCommentToggle.setVisibility(View.GONE);
				findViewById(R.id.tgt_information_comment_amount_view).setVisibility(View.GONE);
				findViewById(R.id.tgt_information_comment_good_view).setVisibility(View.GONE);
			} else {
				shadowView.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				liveCommentToggle.setVisibility(View.VISIBLE);
				findViewById(R.id.tgt_information_comment_amount_view).setVisibility(View.VISIBLE);
				findViewById(R.id.tgt_information_comment_good_view).setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Shows the cached like state right away, before the detail response, which then overwrites
	 * it; with no cached bean it shows not liked and 0.
	 */
	private void restoreLikeState() {
		InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
		if (informationBean != null) {
			updateLikeState(informationBean.f_isLiked == 1, informationBean.f_likedCount);
		} else {
			updateLikeState(false, 0);
		}
	}

	private TextView commentCountView;
	private LinearLayout rootView;
	private View commentView;
	private View shadowView;

	/**
	 * Picks the initial comment count: the cached bean first, then the Intent's amount, then the
	 * bean's own count. A result of -1 hides the comment bar. For example, with no cache and no
	 * amount extra it shows the bean's f_commentNum. The local infoId is 0 when no bean was
	 * passed.
	 */
	private void updateCommentCount(Intent intent, InformationBean info) {
		int count = -1;
		long infoId = info != null ? info.f_infoId : 0L;
		InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
		if (informationBean != null) {
			count = informationBean.f_commentNum;
		} else {
			count = intent.hasExtra("information_comment_amount") ?
					intent.getIntExtra("information_comment_amount", -1)
					: (info != null ? info.f_commentNum : -1);
			if (count == -1) {
				count = info != null ? info.f_commentNum : -1;
			}
		}
		if (count >= 0) {
			commentView.setVisibility(View.VISIBLE);
			commentCountView.setText(JsonUtils.formatCount(count));
			commentCount = count;
		} else {
			commentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts a comment through the targetId backend for items whose isNew is not 1. Success is
	 * handed to onCommentPosted; failure re-enables the button, maps errType to a message and
	 * closes the keyboard.
	 */
	private void postComment() {
		final String content = commentInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容！");
		} else {
			submitButton.setEnabled(false);

			CommentPostScene submitScene = new CommentPostScene(targetId,content,commentSource);
			submitScene.setListener(new NetSceneCallback() {
				@Override
				public void onNetEnd(final int flag, final int errType,final String errMsg, final JSONObject responses, Object extras) {
					InformationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (flag == 0 && errType == 0)  {
								onCommentPosted(responses);
							} else {
								submitButton.setEnabled(true);
								InformationDetailActivity.showCommentError(errType);
								hideKeyboard();
								GameStatReporter.reportReturnCodeEvent(errType,errMsg,eventId + 31, modId);
							}
						}
					});
				}
			});
			SceneCenter.getInstance().sendPost(submitScene);
			GameStatReporter.reportContentEvent("" + targetId, "" + content, "" + (eventId + 28), "" + title);
		}
	}

	/**
	 * Next page to request, starting at 1; both backends advance it after a page arrives.
	 */
	private int commentPage = 1;
	/**
	 * Guards against running two ticker loops: set by scheduleLiveComments, cleared when the
	 * ticker stops.
	 */
	private boolean liveCommentRunning = false;
	private boolean liveCommentOpen = true;
	private ListView liveCommentList;
	/**
	 * Live comment queue shared by the loaders and the ticker; only its first three entries are on
	 * screen, and the adapter holds a copy taken at each setComments call.
	 */
	private List<LiveComment> liveComments = new ArrayList<LiveComment>();
	private CommentAdapter liveCommentAdapter;
	private Handler handler;
	private boolean fromHomepageFunction;
	private InfoDetailCalScrollWebView webView;
	private EditText commentInput;
	private Button submitButton;
	/**
	 * -1 means the total is unknown; the submit paths treat that as zero before adding one.
	 */
	private int commentCount = -1;
	private String targetId;
	private long infoId;
	private TipsViewHelper webTipsHelper;
	private boolean fromShareChat;
	private PlayerView videoPlayer;
	private String traceId;
	private TextView collectView;
	private int commentSource;

	/**
	 * Starts the full detail request with the like state restored from cache. When a list bean was
	 * passed, its recommendation ids and the Intent's channel, sub channel and type are sent as
	 * extra parameters. The request URL is kept as traceId for the stats reports. When the overlay
	 * is open the queue is reset and comments are loaded from the backend chosen by the current
	 * isNew, in parallel with the detail request.
	 */
	private void loadDetail(long iInfoId) {
		restoreLikeState();
		int gameId = currentGame != null? currentGame.f_gameId : 0;
		InfoDetailScene scene = new InfoDetailScene(iInfoId, gameId, clickPosition,eventId);
		InformationBean informationBean = (InformationBean) getIntent().getSerializableExtra("information_detail_bean");
		if (informationBean != null) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("algoType",""+informationBean.f_recommendedAlgId);
			map.put("recommendId",""+informationBean.f_recommendedId);
			map.put("taskId",""+informationBean.f_taskId);

			Intent intent = getIntent();
			long type = intent.getLongExtra("information_detail_type", 0L);
			int channel = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
			int subChannel = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
			map.put("pos1",channel);
			map.put("pos2",subChannel);
			map.put("type",type);
			scene.setExtraParams(map);
		}

		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(final int flag, final int errType, final String errMsg, final JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (0 == flag && 0 == errType) {
							applyDetail(responses);
						} else {
							webTipsHelper.showRetry(new View.OnClickListener() {
								@Override public void onClick(View v) {
									webTipsHelper.init();
									// The retry repeats the whole load, comments included, for the
									// same infoId.
									loadDetail(infoId);
								}
							});
						}
					}
				});
			}
		});
		traceId = scene.getFullUrl();
		scene.start();

		if(liveCommentOpen){
			liveComments.clear();
			if (liveCommentAdapter != null) {
				liveCommentAdapter.setComments(liveComments);
			}
			if(isNew == 1){
				loadHotCommentPage();
				loadCommentPage();
			}else{
				loadHotComments();
				loadComments();
			}

		}
	}

	/**
	 * Detail request for the homepage path with no extra parameters. Its response goes to
	 * handleDetailResponse, which may redirect to a web page and only then loads comments, once
	 * the target id is known.
	 */
	private void loadSimpleDetail(long iInfoId) {
		int gameId = currentGame != null? currentGame.f_gameId :0;
		InfoDetailScene scene = new InfoDetailScene(iInfoId, gameId, clickPosition, eventId);
		scene.setListener(new NetSceneCallback() {
			@Override public void onNetEnd(final int flag, final int errType, final String errMsg, final JSONObject responses, Object extras) {
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (0 == flag && 0 == errType) {
							handleDetailResponse(responses);
						} else {
							webTipsHelper.showRetry(new View.OnClickListener() {
								@Override public void onClick(View v) {
									webTipsHelper.init();
									loadSimpleDetail(infoId);
								}
							});
						}
					}
				});
			}
		});
		traceId = scene.getFullUrl();
		scene.start();
	}

	/**
	 * Does nothing without a targetId. A failed request hides the comment bar instead of leaving a
	 * stale count.
	 */
	private void loadCommentCount() {
		if (!TextUtils.isEmpty(targetId)) {
			CommentAmountScene amountScene = new CommentAmountScene(targetId,commentSource,domain);
			amountScene.setListener(new NetSceneCallback() {
				@Override
				public void onNetEnd(final int flag, final int errType, final String errMsg, final JSONObject responses, Object extras) {
					InformationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (flag == 0 && errType == 0) {
								applyCommentCount(responses);
							} else {
								commentView.setVisibility(View.GONE);
							}
						}
					});
				}
			});
			SceneCenter.getInstance().sendGet(amountScene);
		}
	}

	/**
	 * Copies the detail fields used by stats, sharing, collecting and liking, then loads the HTML
	 * body. isNew changes only when the response has the key, and only isNew 1 takes the comment
	 * count from this response. The video is set up here only when the Intent had not already
	 * started it.
	 */
	@SuppressLint("SimpleDateFormat")
	private void applyDetail(JSONObject responses) {
		if (responses != null) {
			JSONObject data = responses.optJSONObject("data");
			if (data != null) {
				docId = data.optString("docid");
				pageType = data.optString("pageType");
				algorithmId = data.optString("iRecommendedAlgID");
				recommendId = data.optString("iRecommendedID");
				taskId = data.optString("taskId");
				title = data.optString("sTitle");
				summary = data.optString("sSubContent");
				imageAddress = data.optString("sImageAbbrAddrMiddle");
				collected = data.optInt("collection") == 1;
				liked = data.optInt("like") == 1;
				likeCount = data.optInt("likes");

				if(data.has("isNew")) {
					isNew = data.optInt("isNew");
				}

				if(isNew == 1) {
					commentCount = data.optInt("comments");
					commentCountView.setText(JsonUtils.formatCount(commentCount));
				}

				String sVid = data.optString("sVid");
				String playTime = data.optString("iTotalPlayText");
				boolean isVideo = data.optInt("sIsVideo") == 1;
				boolean isUrl = data.optInt("sIsUrl") == 1;
				String playUrl = data.optString("playUrl");
				if (!videoStarted) {
					setupVideo(isVideo, sVid, title, playTime,isUrl,playUrl);
				}
				if(this.collectView != null) {
					this.collectView.setSelected(collected);
					if (collected) {
						this.collectView.setText(getString(R.string.uncollect));
					} else {
						this.collectView.setText(getString(R.string.collect));
					}
				}
				updateLikeState(liked, likeCount);
				htmlContent = data.optString("sContent");
				// The tips view is hidden before scheduleLiveComments runs, because the ticker
				// refuses to start while the tips view covers the page; comments that arrived
				// earlier start scrolling here.
				InformationDetailActivity.this.runOnUiThread(new Runnable() {
					@Override public void run() {
						loadHtmlContent();
						webTipsHelper.hide();
						scheduleLiveComments();
					}
				});

				GameStatReporter.startDetailTiming(eventId + 37, "" + title, "" + traceId,"InformationDetailActivity", "" + infoId);
			}
		}
	}

	/**
	 * File name for the saved HTML body; each load overwrites the same file.
	 */
	private final String innerHtmlFileName = "inner.html";

	/**
	 * Writes the HTML body to a file and loads it by file URL with a timestamp fragment, so each
	 * load uses a new URL. If saving or loading throws, the same HTML is loaded directly from
	 * memory instead. An empty body loads nothing.
	 */
	private void loadHtmlContent() {
		try {
			if (!TextUtils.isEmpty(htmlContent)) {
				FileUtil.saveFile(innerHtmlFileName, htmlContent, true);
				String url = "file:///" + FileUtil.getFilePath(innerHtmlFileName, true);
				url = url + "#" + System.currentTimeMillis();
				webView.loadUrl(url);
			}
		} catch (Exception e0) {
			try {
				String url = "innnerHtml.html#" + System.currentTimeMillis();
				webView.loadDataWithBaseURL(url, htmlContent, "text/html", "utf-8", null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e0.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread so network callbacks can call it. Skin 25 is used for liked and 24
	 * for not liked, and the field and text are set together.
	 */
	private void updateLikeState(final boolean isLiked, final int likedCount) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (isLiked) {
					goodIcon.setVisibility(View.VISIBLE);
					SkinManager.getInstance().applySkin(goodIcon, new int[]{25},SkinSupportType.Src);
				} else {
					goodIcon.setVisibility(View.VISIBLE);
					SkinManager.getInstance().applySkin(goodIcon, new int[]{24},SkinSupportType.Src);
				}
				InformationDetailActivity.this.likeCount = likedCount;
				goodCountView.setText(JsonUtils.formatCount(InformationDetailActivity.this.likeCount));
			}
		});
	}

	/**
	 * Starts the ticker only when the queue has entries, no ticker is running, the tips view is
	 * hidden and the overlay is open. The first tick comes 1.5 seconds later on a new main-looper
	 * Handler.
	 */
	private void scheduleLiveComments() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (liveComments != null && liveComments.size() > 0 && !liveCommentRunning && webTipsHelper.isHidden() && liveCommentOpen) {
					liveCommentRunning = true;
					liveCommentList.setVisibility(View.VISIBLE);
					handler = new Handler(Looper.getMainLooper());
					if (liveCommentTicker != null)
						handler.postDelayed(liveCommentTicker, 1500L);
				}
			}
		});
	}

	/**
	 * RSS success events call the JavaScript function whose name is stored in preferences. An
	 * account switch while this screen is in the background sets the web view's account again and
	 * reloads the HTML.
	 */
	@Override public void eventProc(EventId id, Object param) {
		switch (id) {
		case ON_RSS_COLUMN_SUCCESS: {
			String callback = GlobalPrefs.getInstance().getString2("KEY_RSS_COLUMN_CALLBACK");
			if (!TextUtils.isEmpty(callback) && this.webView != null) {
				this.webView.loadUrl("javascript:" + callback + "()");
			}
			break;
		}
		case ON_UNRSS_COLUMN_SUCCESS: {
			String callback = GlobalPrefs.getInstance().getString2("KEY_UNRSS_COLUMN_CALLBACK");
			if (!TextUtils.isEmpty(callback) && this.webView != null) {
				this.webView.loadUrl("javascript:" + callback + "()");
			}
			break;
		}

		case ON_CLOSE_INFORMATION_DETAIL: {
			finish();
			break;
		}
		case ON_ACCOUNT_SWITCH:
			if (!ActivityHelper.isForeground(this)) {
				 runOnUiThread(new Runnable() {
					 @Override public void run() {
						refreshWebViewUser();
						loadHtmlContent();
					 }
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null response is a hard failure and finishes the activity; a response without data only
	 * shows a toast. A redirect item opens a web view activity with title, icon, summary (falling
	 * back to the title) and URL, then finishes this one.
	 */
	protected void handleDetailResponse(JSONObject responses) {
		if (responses == null) {
			showToast("数据异常，请稍候再试");
			finish();
		} else {
			JSONObject data = responses.optJSONObject("data");
			if (data == null) {
				showToast("数据异常，请稍候再试");
			} else {
				if (data.optInt("sIsRedirect") == 1) {
					commentView.setVisibility(View.GONE);
					// start external url
					Intent intent = new Intent(this, WebViewActivity.class);
					String openUrl = data.optString("sRedirectAddress");
					String icon = data.optString("sImageAbbrAddrMiddle");
					String summary = data.optString("sSubContent");
					intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION",true);
					String title = "";
					if(getIntent().hasExtra("KEY_HOMEPAGEFUNCTION_NAME")){
						title = getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
					}else {
						title = data.optString("sTitle");
					}
					if (TextUtils.isEmpty(summary)) {
						summary = title;
					}
					intent.putExtra("key_webview_title", title);
					intent.putExtra("open_url", openUrl);
					intent.putExtra("icon", icon);
					intent.putExtra("summary", summary);
					intent.putExtra("infoId", infoId);
					intent.putExtra("title", title);
					intent.putExtra("url", openUrl);
					startActivity(intent);
					finish();
				} else {
					applyDetail(responses);
					// The comment target comes from this response, and comments are enabled only
					// when the comment type is 1 and the target is non-empty.
					this.targetId = data.optString("iCmtAticleId");
					if (data.optInt("iCmtType", -1) == 1 && !TextUtils.isEmpty(targetId)) {
						this.commentView.setVisibility(View.VISIBLE);
						if(isNew == 0) {
							loadCommentCount();
						}
					} else {
						this.commentView.setVisibility(View.GONE);
					}

					// Comments are loaded only now, because on the homepage path targetId was
					// unknown until this response.
					if(liveCommentOpen){
						liveComments.clear();
						if (liveCommentAdapter != null) {
							liveCommentAdapter.setComments(liveComments);
						}
						if(isNew == 1){
							loadHotCommentPage();
							loadCommentPage();
						}else {
							loadHotComments();
							loadComments();
						}

					}
				}
			}
		}
	}

	/**
	 * Shows a comment posted through the targetId backend. Data is copied from the response, whose
	 * commentid is also written as id alongside the target id, and role fields come from the main
	 * role of the current game. Insertion follows the same index-3 rule as sendNewComment, but
	 * only while the overlay is open.
	 */
	private void onCommentPosted(JSONObject responses) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				commentInput.setText("");
				// An unknown count of -1 becomes 1; otherwise it grows by one.
				commentCount = (commentCount < 0) ? 1 : commentCount+1;
				commentCountView.setText(JsonUtils.formatCount(commentCount));
				hideKeyboard();
				showToast("评论成功！");

				JSONObject data = responses.optJSONObject("data");
				try {
					data.put("targetid",targetId);
					data.put("id",data.optString("commentid",""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Comment comment = new Comment(data);

				AccountMgr.PlatformAccountInfo platform = AccountMgr.getInstance().getPlatformAccountInfo();
				if (platform != null) {
					GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
					if (currentGame != null) {
						Role curRole = RoleManager.getInstance().getMainRoleByGameId(currentGame.f_gameId);
						if (curRole != null) {
							comment.f_userId = platform.userId;
							comment.f_roleIcon = curRole.f_roleIcon;
							comment.f_roleId = curRole.f_roleId;
							comment.f_roleJob = curRole.f_roleJob;
							comment.f_roleLevel = curRole.f_stringLevel;
							comment.f_roleName = curRole.f_roleName;
							comment.f_roleDesc = curRole.f_roleDesc;
						}
					}
				}

				LiveComment liveComment = new LiveComment(comment.f_content, comment.f_roleIcon, 1, new ImageView(InformationDetailActivity.this),comment.f_support,comment.f_supportColor);
				ImageLoader.getInstance().displayImage(comment.f_roleIcon, liveComment.imageView, DisplayUtil.defaultOptions);
				if (liveCommentRunning && liveCommentOpen) {
					if (liveComments.size() > 0) {
						if (liveComments.size() < 3) {
							liveComments.add(liveComment);
						} else {
							liveComments.add(3, liveComment);
						}
						if (liveCommentAdapter != null) {
							liveCommentAdapter.setComments(liveComments);
						}
					}
				} else {
					if (liveComments.size() <= 0 && liveCommentOpen) {
						LiveComment tmp = new LiveComment(-1,"","",null,"",0);
						liveComments.add(tmp);
						tmp = new LiveComment(-1,"","",null,"",0);
						liveComments.add(tmp);
						liveComments.add(liveComment);
						if (liveCommentAdapter != null) {
							liveCommentAdapter.setComments(liveComments);
						}
						scheduleLiveComments();
					}
				}

				// add to comment local store.
				InfoCommentStorage.getInstance().add(comment);

				// update information info comment count.
				InformationBean informationBean = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNew);
				if (informationBean != null) {
					informationBean.f_commentNum = commentCount;
					InfoCacheStorage.getInstance().update(informationBean);
				}
			}
		});
	}

	/**
	 * Maps comment service error codes to toasts; codes 100 and 7 show the same text as unknown
	 * codes.
	 */
	public static void showCommentError(int errType){
		switch (errType){
			case 100:
				TGTToast.showToast("评论系统开小差啦，请稍后再试！");
				break;
			case 9:
				TGTToast.showToast("由于您的不当行为，您已被关进小黑屋！");
				break;
			case 8:
				TGTToast.showToast("登录信息失效啦，请重新登录！");
				break;
			case 7:
				TGTToast.showToast("评论系统开小差啦，请稍后再试！");
				break;
			case 12:
				TGTToast.showToast("发的太快咯，请等等再发吧！");
				break;
			case 14:
				TGTToast.showToast("请不要发表重复的内容哦！ ");
				break;
			default:
				TGTToast.showToast("评论系统开小差啦，请稍后再试！ ");
				break;
		}
	}

	/**
	 * Without a focused view there is no window token to pass, so nothing is done.
	 */
	private void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Back first leaves full-screen video, then goes back through web history. Only then does it
	 * blank the web view, report the read with video and homepage flags, and leave, falling back
	 * to finish() if the default handling throws.
	 */
	@Override public void onBackPressed() {
		if(findViewById(R.id.video_full_id) != null) {
			videoPlayer.exitFullScreen();
		} else {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				if (webView != null) {
					webView.loadUrl("");
				}
				Intent intent = getIntent();
				int channel = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
				int subChannel = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
				GameStatReporter.reportBannerDetail(""+title,traceId,infoId,eventId + 38, modId, videoPlaying?1:0, fromHomepageFunction ? 1:0,channel,subChannel,clickPosition);
				try {
					super.onBackPressed();
				} catch (Exception e) {
					finish();
				}
			}
		}
	}

	/**
	 * Adds this foreground stretch to stayTime. When the SDK extension is absent, the web view's
	 * onPause is called reflectively, and playing or buffering video is paused.
	 */
	@Override protected void onPause() {
		super.onPause();
		// statistics stay time
		stayTime += System.currentTimeMillis() - resumeTime;
		if(webView.getX5WebViewExtension() == null) {
			try {
				Method method = webView.getClass().getMethod("onPause");
				method.invoke(webView,(Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBuffering())) {
			videoPlayer.pause();
		}
	}

	/**
	 * Marks the start of a foreground stretch for onPause's stayTime sum, and calls onResume on
	 * the web view the same way onPause calls onPause.
	 */
	@Override protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		if(webView.getX5WebViewExtension() == null) {
			try {
				Method method = webView.getClass().getMethod("onResume");
				method.invoke(webView,(Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBuffering())) {
			videoPlayer.resume();
		}
	}

	/**
	 * Saves the playback position before stopping, keeping the last known value when the player
	 * reports zero, and gives it to the player as the seek point for the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (videoPlayer != null) {
			if (videoPlayer.isPlaying() || videoPlayer.isBuffering()) {
				long seekTo = videoPlayer.getCurrentPosition();
				playPosition = seekTo > 0 ? seekTo : playPosition;
				videoPlayer.setSeekTo(playPosition);
				videoPlayer.stop();
			}
		}
	}

	/**
	 * Detaches and destroys the web view, ignoring errors, and drops the text watcher. Clearing
	 * the handler stops the ticker. Persisting a non-zero position lets setupVideo resume the
	 * video next time. Stay stats are sent last, so they include values set earlier in this
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			try {
				webView.stopLoading();
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {}
		}

		commentInput.removeTextChangedListener(commentWatcher);
		commentWatcher = null;

		GameStatReporter.endAdTiming();
		GameStatReporter.endDetailTiming(eventId + 37);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
			if (playPosition > 0) {
				ConfigVideo video = videoPlayer.getConfigVideo();
				if (video != null) {
					video.f_seekTo = playPosition;
					ConfigVideoStorage.getInstance().addOrUpdate(video);
				}
			}
		}

		if (videoPlaying) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		eventCenter.unbindAll();
		trackStayStats();
		super.onDestroy();
	}

	/**
	 * Adapter for the live comment overlay. It keeps its own copy of the queue, so the ticker's
	 * edits show only after setComments. Entries with mode 1 use the right-side layout and all
	 * others the left, and rows are never clickable.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<LiveComment> comments = new ArrayList<LiveComment>();
		public void setComments(List<LiveComment> comments) {
			if (comments != null) {
				this.comments.clear();
				this.comments.addAll(comments);
				notifyDataSetChanged();
			}
		}

		@Override public int getCount() {
			return comments.size();
		}

		@Override public Object getItem(int i) {
			return comments.get(i);
		}

		@Override public long getItemId(int i) {
			return i;
		}

		@Override public int getItemViewType(int position) {
			return comments.get(position).mode == 1 ? 1 : 0;
		}

		@Override public int getViewTypeCount() {
			return 2;
		}

		@Override public boolean areAllItemsEnabled() {
			return false;
		}

		@Override public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Placeholder rows (id -1) keep their space but are invisible. The avatar is whatever
		 * drawable the offscreen ImageView holds by now. Each rebind starts a fade on the three
		 * visible rows. With more than three queued, row 0 fades 0.25 to 0, row 1 fades 0.75 to
		 * 0.5, and row 2 stays at 1 during each 1.5 s tick. With three or fewer left, rows 1 and 2
		 * fade fully out over 4.5 s and 6 s, matching the ticker's idle countdown.
		 */
		@Override public View getView(int i, View view, ViewGroup parent) {
			CommentViewHolder holder = null;
			if (view == null) {
				holder = new CommentViewHolder();
				if (getItemViewType(i) == 1) {
					view = LayoutInflater.from(InformationDetailActivity.this).inflate(R.layout.live_comment_right_layout, null);
				} else {
					view = LayoutInflater.from(InformationDetailActivity.this).inflate(R.layout.live_comment_left_layout, null);
				}
				holder.contentView = view.findViewById(R.id.content);
				holder.avatarView = (CircleImageView) view.findViewById(R.id.head_avatar);
				holder.contentText = (TextView)view.findViewById(R.id.comment_textview);
				holder.supportView = (TextView)view.findViewById(R.id.support_team);
				view.setTag(holder);
			} else {
				holder = (CommentViewHolder) view.getTag();
			}
			if(comments.get(i).commendId == -1){
				holder.contentView.setVisibility(View.INVISIBLE);
			}else {
				holder.contentView.setVisibility(View.VISIBLE);
				Drawable avatarDrawable = comments.get(i).imageView.getDrawable();
				holder.avatarView.setImageDrawable(avatarDrawable);
			}
			holder.contentText.setText(comments.get(i).content);

			if(!TextUtils.isEmpty(comments.get(i).support)) {
				holder.supportView.setVisibility(View.VISIBLE);
				holder.supportView.setText(comments.get(i).support);
				// The support tag's background colour is set per comment only when that background
				// is a GradientDrawable.
				if(holder.supportView.getBackground() != null && holder.supportView.getBackground() instanceof GradientDrawable) {
					GradientDrawable gradientDrawable = (GradientDrawable) holder.supportView.getBackground();
					gradientDrawable.setColor(comments.get(i).supportColor);
				}
			} else {
				holder.supportView.setVisibility(View.GONE);
			}
			if(i == 0){
				ObjectAnimator animY = ObjectAnimator.ofFloat(holder.contentView, "alpha", new float[]{0.25f, 0f});
				animY.setDuration(1500);
				animY.start();
			}else if(i == 1){
				if(comments.size() <= 3) {
					ObjectAnimator animY = ObjectAnimator.ofFloat(holder.contentView, "alpha", new float[]{0.75f, 0.5f, 0.25f, 0f});
					animY.setDuration(4500);
					animY.start();
				}else {
					ObjectAnimator animY = ObjectAnimator.ofFloat(holder.contentView, "alpha", new float[]{0.75f, 0.5f});
					animY.setDuration(1500);
					animY.start();
				}
			}else if(i == 2){
				if(comments.size() <= 3) {
					ObjectAnimator animY = ObjectAnimator.ofFloat(holder.contentView, "alpha", new float[]{1f, 0.75f, 0.5f, 0.25f, 0f});
					animY.setDuration(6000);
					animY.start();
				}else {
					ObjectAnimator animY = ObjectAnimator.ofFloat(holder.contentView, "alpha", new float[]{1f, 1f});
					animY.setDuration(1500);
					animY.start();
				}

			}
			return view;
		}

		class CommentViewHolder {
			CircleImageView avatarView;
			View contentView;
			TextView contentText;
			TextView supportView;
		}
	}

	/**
	 * Every 1.5 seconds drops the head of the queue while more than three remain, fetching the
	 * next page when the queue has seven or fewer left and more exist. With three or fewer left it
	 * counts idle ticks, and on the fourth (about 6 seconds) it stops, hides the list and clears
	 * the queue. For example, with five queued, two ticks shift the list to three, then four more
	 * ticks end the loop. An empty queue stops it at once.
	 */
	Runnable liveCommentTicker = new Runnable() {
		int tick;
		@Override
		public void run() {
			if (liveComments.size() > 0) {
				if (liveComments.size() > 3) {
					liveComments.remove(0);
					if (liveComments.size() <= 7 && hasMoreComments) {
						if(isNew == 1) {
							loadCommentPage();
						}else {
							loadComments();
						}
					}
					liveCommentAdapter.setComments(liveComments);
					handler.postDelayed(this, 1500L);
				} else {
					tick++;
					if (tick > 3) { // 0-3 with 4x1500L=6000
						tick = 0;
						handler.removeCallbacksAndMessages(null);
						liveCommentList.setVisibility(View.GONE);
						liveCommentRunning = false;
						liveComments.clear();
					} else {
						handler.postDelayed(this, 1500L);
					}
				}
			} else {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					liveCommentList.setVisibility(View.GONE);
					liveCommentRunning = false;
				}
			}
		}
	};

	/**
	 * Sends the stay report: stay time in whole seconds plus one (2500 ms becomes 3), read percent
	 * formatted with one decimal (the pattern drops the leading zero, so 0.5 becomes ".5"), and
	 * the detail's recommendation fields. The play time in seconds is included only when a player
	 * exists.
	 */
	private void trackStayStats() {
		Properties properties = GameStatReporter.buildBaseProperties("540");
		properties.put("detailid",infoId);
		properties.put("detailtitle",""+title);
		properties.put("channelId",channelId);
		properties.put("stayTime",stayTime / 1000 + 1);
		DecimalFormat df = new DecimalFormat(".0");
		String rp = df.format(readPercent);
		properties.put("readPercent",rp);
		properties.put("docid",""+docId);
		properties.put("pageType",""+pageType);
		properties.put("iRecommendedAlgID",""+algorithmId);
		properties.put("iRecommendedID",""+recommendId);
		properties.put("taskId",""+taskId);
		properties.put("type",videoPlaying ? 1:0);
		if (null != videoPlayer) {
			properties.put("CurrentPlayTime", playPosition / 1000);
		}
		StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(),"22619",properties);
	}


	/**
	 * autoPlay is 1 for the automatic start in setupVideo and 0 for a user tap on play; isList 0
	 * marks plays from the detail screen.
	 */
	private void reportAutoPlay(int autoPlay) {
		Properties properties = new Properties();
		properties.put("detailid",infoId);
		properties.put("detailtitle",""+title);
		properties.put("docid",""+docId);
		properties.put("autoPlay",autoPlay);
		properties.put("isList",0);
		GameStatReporter.reportPropertiesEvent148400(properties);
	}
}
