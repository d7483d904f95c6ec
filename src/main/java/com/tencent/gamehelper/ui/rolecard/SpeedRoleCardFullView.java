/*
 * Renders a full racing role card from the card JSON. bindViewContent fills the avatar, the level
 * and team line, the area name and the role image, then calls bindPrivileges, bindTeamAndCouple
 * and setupCarousel. It also wires click targets that open web pages through openWebPage, which
 * wraps the card JSON under "data". setupCarousel builds the equipment carousel and a
 * SwipeGestureHandler that onTouch then shares: a touch that starts inside the carousel row
 * activates the handler, which turns horizontal drags into offsets and step advances. Until
 * setupCarousel has run, the handler and the carousel row are null, so onTouch only consumes
 * events.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.threadutil.NumberParser;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.RoleCardUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞速英雄角色卡
 */

public class SpeedRoleCardFullView extends BaseRoleCardView implements View.OnTouchListener {
	/**
	 * Drag distance per carousel step once stepping has started. It is computed from 3 dp with the
	 * application context, so it is fixed when the class loads.
	 */
	private static final int scrollStepPx = DisplayUtil.dpToPx(MainApplication.getMainApplication().getApplication(),
			3);// 转动中每拖动这么多距离，视为转动了一格转盘
	/**
	 * Drag distance needed before the first step. At 10 dp it is larger than the per-step
	 * distance, so small jitters only offset the carousel without advancing it.
	 */
	private static final int scrollStartPx = DisplayUtil.dpToPx(MainApplication.getMainApplication().getApplication(),
			10);// 开始转动前需要拖动的距离
	/**
	 * Icons for privilege slots whose level is 0 or below, indexed by slot. Each of the five
	 * parallel privilege arrays holds six entries, and slot i in one matches slot i in the others.
	 */
	private static final int[] privilegeIconRes = {
			R.drawable.speed_privilege0,
			R.drawable.speed_privilege1,
			R.drawable.speed_privilege2,
			R.drawable.speed_privilege3,
			R.drawable.speed_privilege4,
			R.drawable.speed_privilege5,
	};
	/**
	 * Lit icons used for a slot whose level is above 0.
	 */
	private static final int[] privilegeIconOnRes = {
			R.drawable.speed_privilege_on0,
			R.drawable.speed_privilege_on1,
			R.drawable.speed_privilege_on2,
			R.drawable.speed_privilege_on3,
			R.drawable.speed_privilege_on4,
			R.drawable.speed_privilege_on5,
	};
	/**
	 * Container views for the six slots; bindPrivileges makes one visible for each privilege it
	 * binds.
	 */
	private static final int[] privilegeLayoutIds = {
			R.id.privilege_layout0,
			R.id.privilege_layout1,
			R.id.privilege_layout2,
			R.id.privilege_layout3,
			R.id.privilege_layout4,
			R.id.privilege_layout5,
	};
	private static final int[] privilegeImageIds = {
			R.id.privilege_img0,
			R.id.privilege_img1,
			R.id.privilege_img2,
			R.id.privilege_img3,
			R.id.privilege_img4,
			R.id.privilege_img5,
	};
	private static final int[] privilegeNameIds = {
			R.id.privilege_name0,
			R.id.privilege_name1,
			R.id.privilege_name2,
			R.id.privilege_name3,
			R.id.privilege_name4,
			R.id.privilege_name5,
	};
	LinearLayout carListLayout;
	EquipmentCarousel carousel; // 装备转盘控制器
	/**
	 * Options for the role image: an empty URI or a failed load shows the no-image background.
	 * Results cache in memory and on disk, and decoding subsamples by powers of two to limit
	 * bitmap size.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.speed_role_card_no_bg)
			.showImageOnFail(R.drawable.speed_role_card_no_bg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
	/**
	 * Created by setupCarousel. onTouch treats null as nothing to drive and just consumes the
	 * event.
	 */
	private SwipeGestureHandler gestureHandler = null; // 拖拽监听器

	public SpeedRoleCardFullView(Context context, int roleType) {
		super(context, roleType, 10013);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_speed_role_card_full;
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected void onPostBind() {
		// The skin is applied only once the card has a root view.
		if(rootView == null) {
			return;
		}
		
		View view = rootView.findViewById(R.id.role_card_background);
		SkinManager.getInstance().applySkin(view, new int[] {183}, SkinSupportType.Background);
	}

	@Override
	protected void bindViewContent() {
		// The helper is created lazily and kept across rebinds, so it exists even when the data
		// check below returns early.
		if (actionHelper == null) {
			actionHelper = new RoleCardActionHelper(this.context, this.gameId);
		}

		// Without a role model or card JSON nothing is bound, so any previous content and
		// listeners stay in place.
		if (super.getRoleModel() == null || cardJson == null) {
			return;
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.tgt_myrole_card_view);
		TextView roleDescView = (TextView)findViewById(R.id.tv_role_desc);
		ImageView roleIconImg = (ImageView) findViewById(R.id.imgRoleIcon);
		View jobTouchLayout = findViewById(R.id.rolejob_touch_layout);
		View weaponTouchLayout = findViewById(R.id.weapon_touch_layout);
		final TextView noTips = (TextView) findViewById(R.id.role_card_no_tips);
		// Both arrow backgrounds are cast to AnimationDrawable and started, so the layout must
		// give these views animation-list backgrounds.
		View leftArwView = findViewById(R.id.viewArrowLeft);
		View rightArwView = findViewById(R.id.viewArrowRight);
		((AnimationDrawable) leftArwView.getBackground()).start();
		((AnimationDrawable) rightArwView.getBackground()).start();
		final TextView areaNameTv = (TextView)findViewById(R.id.areaNameTv);

		actionHelper.setOnlineStatusIcons(R.drawable.smoba_online, R.drawable.smoba_offline);

		//头像
		CircleImageView roleIcon = (CircleImageView) rootView.findViewById(R.id.tgt_myrole_iv_role_icon);
		roleIcon.setTag(homePageFragment);
		roleIcon.setOnClickListener(actionHelper);
		actionHelper.bindSpeedRoleInfo(rootView, cardJson);

		// On another user's card the card container's top margin is set to 0.
		if (!isOwnerView) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
			if (marginParams != null) {
				marginParams.topMargin = 0;
				layout.setLayoutParams(marginParams);
			}
		}

		// These three read cardJson and look up their own views. setupCarousel also replaces
		// carousel and gestureHandler, which onTouch reads.
		bindPrivileges();
		bindTeamAndCouple();
		setupCarousel();

		final String roleIconUrl = cardJson.optString("rolePic", "");
		String teamName = cardJson.optString("teamName", "");
		String lv = cardJson.optString("level", "");
		String areaName = cardJson.optString("areaName", "");
		// Level prefix: level 12 with team X gives "Lv.12 | X"; an empty level leaves just the
		// team name.
		if (!TextUtils.isEmpty(lv)) {
			lv = "Lv." + lv + " | ";
		}
		roleDescView.setText(lv + teamName);
		// The placeholder image and its tip are reset on every bind. The tip is hidden only when a
		// load completes, so a missing URL or a failed load keeps it visible.
		noTips.setVisibility(View.VISIBLE);
		roleIconImg.setImageResource(R.drawable.speed_role_card_no_bg);
		if(isOwnerView) {
			noTips.setText("上传角色形象");
		} else {
			noTips.setText("暂无形象");
		}
		if(!TextUtils.isEmpty(roleIconUrl)) {
			CustomImageLoader.getSharedLoader().displayImage(roleIconUrl, roleIconImg, imageOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The tip is hidden only here, so it stays shown while the image loads and if
					// loading fails.
					noTips.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		
		// 职业区域点击
		jobTouchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String jumpUrl = "http://gamehelper.example/app/speed/military_exploits";
				openWebPage(jumpUrl);
			}
		});
		// 武器区域点击
	
		if(isOwnerView) {
			// Only the owner's card opens the bag page; on other cards the same area shows a toast
			// instead.
			weaponTouchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String jumpUrl = "http://gamehelper.example/app/speed/card/userbag";
					openWebPage(jumpUrl);
				}
			});
		}else{
			//只有自己能查看自己的背包
			weaponTouchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TGTToast.showToast("不能查看Ta人背包");
				}
			});
		}
		//角色形象点击，上传形象
		roleIconImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jumpUrl = "http://gamehelper.example/app/speed/military_exploits/uppic";
				openWebPage(jumpUrl);
			}
		});

		areaNameTv.setText(areaName);
		areaNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homePageFragment.onAreaNameClick();
			}
		});
	}

	/**
	 * Wraps the whole card JSON under "data" and opens the URL as the user's own page when the
	 * page state's lastUpdateTime equals its expireTime, otherwise as another user's page. A
	 * JSONException from put is only printed.
	 */
	private void openWebPage(String url) {
		HomePageState state = homePageFragment.getPageInfo();
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject dataJson = cardJson;
			jsonObject.put("data", dataJson);
			if(state.lastUpdateTime == state.expireTime) {
				RoleCardUtil.openSelfPage(gameId, jsonObject, url);
			}else {
				RoleCardUtil.openOtherPage(jsonObject, url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindClickListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 页面不可见时（homePageFragment.getUserVisibleHint() 返回false）不处理转盘拖拽
		if (!homePageFragment.getUserVisibleHint()) {
			// Returning true consumes every event, including ignored ones, so the touch is not
			// passed on.
			return true;
		}
		
		if(gestureHandler==null){
			return true;
		}
		
		if(carListLayout==null){
			return true;
		}

		// A gesture is activated only if ACTION_DOWN lands inside the carousel row's on-screen
		// bounds, comparing raw coordinates with getLocationOnScreen. For a row at (20, 500) sized
		// 300x100, a down at raw (150, 560) activates the handler; one at (150, 620) leaves it
		// inactive.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			gestureHandler.setActive(false);
			int[] locations = new int[2];
			carListLayout.getLocationOnScreen(locations);
			Rect rect = new Rect(locations[0], locations[1], locations[0] + carListLayout.getWidth(), locations[1] + carListLayout.getHeight());
			if (rect.contains((int)event.getRawX(), (int)event.getRawY())) {
				gestureHandler.setActive(true);
				gestureHandler.handleTouch(event);
			}
		}else{
			// Later events always go to the handler, which ignores them unless the last down
			// activated it.
			gestureHandler.handleTouch(event);
		}
		
		return true;
	}

	/** 初始化装备转盘 */
	private void setupCarousel() {
		// Views from a previous bind are removed and the old carousel is dropped before
		// rebuilding.
		carListLayout = (LinearLayout) findViewById(R.id.carListLayout);
		carListLayout.removeAllViews();
		carousel = null;

		// 装备URL、前缀
		String equUrl = cardJson.optString("equUrl");
		// 装备图片的完整地址
		final Vector<String> equIds = new Vector<String>();
		// Image URLs are built only when equUrl is present, as prefix plus item id plus ".png":
		// prefix P and id 101 give P101.png. With no prefix or no list, the carousel gets an empty
		// array.
		if (!TextUtils.isEmpty(equUrl)) {
			JSONArray arr = cardJson.optJSONArray("equList");
			if (arr != null) {
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					String equId = arr.optJSONObject(i).optString("id");
					equIds.add(equUrl + equId + ".png");
				}
			}
		}
		String[] items = equIds.toArray(new String[equIds.size()]);

		int size = 3;// 一页几个项
		// The handler holds this carousel, and each rebind replaces both, so onTouch drives the
		// current one.
		carousel = new EquipmentCarousel(carListLayout, context, items, size);

		// 转盘拖拽自行处理
		gestureHandler = new SwipeGestureHandler(carousel);
	}

	private void bindTeamAndCouple() {
		if (cardJson != null) {
			JSONObject bottomTag = cardJson.optJSONObject("bottomTag");
			if (bottomTag != null) {
				// 车队
				JSONObject team = bottomTag.optJSONObject("team");
				if (team != null) {
					String name = team.optString("name", "");
					String duty = team.optString("duty", "");
					String score = team.optString("score", "");

					// 积分超过一万时折换为万
					double value = NumberParser.parseDoubleOrDefault(score, -1.0);
					String displayScore;
					// Scores above 10000 are shown in ten-thousands with one decimal, so 25300
					// gives 2.5万. A score that doesn't parse becomes -1 and is shown as received.
					if (value != -1.0 && value > 10000) {
						displayScore = String.format("%.1f万", value / 10000);
					} else {
						displayScore = score;
					}
					TextView teamNameTv = (TextView) findViewById(R.id.teamName);
					TextView sourceTv = (TextView) findViewById(R.id.teamNameDesc);
					// An empty team name shows the no-team text and hides the duty and score line.
					if (TextUtils.isEmpty(name)) {
						teamNameTv.setText("暂无车队");
						sourceTv.setVisibility(View.GONE);
					} else {
						teamNameTv.setText(name);
						sourceTv.setText(String.format("%s | 积分%s", duty, displayScore));
						sourceTv.setVisibility(View.VISIBLE);
					}
				}

				// 情侣
				JSONObject couple = bottomTag.optJSONObject("couple");
				View coupleContainer = findViewById(R.id.speed_coule_container);
				// The listener is cleared first so that a rebind without a named couple keeps no
				// listener from an earlier bind.
				coupleContainer.setOnClickListener(null);
				if (couple != null) {
					final String coupleName = couple.optString("name", "");
					final String points = couple.optString("points", "");
					// A missing userId defaults to -1, so a click does nothing. An id of 0 shows
					// the not-registered toast, and a positive id opens that user's home page.
					final long userId = JsonUtils.optLong(couple, "userId", -1L);
					TextView coupleNameTv = (TextView) findViewById(R.id.coupleName);
					TextView coupleNameDescTv = (TextView) findViewById(R.id.coupleNameDesc);
					if (TextUtils.isEmpty(coupleName)) {
						coupleNameTv.setText("暂无情侣");
						coupleNameDescTv.setVisibility(View.GONE);
					} else {
						coupleNameTv.setText(coupleName);
						coupleNameDescTv.setText(String.format("亲密度 " + points));
						coupleNameDescTv.setVisibility(View.VISIBLE);
						coupleContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (userId > 0) {
									HomePageActivity.openPage(context, userId);
								}else if(userId==0){
									TGTToast.showToast("该用户未注册app");
								}
							}
						});
					}
				}
			}
		}
	}
	
	/** 绑定特权数据 */
	private void bindPrivileges() {
		if (cardJson != null) {
			JSONArray datas = cardJson.optJSONArray("privilege");
			// Binds min(slots, entries) privileges: three entries fill slots 0 to 2, and entries
			// beyond six are ignored. Slots past the data keep the visibility the layout gives
			// them.
			if (privilegeImageIds != null && datas != null) {
				int len = Math.min(privilegeImageIds.length, datas.length());
				for (int i = 0; i < len && i < privilegeLayoutIds.length; i++) {
					findViewById(privilegeLayoutIds[i]).setVisibility(View.VISIBLE);
					JSONObject item = datas.optJSONObject(i);
					int level = item.optInt("level", 0);// 特权等级，决定显示的图标
					ImageView imageView = (ImageView) findViewById(privilegeImageIds[i]);
					// A level above 0 picks the slot's lit icon; 0, a negative level or a missing
					// level picks the plain one.
					if (level > 0) {
						imageView.setImageResource(privilegeIconOnRes[i]);
					} else {
						imageView.setImageResource(privilegeIconRes[i]);
					}
				}
			}
		}
	}

	/**
	 * 装备转盘拖拽
	 */
	private static class SwipeGestureHandler implements GestureDetector.OnGestureListener {
		/**
		 * The detector is built from this listener alone and calls back into onScroll and onFling.
		 */
		GestureDetector detector = new GestureDetector(this);
		private boolean active = false;//是否激活
		/**
		 * True once the start threshold has been crossed; after that, steps use the smaller
		 * per-step distance.
		 */
		boolean scrolling = false;//是否已开始逐格转动
		/**
		 * Drag distance since the last advance, reset to 0 after each advance.
		 */
		private float accumulatedDistance = 0;// 已转动距离
		private EquipmentCarousel carousel;

		public SwipeGestureHandler(EquipmentCarousel carousel) {
			this.carousel = carousel;
		}

		/** 激活 */
	    public void setActive(boolean active){
	        this.active = active;
	    }

		/** 拖拽事件处理 */
		public boolean handleTouch(MotionEvent event) {
			boolean b = false;
			//只有点击到 装备转盘 上才触发事件
			if(active){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 这样，每次重新滑，皆从静态开始。
					scrolling = false;
				}
				b = detector.onTouchEvent(event);
				// On release or cancel, a carousel that was stepping is stopped. A fling has
				// already cleared scrolling and stops through its own callback.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (scrolling) {
						// 手松开后停止转动
						carousel.stopScroll();
					}
				}
			}

			return b;
		}

		public boolean onDown(MotionEvent ev) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * distanceX is the distance of the latest move as GestureDetector reports it, positive
		 * when the finger moves left.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			handleScroll(distanceX);
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
			// 手拖拽的速度大于某个阈值后、转盘按该速度继续运转一段距离后停止。
			if (velocityX > 800) {
				// Clearing scrolling keeps the up handling from stopping the carousel while the
				// fling runs.
				scrolling = false;
				carousel.fling(velocityX / 200, new Runnable() {//转盘快速转动
					@Override
					public void run() {
						carousel.stopScroll();
					}
				});
			}

			return false;
		}

		/** 拖拽过程回调。即将开始滚动 或 正在滚动. */
		private void handleScroll(float distanceDelta) {
			// Every move offsets the carousel by the distance truncated to int, before any step
			// logic.
			carousel.offsetBy((int) distanceDelta);//按拖动距离偏移
			accumulatedDistance += distanceDelta;
			if (scrolling) {
				// Stepping: where scrollStepPx is 6 px, an accumulated 9 px advances 1.5 steps and
				// resets the total.
				if (Math.abs(accumulatedDistance) >= scrollStepPx) {//已滑动距离
					float step = accumulatedDistance / scrollStepPx;
					carousel.advance(step);
					accumulatedDistance = 0;
				}
			} else {
				// Starting: the first advance waits for scrollStartPx. Where that is 20 px, a
				// total of -24 px advances -1.2 steps, sets scrolling and resets the total.
				if (Math.abs(accumulatedDistance) >= scrollStartPx) {
					float step = accumulatedDistance / scrollStartPx;
					carousel.advance(step);
					scrolling = true;
					accumulatedDistance = 0;
				}
			}
		}
	}

}
