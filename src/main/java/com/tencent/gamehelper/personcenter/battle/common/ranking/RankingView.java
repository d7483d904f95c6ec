/*
 * Renders a RankingInfo as a titled card, reusing the backpack card's layout, with one grid cell
 * per ranked user. onCreate wires the title, the "view all" button and an inner adapter once.
 * bindData stores the item and refreshes, and the adapter reads that stored item on every
 * callback. Each cell's holder shows a medal for ranks 1 to 3 and a numbered badge otherwise. It
 * also builds an avatar header that is disabled on the signed-in user's own row. Tapping "view
 * all" dispatches the card's jump JSON for the current game.
 */
package com.tencent.gamehelper.personcenter.battle.common.ranking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

public class RankingView extends MultiTypeAdapter.BaseItemView<RankingInfo> implements View.OnClickListener {

    private GridView gridView;
    private TextView titleView;
    private TextView viewAllButton;

    /**
     * Created once in onCreate; it holds no rows of its own and reads them from the outer view.
     */
    private RankingAdapter adapter3;

    /**
     * Set by bindData; until the first bind it is null and the grid has zero cells.
     */
    private RankingInfo data;

    @Override
    protected void onCreate() {
        inflateLayout(R.layout.view_battle_packsack);

        //标题
        titleView = (TextView) findView(R.id.pack_title);

        //查看全部
        viewAllButton = (TextView) findView(R.id.view_all_btn);
        viewAllButton.setOnClickListener(this);

        // 网格
        gridView = (GridView) findView(R.id.pack_item_grid_view);
        // The context given here is used both to inflate cells and to bind avatars.
        adapter3 = new RankingAdapter(getContext2());
        gridView.setAdapter(adapter3);
    }

    @Override
    protected void bindData(int position, RankingInfo data) {
        this.data = data;
        refreshView();
    }

    private void refreshView() {
        if (this.data != null) {
            titleView.setText(this.data.title);
        }
        // Required after each bind because the adapter keeps no copy; without it a recycled card
        // would show the old rows.
        adapter3.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind do nothing.
        if (this.data != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonInfo buttonInfo = new ButtonInfo(this.data.jumpInfo);
            // The card's jump JSON is handed on as parsed, together with the currently selected
            // game.
            ButtonActionHandler.dispatchAction(getContext2(), gameItem, buttonInfo);
        }
    }

    private class RankingAdapter extends BaseAdapter {
        private Context context;

        public RankingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (RankingView.this.data != null && RankingView.this.data.items != null) {
                count = RankingView.this.data.items.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null, which bindItem ignores through its instanceof
            // check.
            if (RankingView.this.data != null && RankingView.this.data.items != null && RankingView.this.data.items.size() > position) {
                return RankingView.this.data.items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankingItemHolder holder;

            // A recycled cell carries its holder in the tag set below, so the child lookups run
            // once per inflated cell.
            if (convertView != null) {
                holder = (RankingItemHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.view_battle_ranking_item, parent, false);
                holder = new RankingItemHolder(convertView);
                convertView.setTag(holder);
            }

            // Binding runs for new and recycled cells alike, so bindItem sets every badge and
            // divider visibility explicitly on each call.
            holder.bindItem(this.context, getItem(position));
            return convertView;
        }
    }

    static class RankingItemHolder {
        TextView nickNameView;
        TextView rateView;
        TextView communityView;
        ComAvatarViewGroup avatarView;
        TextView rankingTextView;
        ImageView rankingImageView;
        View rightLine;
        TextView rateNameView;

        /**
         * Looks up each child once so that bindItem can reuse the references on every bind.
         */
        public RankingItemHolder(View itemView) {
            if (itemView != null) {
                nickNameView = (TextView) itemView.findViewById(R.id.nike_name);
                rateView = (TextView) itemView.findViewById(R.id.rate_text);
                communityView = (TextView) itemView.findViewById(R.id.community_name);
                avatarView = (ComAvatarViewGroup) itemView.findViewById(R.id.avater_icon);
                rankingTextView = (TextView) itemView.findViewById(R.id.ranking_text);
                rankingImageView = (ImageView) itemView.findViewById(R.id.ranking_image_view);
                rightLine = itemView.findViewById(R.id.right_line);
                rateNameView = (TextView) itemView.findViewById(R.id.rate_name);
            }
        }

        public void bindItem(Context context, Object data) {
            if (data instanceof RankingInfo.RankingItem) {
                RankingInfo.RankingItem item = (RankingInfo.RankingItem) data;
                nickNameView.setText(item.nickName);
                communityView.setText(item.community);
                // Prints a leading space before the score, so a score of 1520 shows as " 1520".
                rateView.setText(String.format(" %d", item.score));
                rateNameView.setText(item.section);

                // Reset to visible first, because a recycled cell may have hidden it while showing
                // a rank above 3.
                rankingImageView.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 show an image badge: the server's sortIcon when present, otherwise
                // a local medal drawable for that rank. The number text and right divider are
                // hidden.
                if (item.rank == 1) {
                    if (!TextUtils.isEmpty(item.sortIconUrl)) {
                        ImageLoader.getInstance().displayImage(item.sortIconUrl, rankingImageView);
                    } else {
                        rankingImageView.setBackgroundResource(R.drawable.ranking_first);
                    }
                    rightLine.setVisibility(View.GONE);
                    rankingTextView.setVisibility(View.INVISIBLE);
                } else if (item.rank == 2) {
                    if (!TextUtils.isEmpty(item.sortIconUrl)) {
                        ImageLoader.getInstance().displayImage(item.sortIconUrl, rankingImageView);
                    } else {
                        rankingImageView.setBackgroundResource(R.drawable.ranking_second);
                    }
                    rankingTextView.setVisibility(View.INVISIBLE);
                    rightLine.setVisibility(View.GONE);
                } else if (item.rank == 3) {
                    if (!TextUtils.isEmpty(item.sortIconUrl)) {
                        ImageLoader.getInstance().displayImage(item.sortIconUrl, rankingImageView);
                    } else {
                        rankingImageView.setBackgroundResource(R.drawable.ranking_third);
                    }
                    rankingTextView.setVisibility(View.INVISIBLE);
                    rightLine.setVisibility(View.GONE);
                } else {
                    // Other ranks draw the badge behind the number text. A sortIcon is fetched
                    // asynchronously and set as the text background when loading completes;
                    // otherwise the local ranking_me drawable is applied at once.
                    if (!TextUtils.isEmpty(item.sortIconUrl)) {
                        ImageLoader.getInstance().loadImage(item.sortIconUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Drawable drawable = new BitmapDrawable(loadedImage);
                                rankingTextView.setBackground(drawable);
                            }
                        });
                    } else {
                        rankingTextView.setBackgroundResource(R.drawable.ranking_me);
                    }

                    // Only ranks up to 99 show their number: rank 7 shows "7", rank 120 shows an
                    // empty, invisible badge, and a missing "sort" (0) shows "0".
                    if (item.rank > 99) {
                        rankingTextView.setText("");
                        rankingTextView.setVisibility(View.INVISIBLE);
                    } else {
                        rankingTextView.setText(String.valueOf(item.rank));
                        rankingTextView.setVisibility(View.VISIBLE);
                    }
                    // Non-medal ranks hide the image badge and show the right divider, the reverse
                    // of ranks 1 to 3.
                    rankingImageView.setVisibility(View.INVISIBLE);
                    rightLine.setVisibility(View.VISIBLE);
                }

                // Copies the row into the header model that the avatar view binds from; the user
                // and role ids are parsed from their JSON strings into longs.
                CommonHeaderItem commonHeaderItem = new CommonHeaderItem();
                commonHeaderItem.avatar = item.avatarUrl;
                commonHeaderItem.nickName = item.nickName;
                commonHeaderItem.userId = Long.valueOf(item.userId);
                commonHeaderItem.roleId = Long.valueOf(item.roleId);
                commonHeaderItem.sex = item.sex;

                avatarView.setVisibility(View.VISIBLE);
                avatarView.setSexVisibility(View.VISIBLE);
                avatarView.bind(context, commonHeaderItem);
                // 设置按钮是否可以点击
                long currentUserId = JsonUtils.toLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
                // Equal ids mean this row belongs to the signed-in user, so its avatar is
                // disabled. Every other row is explicitly re-enabled, which matters when a cell is
                // recycled.
                if (commonHeaderItem.userId == currentUserId) {
                    avatarView.setEnabled(false);
                } else {
                    avatarView.setEnabled(true);
                }
            }
        }
    }
}
