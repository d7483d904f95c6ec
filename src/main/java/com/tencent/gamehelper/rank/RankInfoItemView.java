/*
 * Draws one rank row from a RankInfo, either the user's own row or another player's. The
 * constructor picks the inflated layout from isSelf. bindData then fills the same view ids in
 * either layout, so both layouts need every id it looks up. The ItemType passed to bindData
 * decides which fields feed three columns: friend rows show chicken count, KD and kills, while
 * global rows show KD, win rate and kills per game. Tapping the avatar opens the player's role
 * page.
 */
package com.tencent.gamehelper.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.util.Locale;

public class RankInfoItemView extends RelativeLayout {
	
	private static final String TAG = "rankdev|" + RankInfoItemView.class.getSimpleName();

	public enum  ItemType {
		ITEM_TYPE_FRIEND,
		ITEM_TYPE_GLOBAL
	}
	
	/**
	 * Set once in the constructor. It picks the inflated layout and, in bindData, blanks the index
	 * cell, shows the self name string and shows the rank text.
	 */
	private boolean isSelf;
	
	public RankInfoItemView(Context context, boolean _isSelf) {
		super(context);
		isSelf = _isSelf;
		inflateLayout();	
	}
	
	public void bindData(final RankInfo info, ItemType type) {
		if (null == info) return;
		
		TextView tvIndex = (TextView)findViewById(R.id.tv_index);
		if(isSelf)
		{
			tvIndex.setBackgroundResource(0);
			tvIndex.setText("");
		}
		else
		{
			// A rank of 0 leaves the index blank. Ranks 1 to 3 show their own drawable with no
			// text; any other rank, e.g. 7, shows "7" with no background.
			if(info.rank!= 0)
			{
				if(NumberUtils.toInt(info.rank) == 1)
				{
					tvIndex.setBackgroundResource(R.drawable.num_1);
					tvIndex.setText("");
				}
				else if(NumberUtils.toInt(info.rank) == 2)
				{
					tvIndex.setBackgroundResource(R.drawable.num_2);
					tvIndex.setText("");
				}
				else if(NumberUtils.toInt(info.rank) == 3)
				{
					tvIndex.setBackgroundResource(R.drawable.num_3);
					tvIndex.setText("");
				}
				else
				{
					tvIndex.setBackgroundResource(0);
					tvIndex.setText(NumberUtils.toText(info.rank));
				}
			}
			else
			{
				tvIndex.setBackgroundResource(0);
				tvIndex.setText("");
			}
		}
		
		ImageView ivHead = (ImageView)findViewById(R.id.iv_head);
		WGImageLoader.display(info.roleIcon, ivHead);
		ivHead.setOnClickListener(new SafeClickListener() {

			@Override
			protected void onClicked(View v) {
				TLog.d(TAG, "OnItemClicked, start PUBGBattleMainActivity, roleid=" + info.roleId + " roleName=" + info.roleName + " picUrl=" + info.roleIcon);
				HomePageActivity.openRolePage(getContext(), info.roleId, info.roleName, info.roleIcon, info.originalRoleId);
			}
		});
		
		TextView tvName = (TextView)findViewById(R.id.tv_rolename);
		if(isSelf)
		{
			tvName.setText(R.string.rank_self_name);
		}
		else
		{
			tvName.setText(info.roleName);
		}
		
		ImageView ivFriendQQ = (ImageView)findViewById(R.id.iv_friend_qq);
		ImageView ivFriendSTM = (ImageView)findViewById(R.id.iv_friend_stm);			
		// Both icons are hidden first so a rebound view keeps no icon from an earlier bind.
		// friendType 2 shows the QQ icon, 1 the iv_friend_stm icon, 3 both, and any other value
		// neither.
		ivFriendQQ.setVisibility(View.GONE);
		ivFriendSTM.setVisibility(View.GONE);
		if(info.friendType == 2)
		{
			ivFriendQQ.setVisibility(View.VISIBLE);
		}
		else if(info.friendType == 1)
		{
			ivFriendSTM.setVisibility(View.VISIBLE);
		}
		else if(info.friendType == 3)
		{
			ivFriendQQ.setVisibility(View.VISIBLE);
			ivFriendSTM.setVisibility(View.VISIBLE);
		}
		
		TextView tvRank = (TextView)findViewById(R.id.tv_rank);
		if(isSelf)
		{
			// Only the self row shows tv_rank: the rank is put into the rank_self_rank format
			// string, and rank 0 hides the view instead.
			if(info.rank != 0)
			{
				tvRank.setVisibility(View.VISIBLE);
				tvRank.setText(String.format(getResources().getString(R.string.rank_self_rank), info.rank));
			}
			else
			{
				tvRank.setVisibility(View.GONE);
			}
		}
		else
		{
			tvRank.setVisibility(View.GONE);
		}
		
		TextView tvRate = (TextView)findViewById(R.id.tv_rate);
		// A rating of 0 is shown as empty text rather than "0".
		if(info.rating != 0)
		{
			tvRate.setText(NumberUtils.toText(info.rating));
		}
		else
		{
			tvRate.setText("");
		}
		
		// values are formatted with an extra digit which is then cut off, so they are truncated instead of rounded
		TextView tvChickenNum = (TextView)findViewById(R.id.tv_chickennum);
		if(ItemType.ITEM_TYPE_FRIEND.equals(type))
		{
			tvChickenNum.setText(NumberUtils.toText(info.chickenNum));
		}
		else
		{
			// Locale.US keeps '.' as the decimal separator so indexOf(".") finds it. Global rows
			// show KD here: kd 123 gives 1.23f, formatted "1.230", cut to "1.23".
			String content = String.format(Locale.US, "%.3f",((float)info.kd / 100));
			tvChickenNum.setText(content.substring(0, content.indexOf(".")+3));
		}
		
		TextView tvKD = (TextView)findViewById(R.id.tv_kd);
		if(ItemType.ITEM_TYPE_FRIEND.equals(type))
		{
			String content = String.format(Locale.US, "%.3f",((float)info.kd / 100));
			tvKD.setText(content.substring(0, content.indexOf(".")+3));
		}
		else
		{
			// Win rate keeps one decimal: winRate 4567 gives 45.67, "45.67", cut to "45.6%".
			String content = String.format(Locale.US, "%.2f",((float)info.winRate / 100));
			tvKD.setText(content.substring(0, content.indexOf(".")+2) + "%");
		}
		
		TextView tvKills = (TextView)findViewById(R.id.tv_kills);
		if(ItemType.ITEM_TYPE_FRIEND.equals(type))
		{
			tvKills.setText(NumberUtils.toText(info.kills));
		}
		else
		{
			// perKills is scaled by 10: 37 gives 3.7, "3.70", cut to "3.7".
			String content = String.format(Locale.US, "%.2f",((float)info.perKills / 10));
			tvKills.setText(content.substring(0, content.indexOf(".")+2));
		}
		
		TextView tvTop10Rate = (TextView)findViewById(R.id.tv_top10rate);
		if(info.top10Rate != 0)
		{
			String content = String.format(Locale.US, "%.2f",((float)info.top10Rate / 100));
			tvTop10Rate.setText(content.substring(0, content.indexOf(".")+2) + "%");
		}
		else
		{
			// Written out literally to match the one-decimal percent of the nonzero branch, e.g.
			// 1250 gives "12.5%".
			tvTop10Rate.setText("0.0%");
		}
	}
	
	private void inflateLayout() {
		if(isSelf)
		{
			LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_self_item, this);
		}
		else
		{
			LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_item, this);
		}
		
	}
}
