/*
 * Custom FrameLayout that shows a role's season overview: name, server and online state, a title
 * icon, a carousel of three radar cards (previous mode left, current center, next right), and a
 * rank and detail panel for the selected entry. setData turns a SeasonOverviewInfo into ModeData
 * through SeasonOverviewUtils, picks a color scheme by whether the role is the viewer's own, and
 * binds every panel. Taps on the side cards move currentIndex with wraparound and start a slide of
 * the radars and a fade of the season panel. Each animation draws new content on a hidden twin
 * view, animates it over the live view, then copies the content back and hides the twin, while the
 * animating flag blocks further paging.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class SeasonOverviewLayout extends FrameLayout
{

  /**
   * When false, both center radars draw only the first data set (the main scores) and the compare
   * icons show their hidden state; tapping the compare panel flips it.
   */
  private boolean expanded = true;

  /**
   * Radar-ready entries built from seasons by SeasonOverviewUtils.buildModeList, which drops null
   * entries and entries without compare data.
   */
  private List<ModeData> modes;
  /**
   * Raw mode entries from the last setData; each supplies the rank icon, rank name, detail rows
   * and jump target for the season panel.
   */
  private List<SeasonOverviewInfo.ModeInfo> seasons;

  /**
   * Selected position, used to index both modes and seasons; paging wraps it around at either end.
   */
  private int currentIndex;
  /**
   * Set when a radar slide starts and cleared in its end listener; paging, expand toggling and the
   * radar popup are ignored while it is true.
   */
  private boolean animating;

  /**
   * Radar colors set by setMineMode: when isMine, orange is main and gray is compare; otherwise
   * blue is main and orange is compare.
   */
  private int mainFillColor;
  private int mainStrokeColor;
  private int mainLineColor;
  private int compareFillColor;
  private int compareStrokeColor;
  private int compareLineColor;
  private boolean isMine;

  private DisplayImageOptions imageOptions;

  /**
   * Handed back through clickListener when the role name area is tapped.
   */
  private long roleId;
  /**
   * May be null, in which case a role name tap has no effect.
   */
  OnSeasonClickListener clickListener;
  SeasonOverviewCallback callback;

  // 名字和来源
  private ViewGroup roleNameContainer;
  private TextView roleNameView;
  private TextView serverNameView;
  private ImageView onlineStateView;
  private ImageView roleMoreView;

  // 边上的头衔
  private ImageView seasonIconView;

  // 边上的雷达图
  private View leftPanel;
  /**
   * Each *Anim view is a hidden twin of a live panel: new content is drawn on it, it is animated
   * over the live panel, then the live panel takes the content and the twin is hidden again.
   */
  private View leftPanelAnim;
  private View rightPanel;
  private View rightPanelAnim;

  // 中间的雷达图
  private View mainPanel;
  private RadarView mainRadar;
  private View mainPanelAnim;
  private RadarView mainRadarAnim;

  // 中间的对比
  private ViewGroup comparePanel;
  private ImageView mainColorView;
  private ImageView compareColorView;
  private ImageView compareStateView;
  private ImageView mainColorAnimView;
  private ImageView compareColorAnimView;
  private ImageView compareStateAnimView;

  // 段位信息 和 详情
  private ViewGroup seasonPanel;
  private ViewGroup seasonPanelAnim;

  /**
   * Shows per-dimension values when the center radar is tapped; each slide dismisses it first.
   */
  private RadarTipController detailPopup;

  /**
   * Last non-null info from setData; read for the area ID on a role name tap.
   */
  private SeasonOverviewInfo roleInfo;

  public SeasonOverviewLayout(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);

    initViews();
  }

  public SeasonOverviewLayout(Context context)
  {
    this(context, null);
  }

  /**
   * Inflation must come first, because bindViews looks up children that only exist once the layout
   * is inflated into this view.
   */
  private void initViews()
  {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.layout_cj_season_overview_layout, this);

    bindViews();
    initOptions();

    detailPopup = new RadarTipController();
  }

  private void initOptions()
  {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inDensity = 320;
    // Built once and reused for every season icon load in setData.
    imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisc(true)
        .decodingOptions(opts).build();
  }

  private void bindViews()
  {
    // 名字和来源
    roleNameContainer = (ViewGroup) findViewById(R.id.ll_role_name_container);
    roleNameView = (TextView) findViewById(R.id.tv_role_name);
    serverNameView = (TextView) findViewById(R.id.tv_server_name);
    onlineStateView = (ImageView) findViewById(R.id.iv_online_state);
    roleMoreView = (ImageView) findViewById(R.id.iv_role_more);

    // 边上的头衔
    seasonIconView = (ImageView) findViewById(R.id.iv_season);

    // 边上的雷达图
    leftPanel = findViewById(R.id.llLeft);
    leftPanelAnim = findViewById(R.id.llLeftAnim);
    rightPanel = findViewById(R.id.llRight);
    rightPanelAnim = findViewById(R.id.llRightAnim);

    // 中间的雷达图
    mainPanel = findViewById(R.id.llMain);
    // Live and twin center panels share child IDs such as rv and iv_main_color, so these lookups
    // are scoped to the panel rather than the whole layout.
    mainRadar = (RadarView) mainPanel.findViewById(R.id.rv);

    mainColorView = (ImageView) mainPanel.findViewById(R.id.iv_main_color);

    // 中间的对比
    comparePanel = (ViewGroup) mainPanel.findViewById(R.id.ll_compare_container);
    compareColorView = (ImageView) mainPanel.findViewById(R.id.iv_compare_color);
    compareStateView = (ImageView) mainPanel.findViewById(R.id.iv_compare_show_state);

    mainPanelAnim = findViewById(R.id.llMainAnim);
    mainRadarAnim = (RadarView) mainPanelAnim.findViewById(R.id.rv);

    mainColorAnimView = (ImageView) mainPanelAnim.findViewById(R.id.iv_main_color);
    compareColorAnimView = (ImageView) mainPanelAnim.findViewById(R.id.iv_compare_color);
    compareStateAnimView = (ImageView) mainPanelAnim.findViewById(R.id.iv_compare_show_state);

    seasonPanel = (ViewGroup) findViewById(R.id.vg_season_overview);
    seasonPanelAnim = (ViewGroup) findViewById(R.id.vg_season_overview_anim);

    // listen
    seasonPanel.setOnClickListener(clickHandler);

    leftPanel.setOnClickListener(clickHandler);
    rightPanel.setOnClickListener(clickHandler);
    comparePanel.setOnClickListener(clickHandler);
    mainRadar.setOnClickListener(clickHandler);
    roleNameContainer.setOnClickListener(clickHandler);
  }

  /**
   * Sends a custom stat event with fixed IDs each time the season panel opens its jump target.
   */
  private static void reportSeasonClick(Context ctx)
  {
    StatService.trackCustomKVEvent(ctx, "23127", GameStatReporter.buildBaseProperties("590"));
  }

  /**
   * One listener for all clickable panels, dispatching by view identity.
   */
  private OnClickListener clickHandler = new OnClickListener() {
    @Override
    public void onClick(View v)
    {
      if (v == leftPanel)
        showPrevSeason();
      else if (v == rightPanel)
        showNextSeason();
      else if (v == comparePanel)
        toggleExpanded();
      else if (v == roleNameContainer) {
        // Falls back to area 0 when setData has not yet supplied role info.
        long areaId = 0;
        if (roleInfo != null) {
          areaId = roleInfo.roleAreaId;
        }
        if (clickListener != null) {
          clickListener.onSeasonClick(v, roleId, areaId);
        }
      } else if (v == seasonPanel) {
        // Opens the jump of the selected season through the shared button action dispatcher, then
        // reports the click; nothing happens before data is set.
        if (seasons != null && seasons.size() > 0) {

          SeasonOverviewInfo.ModeInfo info = seasons.get(currentIndex);
          GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
          ButtonInfo buttonInfo = new ButtonInfo(info.jump);
          ButtonActionHandler.dispatchAction(getContext(), gameItem, buttonInfo);

          reportSeasonClick(getContext());
        }
      } else if (v == mainRadar) {

        // Shows the popup for the selected mode with raw values rather than the radar-scaled
        // scores, anchored to this layout and the tapped radar.
        List<ModeData> list = modes;
        if (SeasonOverviewUtils.isNullOrEmpty(list))
          return;
        if (animating)
          return;

        ModeData data = list.get(currentIndex);
        if (data != null) {
          detailPopup.show(data.dimensionLabels, data.mainValues
              , data.valueTexts, SeasonOverviewLayout.this, v);
        }
      }
    }
  };

  private void toggleExpanded()
  {
    // Ignored during a slide; otherwise flips expanded and applies it to both radars and both icon
    // pairs.
    if (animating)
      return;

    expanded = !expanded;
    refreshIcons();
  }

  /**
   * Applies expanded to each live and twin pair so the twin shown during a slide matches the live
   * view. Collapsed swaps the compare color icon for the hidden icon; expanded restores the
   * per-owner compare icon, the same one setMineMode picks.
   */
  private void refreshIcons()
  {
    if (expanded) {
      mainRadar.setDrawFirstOnly(false);
      mainRadarAnim.setDrawFirstOnly(false);
      if (isMine) {
        compareColorAnimView.setImageResource(R.drawable.chat_icon_gray_show);
        compareColorView.setImageResource(R.drawable.chat_icon_gray_show);
      } else {
        compareColorAnimView.setImageResource(R.drawable.chat_icon_my_show);
        compareColorView.setImageResource(R.drawable.chat_icon_my_show);
      }

      compareStateView.setImageResource(R.drawable.battle_chart_show);
      compareStateAnimView.setImageResource(R.drawable.battle_chart_show);
    } else {
      mainRadar.setDrawFirstOnly(true);
      mainRadarAnim.setDrawFirstOnly(true);
      compareColorView.setImageResource(R.drawable.chat_icon_hdie);
      compareColorAnimView.setImageResource(R.drawable.chat_icon_hdie);

      compareStateView.setImageResource(R.drawable.battle_chart_hide);
      compareStateAnimView.setImageResource(R.drawable.battle_chart_hide);
    }
  }

  /**
   * A null info is ignored and leaves the previous content on screen. currentIndex is reset to 0
   * when the new list is too short to hold it.
   */
  public void setData(SeasonOverviewInfo info, long roleId, String roleName
      , boolean isMine, int onlineState, int gameId)
  {
    if (info == null)
      return;

    // Must run before the styles below are built, since it fills the color fields they read.
    setMineMode(isMine);

    roleInfo = info;
    this.seasons = info.modes;
    if (info.modes == null || currentIndex >= info.modes.size())
      currentIndex = 0;
    this.roleId = roleId;

    // Style 0 colors the main scores and style 1 the compare scores, matching the order
    // bindRadarCard adds them to the score list.
    RadarView.RadarStyle[] styles = new RadarView.RadarStyle[] {
        new RadarView.RadarStyle()
            .setStrokeColor(mainFillColor)
            .setFillColor(mainStrokeColor)
            .setShadowColor(mainLineColor),

        new RadarView.RadarStyle()
            .setStrokeColor(compareFillColor)
            .setFillColor(compareStrokeColor)
            .setShadowColor(compareLineColor)
    };

    // Null info.modes gives null here; refreshModes then returns early and the radar cards keep
    // their old content.
    modes = SeasonOverviewUtils.buildModeList(info.modes, styles);

    // refreshModes binds the three radar cards without animation; refreshSeasonPanel fills the
    // rank and detail rows.
    refreshModes();
    refreshSeasonPanel();

    // seasonName is passed to the image loader as the icon's URI.
    String seasonIcon = info.seasonName;
    ImageLoader.getInstance().displayImage(seasonIcon, seasonIconView, imageOptions);

    // Name and Server
    roleNameView.setText(roleName);
    serverNameView.setText(info.roleArea);
    setOnlineIcon(onlineStateView, onlineState);

    updateMoreVisibility(gameId);
  }

  private void updateMoreVisibility(int gameId)
  {
    // Only ever hides the more icon, for the viewer's own role when gameId is not 10034; otherwise
    // its visibility is left as the layout or an earlier call set it.
    if (gameId != 10034) {
      if (isMine)
        roleMoreView.setVisibility(View.GONE);
    }
  }

  private void setMineMode(boolean isMine)
  {
    // refreshIcons runs last because, when collapsed, it overrides the compare icons set in the
    // branches below.
    this.isMine = isMine;

    if (isMine) {
      // this
      mainFillColor = 0xFFD98500;
      mainStrokeColor = 0x73FF9C00;
      mainLineColor = 0x66C88C51;
      compareFillColor = 0xFFD2D2D2;
      compareStrokeColor = 0x45D8D8D8;
      // Zero is fully transparent in ARGB.
      compareLineColor = 0;

      // view
      mainColorView.setImageResource(R.drawable.chat_icon_my_show);
      mainColorAnimView.setImageResource(R.drawable.chat_icon_my_show);
      compareColorView.setImageResource(R.drawable.chat_icon_gray_show);
      compareColorAnimView.setImageResource(R.drawable.chat_icon_gray_show);
    } else {
      // this
      mainFillColor = 0xFF8CA2CF;
      mainStrokeColor = 0x80B2CCFF;
      mainLineColor = 0x66B2CCFF;
      compareFillColor = 0xFFD98500;
      compareStrokeColor = 0x73FF9C00;
      compareLineColor = 0x66C88C51;

      // view
      mainColorView.setImageResource(R.drawable.chat_icon_others_show);
      mainColorAnimView.setImageResource(R.drawable.chat_icon_others_show);
      compareColorView.setImageResource(R.drawable.chat_icon_my_show);
      compareColorAnimView.setImageResource(R.drawable.chat_icon_my_show);
    }

    refreshIcons();
  }

  private void refreshModes()
  {
    // Binds wrapped neighbours around currentIndex: with three modes and index 0, the left card
    // shows mode 2 and the right card mode 1. With a single mode all three cards show it.
    List<ModeData> list = modes;

    if (SeasonOverviewUtils.isNullOrEmpty(list))
      return;

    int index = currentIndex;

    final ModeData prev = SeasonOverviewUtils.getPrevious(list, index, 1);
    // A null current leaves the center card unchanged, since bindRadarCard returns on null.
    final ModeData current = index < list.size() ? list.get(index) : null;
    final ModeData next = SeasonOverviewUtils.getNext(list, index, 1);

    bindRadarCardAnimated(prev, leftPanel, false, null);
    bindRadarCard(current, mainPanel);
    bindRadarCardAnimated(next, rightPanel, false, null);
  }

  private void refreshSeasonPanel()
  {
    // Fills the live season panel directly; the fade twin is used only by animateSeasonSwitch.
    List<SeasonOverviewInfo.ModeInfo> list = seasons;

    if (SeasonOverviewUtils.isNullOrEmpty(list))
      return;

    SeasonOverviewInfo.ModeInfo info = list.get(currentIndex);

    bindDetailList(info.proItems, info.divUrl, info.divName, seasonPanel);
  }

  /**
   * Child 0 of targetPanel is left to the rank icon and name; detail row i goes into child i + 1.
   * Cells are inflated on demand and surplus cells removed afterwards, so a panel can be rebound
   * in place.
   */
  private void bindDetailList(List<SeasonOverviewInfo.KeyValueItem> items,
      String iconUrl, String iconName, ViewGroup targetPanel)
  {
    ImageView iconView = (ImageView) targetPanel.findViewById(R.id.iv_grade_level);
    TextView nameView = (TextView) targetPanel.findViewById(R.id.tv_grade_name);

    CustomImageLoader.getSharedLoader().displayImage(iconUrl, iconView);

    nameView.setText(iconName);

    // A null or empty list returns before the trim at the end, so rows from earlier data stay in
    // the panel.
    if (SeasonOverviewUtils.isNullOrEmpty(items))
      return;

    for (int i = 0; i < items.size(); i++) {
      SeasonOverviewInfo.KeyValueItem item = items.get(i);

      if (item == null)
        continue;

      // Inflating with attachToRoot true appends one cell per pass until index viewIndex exists.
      // Example: with 2 children and i = 2 (viewIndex 3), two cells are inflated.
      int viewIndex = i + 1;
      while (viewIndex >= targetPanel.getChildCount()) {
        LayoutInflater inflater = LayoutInflater.from(targetPanel.getContext());
        inflater.inflate(R.layout.layout_cj_season_overview_preview_cell, targetPanel, true);

      }
      View child = targetPanel.getChildAt(viewIndex);

      TextView nameTextView = (TextView) child.findViewById(R.id.text1);
      TextView subtextView = (TextView) child.findViewById(android.support.design.R.id.text2);
      ImageView moreIconView = (ImageView) child.findViewById(R.id.iv_right_more);

      nameTextView.setText(item.value);
      subtextView.setText(item.key);

      // Only the last row shows the more arrow; visibility is changed only when it differs.
      if (i == items.size() - 1) {
        if (moreIconView.getVisibility() != View.VISIBLE)
          moreIconView.setVisibility(View.VISIBLE);
      } else {
        if (moreIconView.getVisibility() != View.GONE)
          moreIconView.setVisibility(View.GONE);
      }

      // Reused cells may still carry a listener from earlier data, so rows without a jump clear it
      // and turn off clickability.
      if (item.jump != null) {
        child.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonInfo buttonInfo = new ButtonInfo(item.jump);
            ButtonActionHandler.dispatchAction(getContext(), gameItem, buttonInfo);
          }
        });

      } else {
        child.setOnClickListener(null);
        child.setClickable(false);
      }
    }

    // Example: child 0 plus 5 cells with 3 items gives desiredCount 4, so 2 views are removed
    // starting at index 4.
    int desiredCount = 1 + items.size();

    if (targetPanel.getChildCount() > desiredCount) {
      targetPanel.removeViews(desiredCount, targetPanel.getChildCount() - desiredCount);
    }
  }

  private void showPrevSeason()
  {
    // Needs both lists non-empty and no slide in progress; steps back, wrapping from 0 to the last
    // season, then starts the radar slide and the season panel fade together.
    List<ModeData> list = modes;
    if (SeasonOverviewUtils.isNullOrEmpty(list))
      return;

    List<SeasonOverviewInfo.ModeInfo> seasonList = seasons;
    if (SeasonOverviewUtils.isNullOrEmpty(seasonList))
      return;

    if (animating)
      return;

    currentIndex--;
    if (currentIndex < 0) currentIndex = seasonList.size() - 1;

    slideModeBackward();
    animateSeasonSwitch();
  }

  private void showNextSeason()
  {
    // Mirror of showPrevSeason: steps forward, wrapping from the last season to 0.
    List<ModeData> list = modes;
    if (SeasonOverviewUtils.isNullOrEmpty(list))
      return;

    List<SeasonOverviewInfo.ModeInfo> seasonList = seasons;
    if (SeasonOverviewUtils.isNullOrEmpty(seasonList))
      return;

    if (animating)
      return;

    currentIndex++;
    if (currentIndex >= seasonList.size()) currentIndex = 0;

    slideModeForward();
    animateSeasonSwitch();
  }

  private void slideModeBackward()
  {
    // Runs after currentIndex has moved back. The side cards cross-fade to their new neighbours
    // through their twins, the new center is drawn on mainPanelAnim, and animateSlide with forward
    // true brings it in from the left while the live center leaves to the right.
    List<ModeData> list = modes;
    if (list == null || list.size() == 0)
      return;

    if (animating)
      return;
    // Set before any animation starts, so taps during the 500 ms slide are ignored.
    animating = true;
    detailPopup.dismiss();

    ModeData prev = SeasonOverviewUtils.getPrevious(list, currentIndex, 1);
    bindRadarCardAnimated(prev, leftPanel, true, leftPanelAnim);

    ModeData current;
    ModeData next;

    current = (currentIndex < list.size()) ? list.get(currentIndex) : null;

    bindRadarCard(current, mainPanelAnim);

    next = SeasonOverviewUtils.getNext(list, currentIndex, 1);
    bindRadarCardAnimated(next, rightPanel, true, rightPanelAnim);

    // At the end the live center takes the new content and is restored from its shrunk, faded,
    // shifted state; only then is navigation unlocked.
    AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        bindRadarCard(current, mainPanel);
        resetMainPanel();
        animating = false;
      }
    };
    animateSlide(mainPanelAnim, mainPanel, true, listener);
  }

  private void slideModeForward()
  {
    // Mirror of slideModeBackward with forward false: the new center enters from the right and the
    // old one leaves to the left.
    List<ModeData> list = modes;
    if (list == null || list.size() == 0)
      return;

    if (animating)
      return;
    detailPopup.dismiss();
    animating = true;

    ModeData next = SeasonOverviewUtils.getNext(list, currentIndex, 1);
    bindRadarCardAnimated(next, rightPanel, true, rightPanelAnim);

    ModeData current;

    current = currentIndex < list.size() ? list.get(currentIndex) : null;
    bindRadarCard(current, mainPanelAnim);

    ModeData prev = SeasonOverviewUtils.getPrevious(list, currentIndex, 1);
    bindRadarCardAnimated(prev, leftPanel, true, leftPanelAnim);

    AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        bindRadarCard(current, mainPanel);
        resetMainPanel();
        animating = false;
      }
    };
    animateSlide(mainPanelAnim, mainPanel, false, listener);
  }

  private void animateSeasonSwitch()
  {
    // Draws the new season's rank and rows on seasonPanelAnim, fades it in over the live panel,
    // then rebinds the live panel and hides the twin. The animating flag is left alone; only the
    // radar slide sets it.
    List<SeasonOverviewInfo.ModeInfo> list = this.seasons;
    if (list == null)
      return;

    final SeasonOverviewInfo.ModeInfo mode = list.get(currentIndex);
    this.bindDetailList(mode.proItems, mode.divUrl, mode.divName, seasonPanelAnim);

    AnimatorListenerAdapter listener = new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        bindDetailList(mode.proItems, mode.divUrl, mode.divName, seasonPanel);
        resetSeasonPanel();
      }
    };
    animateFade(seasonPanelAnim, seasonPanel, listener);
  }

  private void resetMainPanel()
  {
    // animateSlide leaves mainPanel at scale 0.4, alpha 0 and shifted by the slide offset; this
    // restores it and hides the twin so the live panel shows again.
    mainPanel.setTranslationX(0);
    mainPanel.setScaleX(1);
    mainPanel.setScaleY(1);
    mainPanel.setAlpha(1);
    mainPanelAnim.setVisibility(View.GONE);
  }

  private void resetSeasonPanel()
  {
    // animateFade only fades seasonPanel to alpha 0; the full reset also clears any leftover
    // transform and hides the twin.
    seasonPanel.setTranslationX(0);
    seasonPanel.setScaleX(1);
    seasonPanel.setScaleY(1);
    seasonPanel.setAlpha(1);
    seasonPanelAnim.setVisibility(View.GONE);
  }

  private static void bindRadarCard(ModeData data, View target)
  {
    // A null mode leaves the card, live or twin, as it was.
    if (data == null)
      return;

    RadarView radarView = (RadarView) target.findViewById(R.id.rv);
    TextView mainTitleView = (TextView) target.findViewById(R.id.tv_main_title);

    ViewGroup compareContainer = (ViewGroup) target.findViewById(R.id.ll_compare_container);
    TextView compareNameView = (TextView) target.findViewById(R.id.tv_compare_name);

    mainTitleView.setText(data.mainTitle);

    String compareTitle = data.compareTitle;

    // The compare legend shows only when there is both a compare title and a non-empty compare
    // score array.
    if (TextUtils.isEmpty(compareTitle) || data.compareScores == null
        || data.compareScores.length == 0) {
      compareContainer.setVisibility(View.GONE);
    } else {
      if (compareContainer != null)
        compareContainer.setVisibility(View.VISIBLE);
      compareNameView.setText(compareTitle);
    }

    // Main scores go first and compare scores second, so they line up with radarStyles index 0 and
    // 1 and with the draw-first-only mode used when collapsed.
    List<float[]> scoreList = new ArrayList<>();
    if (data.mainScores != null) scoreList.add(data.mainScores);
    if (data.compareScores != null && data.compareScores.length != 0)
      scoreList.add(data.compareScores);

    radarView.setData(data.dimensionLabels, scoreList, data.radarStyles);
  }

  private static void bindRadarCardAnimated(final ModeData data, final View target
      , boolean animate, View anim)
  {
    // Updates a side card. With animate and a twin, the twin gets the new data and fades in while
    // the card fades out over 500 ms; at the end the card gets the same data, returns to full
    // alpha and the twin is hidden. Otherwise the card is updated at once.
    if (data == null)
      return;

    RadarView radarView = (RadarView) target.findViewById(R.id.rv);
    TextView modeNameView = (TextView) target.findViewById(R.id.tv_mode_name);

    List<float[]> scoreList = new ArrayList<>();
    if (data.mainScores != null) scoreList.add(data.mainScores);
    if (data.compareScores != null && data.compareScores.length != 0)
      scoreList.add(data.compareScores);

    if (animate && anim != null) {
      anim.setVisibility(View.VISIBLE);

      RadarView animView = (RadarView) anim.findViewById(R.id.rv);
      final TextView animModeNameView = (TextView) anim.findViewById(R.id.tv_mode_name);

      animView.setData(data.dimensionLabels, scoreList, data.radarStyles);

      animModeNameView.setText(data.modeKey);

      ObjectAnimator alphaShow = ObjectAnimator.ofFloat(anim, View.ALPHA, 0, 1);
      ObjectAnimator alphaHide = ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0);
      AnimatorSet set = new AnimatorSet();
      set.setDuration(500);
      ObjectAnimator anims[] = {alphaShow, alphaHide};
      set.addListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator animation)
        {
          modeNameView.setText(data.modeKey);
          radarView.setData(data.dimensionLabels, scoreList, data.radarStyles);
          target.setAlpha(1);
          anim.setVisibility(View.GONE);
        }
      });
      set.playTogether(anims);
      set.start();

    } else {
      modeNameView.setText(data.modeKey);
      radarView.setData(data.dimensionLabels, scoreList, data.radarStyles);
    }
  }

  static void animateSlide(View target, View dest, boolean forward
      , AnimatorListenerAdapter listener)
  {
    // Slides the incoming view target in and the outgoing view dest out over 500 ms. With forward
    // true, target moves from -offset to 0 and dest from 0 to +offset; forward false mirrors this.
    // Example: at density 2.0 the offset is 280 px. target grows through the scale keyframes while
    // fading in; dest shrinks through them reversed while fading out.
    if (target == null || dest == null)
      return;

    if (target.getVisibility() != View.VISIBLE) target.setVisibility(View.VISIBLE);
    if (dest.getVisibility() != View.VISIBLE) dest.setVisibility(View.VISIBLE);

    Context ctx = target.getContext();

    int offset = SeasonOverviewUtils.dpToPx(ctx, 140);

    float start = forward ? -offset : offset;
    float end = forward ? offset : -offset;

    // Keyframes are spaced evenly over the duration, so the six steps between these seven scale
    // values take about 83 ms each.
    float[] scaleDest = new float[] {0.4f, 0.5f, 0.7f, 0.86f, 0.92f, 0.95f, 1f};
    float[] translateDest = new float[] {start, 0f};
    float[] alphaFrom = new float[] {0f, 1f};

    float[] translateTarget = new float[] {0f, end};
    float[] scaleTarget = new float[] {1f, 0.95f, 0.92f, 0.86f, 0.7f, 0.5f, 0.4f};
    float[] alphaTarget = new float[] {1f, 0f};

    ObjectAnimator destAnimX = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, translateDest);
    ObjectAnimator destScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, scaleDest);
    ObjectAnimator destScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, scaleDest);
    ObjectAnimator destAlphaX = ObjectAnimator.ofFloat(target, View.ALPHA, alphaFrom);

    ObjectAnimator targetAnimX = ObjectAnimator.ofFloat(dest, View.TRANSLATION_X, translateTarget);

    ObjectAnimator targetScaleX = ObjectAnimator.ofFloat(dest, View.SCALE_X, scaleTarget);
    ObjectAnimator targetScaleY = ObjectAnimator.ofFloat(dest, View.SCALE_Y, scaleTarget);
    ObjectAnimator targetAlphaX = ObjectAnimator.ofFloat(dest, View.ALPHA, alphaTarget);

    ObjectAnimator[] animatorArray = new ObjectAnimator[] {
        destAnimX, destScaleX, destScaleY, destAlphaX,
        targetAnimX, targetScaleX, targetScaleY, targetAlphaX
    };

    AnimatorSet set = new AnimatorSet();
    set.playTogether(animatorArray);
    set.setDuration(500);

    set.addListener(listener);
    set.start();
  }

  static void animateFade(View target, View dest, AnimatorListenerAdapter listener)
  {
    // Fades target in over dest in 500 ms: target drops from 30 dp above into place, grows from
    // half size and goes from alpha 0 to 1, while dest only fades from 1 to 0. Example: at density
    // 3.0 the start offset is -90 px.
    if (target == null || dest == null)
      return;

    if (target.getVisibility() != View.VISIBLE) target.setVisibility(View.VISIBLE);
    if (dest.getVisibility() != View.VISIBLE) dest.setVisibility(View.VISIBLE);

    Context context = target.getContext();
    int distance = SeasonOverviewUtils.dpToPx(context, 30) * -1;
    float[] translateAnim = new float[]{ distance, 0 };
    float[] scaleArray = new float[] {0.5f, 1f};
    float[] alphaArray = new float[] {0f, 1f};
    float[] alphaTargetArray = new float[] {1f, 0f};

    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(target
        , View.TRANSLATION_Y, translateAnim);

    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target
        , View.SCALE_X, scaleArray);

    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target
        , View.SCALE_Y, scaleArray);

    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target
        , View.ALPHA, alphaArray);

    ObjectAnimator alphaAnimatorTarget = ObjectAnimator.ofFloat(dest
        , View.ALPHA, alphaTargetArray);

    ObjectAnimator[] animators = new ObjectAnimator[] {
        translateAnimator, scaleXAnimator, scaleYAnimator
        , alphaAnimator, alphaAnimatorTarget
    };

    AnimatorSet set = new AnimatorSet();
    set.playTogether(animators);
    set.setDuration(500);

    set.addListener(listener);
    set.start();
  }

  static void setOnlineIcon(ImageView img, int state)
  {
    // States 1 and 2 each map to an online icon; every other value, including 0 and negatives,
    // shows the offline icon.
    int resId;
    switch (state) {
      case 1:
        resId = R.drawable.smoba_online;
        break;
      case 2:
        resId = R.drawable.role_social_online;
        break;
      default:
        resId = R.drawable.smoba_offline;
        break;
    }
    img.setImageResource(resId);
  }

  /**
   * Per-mode radar data built by SeasonOverviewUtils.buildModeData; labels, values, scores and
   * texts are parallel arrays with one entry per score item.
   */
  static class ModeData
  {
    String modeKey;
    String mainTitle;
    String compareTitle;
    String[] dimensionLabels;
    /**
     * Raw scores, shown in the detail popup.
     */
    float[] mainValues;
    float[] compareValues;
    /**
     * Scores scaled by 15 / max for the radar; for example 80 out of max 100 becomes 12.
     */
    float[] mainScores;
    float[] compareScores;
    String[] valueTexts;
    /**
     * Defaults only; buildModeData always replaces this array with the styles passed from setData.
     */
    RadarView.RadarStyle[] radarStyles = new RadarView.RadarStyle[] {
        new RadarView.RadarStyle()
            .setFillColor(0xAAF0BB68)
            .setStrokeColor(0xEED98602),
        new RadarView.RadarStyle()
            .setFillColor(0x66DDDDDD)
            .setStrokeColor(0xEEBBBBBB)
    };
  }
}
