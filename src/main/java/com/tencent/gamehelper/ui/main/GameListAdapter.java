/*
 * Feeds a list of games into rows that show each game's logo, name, short description and a check
 * mark on the game whose id equals the selected id. The selected id is resolved when the adapter
 * is built and whenever setSelectedGame is called. It falls back from the passed item to the
 * account's current game, then to a stored config value. getView loads each logo asynchronously
 * and applies the bitmap only if the row still wants that same logo URI, scaling the icon height
 * to the image's aspect ratio. Row clicks are passed on by position to the registered
 * ItemClickListener, if there is one.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：适配游戏列表数据
 */
public class GameListAdapter extends BaseAdapter {
    private static final String TAG = "jdoe|" + GameListAdapter.class.getSimpleName();
    private Context context;
    private List<GameItem> gameItems;
    private ItemClickListener itemClickListener;
    /**
     * Starts at -1 and keeps its last value when the config lookup in setSelectedGame throws.
     */
    private int selectedGameId = -1;
    /**
     * Shared by every row's logo request: the same empty drawable is shown while loading, for a
     * missing URI and on failure, and results are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .build();

    public GameListAdapter(Context context, List<GameItem> gameItems) {
        if (context == null) {
            TLog.e(TAG, "context is null");
        } else {
            this.context = context;
            this.gameItems = gameItems;
            // A null list is replaced by an empty one so getCount and getItem can use the list
            // directly.
            if (this.gameItems == null) {
                this.gameItems = new ArrayList<>();
            }
            // Marks the account's current game at construction; setSelectedGame falls back further
            // when there is none.
            setSelectedGame(AccountMgr.getInstance().getCurrentGameInfo());
        }
    }

    /**
     * Chooses the selected id in this order: the given item, then the account's current game, then
     * the stored key_current_selected_game_id value. No notifyDataSetChanged is issued here, so
     * rows already shown change only when they are next bound.
     */
    public void setSelectedGame(GameItem gameItem) {
        if (gameItem != null) {
            selectedGameId = gameItem.f_gameId;
        } else if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            selectedGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        } else {
            try {
                selectedGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            } catch (Exception e) {
                TLog.e(TAG, " setCurrentGameId --- >" + e);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return gameItems.size();
    }

    @Override
    public Object getItem(int position) {
        return gameItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so an item's id changes if items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is reset on each bind and not
        // only after inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.slider_listview_game_item, parent, false);
        }

        GameItem gameItem = gameItems.get(position);
        if (gameItem != null) {
            final ImageView iconView = (ImageView)convertView.findViewById(R.id.iv_game_icon);
            // The tag records which logo this row wants now; the load callback compares it with
            // the finished URI, so a late image for a recycled row is dropped.
            iconView.setTag(gameItem.f_gameLogo);
            ImageLoader.getInstance().loadImage(gameItem.f_gameLogo, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Object objTag = iconView.getTag();
                    if (loadedImage == null) {
                        return;
                    }
                    if (objTag == null || !(objTag instanceof String)) {
                        return;
                    }
                    if (!TextUtils.equals(imageUri, (String) objTag)) {
                        return;
                    }

                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();

                    ViewGroup.LayoutParams params = iconView.getLayoutParams();
                    if (params != null && bitmapWidth > 0 && bitmapHeight > 0) {
                        // Keeps the icon's width and scales its height to the bitmap's ratio using
                        // integer arithmetic, e.g. width 120 with a 240x180 bitmap gives
                        // 120*180/240 = 90.
                        params.height = params.width * bitmapHeight / bitmapWidth;
                        iconView.setLayoutParams(params);
                    }
                    iconView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            TextView contentView = (TextView)convertView.findViewById(R.id.tv_game_name);
            contentView.setText("" + gameItem.f_gameName);
            TextView descView = (TextView)convertView.findViewById(R.id.tv_game_desc);
            descView.setText("" + gameItem.f_shortDesc);
            descView.setVisibility(View.VISIBLE);

            ImageView gameSelectView = (ImageView)convertView.findViewById(R.id.iv_game_right);
            // Reset to unchecked first so a recycled row that was selected earlier loses its mark;
            // only the row matching selectedGameId gets the skinned source.
            gameSelectView.setImageResource(R.drawable.slider_menu_right_unchecked);
            if (selectedGameId == gameItem.f_gameId) {
               SkinManager.getInstance().applySkin(gameSelectView, new int[]{87}, SkinSupportType.Src);
            }
        } else {
            TLog.e(TAG, "item is null");
        }

        // Set on every bind so the captured position matches the row's current position after
        // recycling; clicks are ignored while no listener is registered.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
