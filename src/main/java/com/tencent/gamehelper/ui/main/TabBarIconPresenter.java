/*
 * Fills in and updates the main screen's bottom tab bar. bindTabs maps each configured ButtonInfo
 * onto the RadioButton with id content_fragment_<i>, sets its label and icon, tags it with the
 * button id and hides unused buttons. Icons come from local drawables when the game's config asks
 * for them; otherwise they come from one GIF URL or from a pair of unchecked and checked image
 * URLs, loaded asynchronously. updateTipVisibility depends on those tags: it finds each tagged
 * button's TabModule and shows or hides a red point in the right compound slot of the message or
 * moment tab. hasNewMessageTip reads a stored flag keyed by game and current role.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.TabModule;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.imagesave.BatchCallback;
import com.tencent.gamehelper.imagesave.ImageBatchLoader;
import com.tencent.gamehelper.imagesave.ImageManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Has no fields: all state lives in the tab views (text, drawables, tags), in HomeConfigManager
 * and in GlobalPrefs.
 */
public class TabBarIconPresenter {

    /**
     * Tells updateTipVisibility which tab's red point to change; MSG_BTN matches the TabModule
     * flag msg_btn and MOMENT matches moment.
     */
    public enum AddTipBtn {
        MSG_BTN,
        MOMENT,
    }

    /**
     * 设置底部tab按钮的文字和图标
     */
    public void bindTabs(MainActivity activity, RadioGroup tabBar, List<ButtonInfo> buttonInfos, GameItem gameItem) {
        // A null activity, bar, game or list makes the call do nothing, and the tabs stay as they
        // were.
        if (activity == null || tabBar == null || gameItem == null || buttonInfos == null) {
            return;
        }

        Context mContext = GameInitializer.getInstance().getContext();
        Resources resources = mContext.getResources();
        String packageName = tabBar.getContext().getPackageName();
        final int tabCount = tabBar.getChildCount();
        int fragmentSize = buttonInfos.size();
        // Buttons past the configured list are hidden: with 5 child buttons and 3 ButtonInfos,
        // buttons 0 to 2 are shown and 3 to 4 are set to GONE.
        int fragmentBtnSize = Math.min(tabCount, fragmentSize);

        ImageSize imageSize = new ImageSize(0, (int) resources.getDimension(R.dimen.game_bar_img_height));
        for (int i = 0; i < tabCount; i++) {
            // A name that does not resolve gives id 0, and that index is skipped, so its button is
            // neither shown nor hidden.
            int radioButtonId = resources.getIdentifier("content_fragment_" + i, "id", packageName);
            if (radioButtonId == 0) {
                continue;
            }
            final RadioButton button = (RadioButton)tabBar.findViewById(radioButtonId);
            if (i < fragmentBtnSize) {
                final ButtonInfo buttonInfo = buttonInfos.get(i);
                button.setText(buttonInfo.name);
                // When useLocalIcons is true, buttonInfo.icon is treated as a drawable resource
                // name (the else branch below) instead of a URL.
                if (!HomeConfigManager.getInstance().useLocalIcons(gameItem.f_gameId)) {
                    // A URL ending in .gif, in any letter case, takes the single-image path; any
                    // other icon is loaded together with icon2.
                    if (!TextUtils.isEmpty(buttonInfo.icon) && buttonInfo.icon.toLowerCase().endsWith(".gif")) {
                        ImageManager.getInstance().loadImage(buttonInfo.icon, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // s is turned into a File, so it must be a file URI; otherwise the
                                // exception is caught below and the button keeps its icon. The
                                // file's content is then sniffed, so a .gif URL whose data is not
                                // GIF goes to the bitmap branch.
                                File gif = new File(URI.create(s));
                                try {
                                    if("gif".equals(ImageUtils.getImageType(new FileInputStream(gif)))){
                                        GifDrawable gifDrawable = new GifDrawable(gif);
                                        // The animation plays once; the drawable is then stopped at
                                        // frame 0, so only the checked tab animates.
                                        gifDrawable.setLoopCount(1);
                                        gifDrawable.seekTo(0);
                                        gifDrawable.stop();

                                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                            int h = (int) resources.getDimension(R.dimen.game_bar_img_height);
                                            // The width keeps the bitmap's aspect ratio at the
                                            // fixed bar height: with h = 24, a 60x40 bitmap gives
                                            // w = 24 / 40 * 60 = 36. Without a usable bitmap, the
                                            // icon is square.
                                            int w = (int) (1.0 * h / bitmap.getHeight() * bitmap.getWidth());
                                            gifDrawable.setBounds(0, 0, w, h);
                                        } else {
                                            int h = (int) resources.getDimension(R.dimen.game_bar_img_height);
                                            int w = h;
                                            gifDrawable.setBounds(0, 0, w, h);
                                        }

                                        // setCompoundDrawables uses the bounds set above, unlike
                                        // the intrinsic-bounds call used for the other icon
                                        // sources.
                                        button.setCompoundDrawables(null, gifDrawable, null, null);
                                        // Only a tab that is already checked starts playing here;
                                        // unchecked tabs show the stopped first frame.
                                        if (button.isChecked()) {
                                            gifDrawable.start();
                                        }
                                    } else {
                                        if (bitmap != null) {
                                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                                int h = (int) resources.getDimension(R.dimen.game_bar_img_height);
                                                int w = (int) (1.0 * h / bitmap.getHeight() * bitmap.getWidth());
                                                drawable.setBounds(0, 0, w, h);
                                            } else {
                                                int h = (int) resources.getDimension(R.dimen.game_bar_img_height);
                                                int w = h;
                                                drawable.setBounds(0, 0, w, h);
                                            }
                                            button.setCompoundDrawables(null, drawable, null, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                    else {
                        // Index 0 is the unchecked icon and index 1 the checked icon; onSuccess
                        // relies on this order.
                        List<String> urls = Arrays.asList(buttonInfo.icon, buttonInfo.icon2);
                        // A failed batch is ignored, so the button keeps whatever icon it had;
                        // onSuccess reads exactly two bitmaps, by position.
                        ImageBatchLoader.getInstance().loadImages(urls, imageSize, new BatchCallback() {
                            @Override
                            public void onSuccess(List<Bitmap> list) {
                                StateListDrawable icon = new StateListDrawable();
                                // The negated state_checked entry matches unchecked buttons and
                                // the plain entry matches checked ones, so the radio group's
                                // checked state switches the image.
                                icon.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(resources, list.get(0)));
                                icon.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(resources, list.get(1)));
                                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                    }
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, resources.getIdentifier(buttonInfo.icon, "drawable", packageName)), null, null);
                }
                // 底部按钮配置的是什么模块
                button.setTag(buttonInfo.buttonId);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否有需要展现的新消息提示
     *
     * @param gameId 需要判断tabbar的游戏ID
     * @return 当前角色在该游戏下是否记录了新消息提示
     */
    public boolean hasNewMessageTip(int gameId) {
        // The key is the prefix followed directly by the game id and the role id, and the role
        // part is empty with no current role: game 1001 with role 7 reads
        // session_tab_new_message_tip_10017.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        GlobalPrefs globalPrefs = GlobalPrefs.getInstance();
        return globalPrefs.getBoolean2("session_tab_new_message_tip_" + gameId + (currentRole != null ? String.valueOf(currentRole.f_roleId) : ""));
    }

    /**
     * 是否展示新消息
     *
     * @param activity 所在的主界面
     * @param tabBar  底部tab栏
     * @param gameId  应该展示红点的游戏id
     * @param visible 是否展示红点
     * @param btn     是哪个按钮需要展示红点
     */
    public void updateTipVisibility(final MainActivity activity, RadioGroup tabBar, final int gameId, final boolean visible, final AddTipBtn btn) {
        if (activity == null || tabBar == null || btn == null) {
            return;
        }
        try {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // Only the tab bar of the game currently shown is changed; a tip for any other game
            // returns with nothing changed.
            if (gameItem == null || gameId != gameItem.f_gameId) {
                //不是当前显示游戏tabbar，跳过
                return;
            }
            Resources resources = GameInitializer.getInstance().getContext().getResources();
            // The loop covers as many indices as the game has configured buttons, and exceptions
            // inside it, such as a missing button view, are caught and printed below.
            int tabCount = HomeConfigManager.getInstance().getButtonInfos(gameItem.f_gameId).size();
            for (int i = 0; i < tabCount; i++) {
                int radioButtonId = resources.getIdentifier("content_fragment_" + i, "id", GameInitializer.getInstance().getContext().getPackageName());
                if (radioButtonId == 0) {
                    continue;
                }
                RadioButton button = (RadioButton) tabBar.findViewById(radioButtonId);
                // The tag is the tab button id set in bindTabs; buttons that were never bound have
                // no tag and are skipped.
                Integer moduleType = (Integer) button.getTag();
                if (moduleType == null) {
                    continue;
                }
                // The tag selects the module, and the module's flag decides which AddTipBtn the
                // button responds to; untagged buttons and unknown modules are skipped.
                TabModule lastFolderBtn = HomeConfigManager.getInstance().getTabModule(gameId, moduleType);
                if (lastFolderBtn == null) {
                    continue;
                }
                String lastFolderBtnFlag = lastFolderBtn.flag;
                if (TextUtils.equals(lastFolderBtnFlag, "msg_btn") && btn == AddTipBtn.MSG_BTN) {
                    //更新消息红点
                    setRedPointVisible(activity, button, visible);
                } else if (TextUtils.equals(lastFolderBtnFlag, "moment") && btn == AddTipBtn.MOMENT) {
                    //更新动态红点
                    setRedPointVisible(activity, button, visible);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The red point goes in the right compound slot while the tab icon stays in the top slot; the
     * left and bottom slots are passed back unchanged.
     */
    private void setRedPointVisible(final MainActivity activity, final RadioButton button, boolean isVisible) {
        if (activity == null || button == null) {
            return;
        }
        // 需要左、上、右、下四个图标位
        final Drawable[] opDrawables = button.getCompoundDrawables();
        if (opDrawables == null || opDrawables.length != 4) {
            return;
        }
        if (isVisible) {
            // The insets scale with the button size and are applied as negative values, so the
            // layer extends past its 15x15 bounds to the left and top: a 210x85 button gives
            // insets of 100 and 50.
            int insetLeft = (int) ((double) button.getWidth() / 2.1);
            int insetTop = (int) ((double) button.getHeight() / 1.7);

            // The cast requires tabbar_red_point to be a LayerDrawable; any other type throws
            // ClassCastException, which updateTipVisibility catches.
            Drawable drawable = GameInitializer.getInstance().getContext().getResources().getDrawable(R.drawable.tabbar_red_point);
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            layerDrawable.setLayerInset(0, -insetLeft, -insetTop, 0, 0);
            layerDrawable.setBounds(0, 0, 15, 15);

            button.setCompoundDrawables(opDrawables[0], opDrawables[1], layerDrawable, opDrawables[3]);
        } else {
            // Hiding clears only the right slot, so the icon in the top slot is kept.
            button.setCompoundDrawables(opDrawables[0], opDrawables[1], null, opDrawables[3]);
        }
    }
}
