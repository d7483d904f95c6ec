/*
 * Renders the name row of a user header: a level badge, the nickname (optionally replaced by a
 * remark), its color, a VIP badge, an online-state chip and an online-time label. Subclasses
 * supply the layout through getLayoutId, and the constructor inflates it into this RelativeLayout
 * and caches the child views. A view absent from a layout stays null, and most setters skip it.
 * bind is the main entry: it stores the Context first because loadLevelIcon reads that field, then
 * applies each CommonHeaderItem field through the public setters, which can also be called on
 * their own. Badge icons are not read from their own fields but built from query parameters of the
 * avatar URL via getQueryParameterText and loaded asynchronously.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.personhomepage.view.VipToast;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.rn.RNHostActivity;

import java.util.Locale;

public abstract class ComNickNameGroup extends RelativeLayout implements CommonHeaderBinder {
    /**
     * Set only in bind and null until then, so a loadLevelIcon call made earlier cannot build a
     * config URL and hides the badge.
     */
    protected Context context;
    protected ImageView levelIcon;
    protected TextView nickNameView;
    protected ImageView vipView;
    protected View onlineLayout;
    protected ImageView onlineStateView;
    protected TextView onlineTextView;

    protected TextView onlineTimeView;

    public ComNickNameGroup(Context context) {
        this(context, null);
    }

    public ComNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId runs here, inside the superclass constructor and before subclass field
        // initializers, so implementations should return a constant resource id. Inflating with
        // attachToRoot true makes the layout's views children of this group, which findViews
        // relies on.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        findViews();
    }

    public abstract int getLayoutId();

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        this.context = context;
        // item.avatar is the badge source, since showLevelBadge reads the level id from its
        // "level" query parameter. No click link is passed, so tapping the badge shows the tip
        // toast.
        loadLevelIcon(item.userLevel, item.avatar);
        setNickNameWithRemark(item.userId, item.roleId, item.nickName, item.useRemark);
        // Runs after the name is set. An empty color resets the text to c3, so a view rebound with
        // a colorless item drops the previous item's color.
        setNickNameColorFromHex(item.color);
        setVipView(context, vipView, item.vipTip, item.avatar, false);
        setOnlineState(item.online, item.noitfyOnline);
        setOnlineTime(item.offlineTime);
    }

    public void findViews() {
        levelIcon = findViewById(R.id.user_level);
        nickNameView = findViewById(R.id.nickname);
        vipView = findViewById(R.id.vip_view);

        onlineLayout = findViewById(R.id.online_layout);
        onlineStateView = findViewById(R.id.online_state);
        onlineTextView = findViewById(R.id.online_text);
        onlineTimeView = findViewById(R.id.tv_time_online);
    }

    public void setNickNameColor(int color) {
        if (nickNameView != null) {
            nickNameView.setTextColor(color);
        }
    }

    /**
     * Colors only the first occurrence of highlightContent in the text currently shown, so call it
     * after the name or remark is set. For "PlayerOne" and "One", indexOf gives 6 and the span
     * covers 6 to 9. toString drops earlier spans, so a second call replaces the previous
     * highlight. Text that is empty or lacks the fragment is left unchanged.
     */
    public void highlightNickName(int color, String highlightContent) {
        if (!TextUtils.isEmpty(highlightContent)) {
            String originNickName = nickNameView.getText().toString();
            if (!TextUtils.isEmpty(originNickName)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(originNickName);
                int index = originNickName.indexOf(highlightContent);
                if (index != -1) {
                    builder.setSpan(new ForegroundColorSpan(color), index, index + highlightContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nickNameView.setText(builder);
                }
            }
        }
    }

    public void setNickNameSize(float size) {
        if (nickNameView != null) {
            nickNameView.setTextSize(size);
        }
    }

    public void setNickNameTextSize(int unit, float size) {
        if (nickNameView != null) {
            nickNameView.setTextSize(unit, size);
        }
    }

    /**
     * The raw name is shown with no remark lookup. An empty or null name hides the view but leaves
     * its old text in place.
     */
    public void setNickName(String nickName) {
        if (nickNameView == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickNameView.setVisibility(GONE);
            return;
        } else {
            nickNameView.setVisibility(VISIBLE);
        }

        nickNameView.setText(nickName);
    }

    public void setNickNameMaxWidth(int nickNameMaxWidth) {
        if (nickNameView != null) {
            nickNameView.setMaxWidth(nickNameMaxWidth);
        }
    }

    public void setOnlineLayoutVisibility(int visibility) {
        if (onlineLayout != null) {
            onlineLayout.setVisibility(visibility);
        }
    }

    public void setLevelIconVisibility(int levelIconVisibility) {
        if (levelIcon != null) {
            levelIcon.setVisibility(levelIconVisibility);
        }
    }

    /**
     * Uses the context stored by bind. The second argument is the URL carrying the "level" query
     * parameter, and the null link makes every click show the level tip toast.
     */
    public void loadLevelIcon(String clickUrl, String levelUrl) {
        showLevelBadge(context, levelIcon, clickUrl, levelUrl, null);
    }

    /**
     * Hides the view first, then shows it only when a config icon URL can be built from the
     * "level" parameter of icon. For example, an icon URL ending in ?level=7 becomes
     * R.string.config_icon_domain formatted with "7". The URL is computed here for the visibility
     * decision and again inside loadQueryImage for the download. The click listener is attached
     * only on the visible path.
     */
    public static void showLevelBadge(Context context, ImageView imageView, String levelUrl, final String icon, final String levelLink) {
        if (imageView != null) {
            imageView.setVisibility(GONE);
            String url =  getQueryParameterText(context, "level", icon);
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(VISIBLE);
                loadQueryImage(context, imageView, "level", icon);
                setLevelClickListener(context, imageView, levelLink);
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    public static void setLevelClickListener(final Context context, View clickView, final String levelUrl) {
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link only a toast appears, built from the application context in
                // GameInitializer rather than the captured one, and no stat event is sent.
                if (TextUtils.isEmpty(levelUrl)) {
                    Toast.makeText(GameInitializer.getInstance().getContext(), GameInitializer.getInstance().getContext().getResources().getString(R.string.user_level_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // A per-game boolean from MtaHelper chooses between the bundled React Native
                    // level page and a web view of levelUrl. The React Native path does not use
                    // levelUrl.
                    if (MtaHelper.getBooleanProperty("enable_level_rn",GameInitializer.getInstance().getGameId())) {
                        RNHostActivity.start(context, "PUBGUserLevelApp", "assets://PUBGUserLevelApp.jsbundle", null);
                    } else {
                        WebViewActivity.startWebView(context, levelUrl, false);
                    }
                    // Sent on both the React Native and web paths, but only when a link exists.
                    GameStatReporter.reportIdEvent(10, 10442);
                }
            }
        });
    }

    /**
     * Shows the remark alone, never followed by the original name in brackets.
     */
    public void setNickNameWithRemark(long userId, long roleId, String nickName, boolean useRemark) {
        setRemarkedNickName(userId, roleId, nickName, useRemark, false);
    }

    public void setRemarkedNickName(long userId, long roleId, String nickName, boolean useRemark, boolean showOrigin) {
        if (nickNameView != null) {
            if (TextUtils.isEmpty(nickName)) {
                nickNameView.setVisibility(GONE);
            } else {
                nickNameView.setVisibility(VISIBLE);

                // With no account info myId is 0, so any nonzero userId counts as another user.
                // The signed-in user's own name is never replaced by a remark.
                AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
                long myId = info != null ? JsonUtils.parseLong(info.userId) : 0;
                if (useRemark && userId != myId) {
                    // Remarks are looked up by userId first and by roleId only when that gives
                    // nothing.
                    String remarkName = RemarkManager.getInstance().getRemarkByUserId(userId);
                    if (TextUtils.isEmpty(remarkName)) {
                        remarkName = RemarkManager.getInstance().getRemarkByRoleId(roleId, null);
                    }
                    if (!TextUtils.isEmpty(remarkName)) {
                        // With showOrigin the remark comes first and the real name follows in
                        // brackets: remark "Bob" and nickname "Ace" give "Bob(Ace)". Without it
                        // only the remark is shown.
                        if (showOrigin) {
                            nickName = String.format(Locale.getDefault(), "%s(%s)", remarkName, nickName);
                        } else {
                            nickName = remarkName;
                        }
                    }
                }
                nickNameView.setText(nickName);
            }
        }
    }

    public void setNickNameColorFromHex(String color) {
        if (nickNameView != null) {
            if (TextUtils.isEmpty(color)) {
                // Resolved through the application context from GameInitializer rather than the
                // bound context, so this works before bind too.
                int resetColor = GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3);
                nickNameView.setTextColor(resetColor);
            } else {
                int colorValue = JsonUtils.parseColor(color);
                nickNameView.setTextColor(colorValue);
            }
        }
    }

    /**
     * Same as setNickNameColorFromHex, except the caller chooses the fallback for an empty string
     * instead of c3.
     */
    public void setNickNameColorOrDefault(String color, int defColor) {
        if (nickNameView != null) {
            if (TextUtils.isEmpty(color)) {
                nickNameView.setTextColor(defColor);
            } else {
                int colorValue = JsonUtils.parseColor(color);
                nickNameView.setTextColor(colorValue);
            }
        }
    }

    /**
     * Static, and called from InfoUserHeaderGroup as well as bind. When vipView or context is null
     * it returns without touching anything. An empty vipUrl hides the badge, or with
     * keepOccupyLayout leaves it VISIBLE with its previous image and listener. The badge image
     * comes from the "vid" query parameter of avatarUrl, not from vipUrl, which is only passed to
     * VipToast on click.
     */
    public static void setVipView(Context context, ImageView vipView, final String vipUrl,
            final String avatarUrl,boolean keepOccupyLayout) {
        if (vipView == null || context == null) {
            return;
        }

        if (TextUtils.isEmpty(vipUrl)) {
            vipView.setVisibility(keepOccupyLayout ? VISIBLE : GONE);
            return;
        }

        vipView.setVisibility(VISIBLE);
        // The listener is replaced on every call with a non-empty vipUrl, and the toast is shown
        // with the tapped view.
        vipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(vipUrl)) {
                    VipToast vipToast = new VipToast(context, vipUrl);
                    vipToast.show(v);
                }
            }
        });

        // With an empty avatarUrl the badge stays visible but keeps whatever image it already had.
        if (!TextUtils.isEmpty(avatarUrl)) {
            loadQueryImage(context, vipView, "vid", avatarUrl);
        }
    }

    /**
     * Returns null when the parameter is missing or empty. It also returns null when a step
     * throws, for example on a null url, a non-hierarchical URI or a null context, and the
     * exception is only logged. Otherwise the id is substituted into the
     * R.string.config_icon_domain format, so the result depends on that resource and not on the
     * host of the original URL.
     */
    public static String getQueryParameterText(Context context, String query,String url) {
        try {
            Uri json = Uri.parse(url);
            String id = json.getQueryParameter(query);
            if (!TextUtils.isEmpty(id)) {
                String newUrl = context.getString(R.string.config_icon_domain, id);
                return newUrl;
            }
        } catch (Exception e) {
            TLog.e("ComNickNameGroup", e);
        }
        return null;
    }

    /**
     * Uses loadImage with a listener rather than displayImage, so the bitmap is set only when the
     * download completes. Failure and cancellation are ignored, which leaves the previous image in
     * place.
     */
    private static void loadQueryImage(Context context, final ImageView imageView, String query,String url) {
        String newUrl = getQueryParameterText(context, query,url);
        if (!TextUtils.isEmpty(newUrl)) {
            ImageLoader.getInstance().loadImage(newUrl, MyImageLoader.getExactScaleOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        imageView.setImageResource(0);
                        imageView.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Needs the layout, icon and text views, and changes nothing if any is missing. A state of -1
     * or lower hides the whole chip. State 0 uses the offline icon with color c4, while 1, 3 and 4
     * share the online icon and c10 and differ only in their label. noitfyState equal to 1 swaps
     * in the notify variant of either icon. Any other non-negative state, such as 2, shows the
     * chip with the icon and text it already had.
     */
    public void setOnlineState(int state, int noitfyState) {

        if (onlineLayout == null || onlineStateView == null || onlineTextView == null) {
            return;
        }

        if (state <= -1) {
            onlineLayout.setVisibility(GONE);
            return;
        } else {
            onlineLayout.setVisibility(VISIBLE);
            onlineStateView.setVisibility(VISIBLE);
            onlineTextView.setVisibility(VISIBLE);
        }

        if (state == 0) {
            onlineStateView.setBackgroundResource(noitfyState == 1 ? R.drawable.smoba_notify_offline : R.drawable.smoba_offline);
            onlineTextView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4));
            onlineTextView.setText("离线");
        } else if (state == 1) {
            onlineStateView.setBackgroundResource(noitfyState == 1 ? R.drawable.smoba_notify_online : R.drawable.smoba_online);
            onlineTextView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineTextView.setText("社区在线");
        } else if (state == 3) {
            onlineStateView.setBackgroundResource(noitfyState == 1 ? R.drawable.smoba_notify_online : R.drawable.smoba_online);
            onlineTextView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineTextView.setText("游戏在线");
        } else if (state == 4) {
            onlineStateView.setBackgroundResource(noitfyState == 1 ? R.drawable.smoba_notify_online : R.drawable.smoba_online);
            onlineTextView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineTextView.setText("游戏中");
        }

    }

    public void setOnlineLayoutVisible(int visible) {
        if (onlineLayout != null) {
            onlineLayout.setVisibility(visible);
        }
    }
    /**
     * Takes text that is already formatted. An empty or null value hides the label.
     */
    public void setOnlineTime(String showTime){
        if(onlineTimeView !=null){
            if(TextUtils.isEmpty(showTime)){
                onlineTimeView.setVisibility(GONE);
            }else{
                onlineTimeView.setVisibility(VISIBLE);
                onlineTimeView.setText(showTime);
            }
        }
    }

    public void setOnlineTimeVisibility(int visibility) {
        if (onlineTimeView != null) {
            onlineTimeView.setVisibility(visibility);
        }
    }
}
