/*
 * Shows up to five recommended players when the rank list has no friends, using two network steps
 * started from the constructor. requestGodPlayers fetches names and remarks into godPlayers.
 * queryGodProfiles then looks those names up with SearchPlayerByNameProtocol to add a role id and
 * picture, and drops players that lack either. refreshItems binds what is left to five fixed
 * slots, tagging each slot with its GodPlayer for the click listener. The title is made invisible
 * when the list comes back empty or the first request fails; other failures only log.
 */
package com.tencent.gamehelper.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.a.g;
import com.tencent.common.log.TLog;
import com.tencent.core.util.MapUtils;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.config.SdsConfig;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.utils.AppVersionUtils;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.pb.PlayerProfileInfo;
import com.tencent.wegame.game_data.player.SearchPlayerByNameProtocol;
import com.tencent.wegame.game_data.player.SearchPlayerByNameProtocol.SearchPlayerByNameParam;
import com.tencent.wegame.game_data.player.SearchPlayerByNameProtocol.SearchPlayerByNameResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RankNoFriendView extends LinearLayout {

	/**
	 * name and remark come from the recommended list; roleId and picUrl are filled only by the
	 * name search in queryGodProfiles.
	 */
	public class GodPlayer {
		public String name;
		public String remark;
		public String roleId;
		public String picUrl;
	}

	
	private static final String TAG = "rankdev|" + RankNoFriendView.class.getSimpleName();
	
	/**
	 * Shared along the chain: filled by requestGodPlayers, completed and filtered by
	 * queryGodProfiles, read by index in refreshItems.
	 */
	private List<GodPlayer> godPlayers = new ArrayList<>();
	
	private View titleView;
	private View layout1View;
	private View layout2View;
	private View layout3View;
	private View layout4View;
	private View layout5View;
	
	private OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GodPlayer player = (GodPlayer) v.getTag();
			// Slots that refreshItems has not filled carry no tag, so taps on them stop here.
			if(null == player) return;
			
			TLog.d(TAG, "OnItemClicked, start PUBGBattleMainActivity, roleid=" + player.roleId + " roleName=" + player.name + " picUrl=" + player.picUrl);
			g.a(getContext(), "跳转到个人战绩页", 1000);
		}
	};
	
	public RankNoFriendView(Context context) {
		super(context);
		initViews();
		
		// The request starts during construction, so results can arrive at any time after the view
		// is built.
		requestGodPlayers();
	}
	
	public RankNoFriendView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
		
		requestGodPlayers();
	}

	private void initViews()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_no_friend, this);
	
		titleView = findViewById(R.id.ll_title);
		layout1View = findViewById(R.id.ll_layout1);
		layout1View.setOnClickListener(itemClickListener);
		layout2View = findViewById(R.id.ll_layout2);
		layout2View.setOnClickListener(itemClickListener);
		layout3View = findViewById(R.id.ll_layout3);
		layout3View.setOnClickListener(itemClickListener);
		layout4View = findViewById(R.id.ll_layout4);
		layout4View.setOnClickListener(itemClickListener);
		layout5View = findViewById(R.id.ll_layout5);
		layout5View.setOnClickListener(itemClickListener);
	}
	
	private void requestGodPlayers() {

		HashMap<String, Object> params = new HashMap<>();
		params.put("app_id", "mpubg");
		params.put("buiz", "pubg");
		// The version sent is the installed app's version name.
		params.put("version", AppVersionUtils.getVersionName(getContext()));
		params.put("plat", "android");

		TLog.d(TAG, "pullRecommendGodPlayers, begin req");
		// SdsConfig.isTestEnvironment() picks between the test and the regular endpoint.
		CommonHttpProtocol httpProtocol = new CommonHttpProtocol(SdsConfig.isTestEnvironment() ? "http://test.gamedata.example/php_cgi/mpubg/news/php/varcache_getgodlist.php?" : "http://gamedata.example/php_cgi/mpubg/news/php/varcache_getgodlist.php?");
		httpProtocol.fetchWithParams(params, new EmptyProtocolCallback() {

			@Override
			public void onMapResult(Map<String, Object> resultMap, boolean isCache)
			{
				// A missing "code" reads as -1, so it is handled like any nonzero code and only
				// logged.
				final int result = MapUtils.getInt(resultMap, "code", -1);
		        if (result == 0)
		        {
					TLog.d(TAG, "pullRecommendGodPlayers, return success, resultmap=" + resultMap.toString());
					
					Map<String, Object> dataMap = MapUtils.getMap(resultMap, "data");
		            // A missing "data" map ends here without touching the title.
		            if(null == dataMap) return;
		            
		            List<Map<String,Object>> godList = MapUtils.getList(dataMap, "god_list");
		            if(CollectionUtils.isEmpty(godList))
		            {
		            	// An empty or missing god_list hides the title; INVISIBLE keeps its space
		            	// in the layout.
		            	titleView.setVisibility(View.INVISIBLE);
		            	return;
		            }
		            
		            // Only "name" and "remark" are read from each entry, cast to String; roleId
		            // and picUrl stay null until the profile search.
		            for(int i = 0; i < godList.size();i ++)
		            {
		            	GodPlayer player = new GodPlayer();
		            	player.name = (String)godList.get(i).get("name");
		            	player.remark = (String)godList.get(i).get("remark");
		            	godPlayers.add(player);
		            }
		            
		            queryGodProfiles();
				}
		        else
		        {
		            TLog.e(TAG, "pullRecommendGodPlayers, return error, code=" + result);
		        }
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				TLog.e(TAG, "pullRecommendGodPlayers, result =" + errorCode +" msg=" + errorMessage);
				titleView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void queryGodProfiles() {
		
		if(CollectionUtils.isEmpty(godPlayers)) return;
		
		List<String> nameList = new ArrayList<String>();
		for(GodPlayer player : godPlayers)
		{
			nameList.add(player.name);
		}
		
		// The current user id comes from the login session service and stays "" when no session is
		// returned; it is sent along with the name list.
		Map session = (Map) ServiceCenter.getInstance().callService("service_login_get_session");
        String currentUserId = "";
        if (session != null) {
            currentUserId = (String) session.get("param_user_id");
        }

		SearchPlayerByNameParam param = new SearchPlayerByNameParam(currentUserId, nameList);
		
		TLog.d(TAG, "pullGodProfileInfos, begin req, namelist="+nameList.toString());
		new SearchPlayerByNameProtocol().request(param, new SuccessCallback<SearchPlayerByNameResult>() {

			@Override
			public void onSuccess(SearchPlayerByNameResult result) {
				// A null players list ends the chain: nothing is filtered and refreshItems does
				// not run.
				if (result.players != null) {
					
					TLog.d(TAG, "pullGodProfileInfos, return success, result="+result.toString());
					for (PlayerProfileInfo info : result.players) {
						if(null == info) continue;
						
						String name = StringUtils.safeString(info.role_name);
						for(GodPlayer player : godPlayers)
						{
							if(null == player) continue;
							
							// Names match case-insensitively, e.g. a profile "ProGamer" fills the
							// GodPlayer named "progamer". When several profiles share a name, the
							// last one wins. A GodPlayer with a null name never matches, so it is
							// dropped below.
							if(name.equalsIgnoreCase(player.name)) {
								player.roleId = info.role_id;
								player.picUrl = StringUtils.safeString(info.pic_url);
							}
						}
					}
					
					// The iterator's remove is used because removing through the list while
					// looping over it would throw ConcurrentModificationException. Players missing
					// a role id or a picture are dropped so every shown slot has both.
					for (Iterator<GodPlayer> iterator = godPlayers.iterator(); iterator.hasNext();) {
						GodPlayer player = iterator.next();
						if(TextUtils.isEmpty(player.roleId) || TextUtils.isEmpty(player.picUrl))
						{
							iterator.remove();
						}
					}
					refreshItems();
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// This failure only logs; the title and slots stay as they were.
				TLog.e(TAG, "BtSearchPlayerByNameProtocol, return fail, code="+errorCode+" msg="+errorMessage);
			}
		});
	}
	
	/**
	 * Slot n (1 to 5) shows godPlayers entry n-1 when the list has at least n entries. With three
	 * players, slots 1 to 3 are filled and slots 4 and 5 are left untouched; entries past the
	 * fifth are never shown.
	 */
	private void refreshItems() {
		
		if(CollectionUtils.isEmpty(godPlayers))
		{
			titleView.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleView.setVisibility(View.VISIBLE);
			
			if(godPlayers.size() >= 1)
			{
				layout1View.setVisibility(View.VISIBLE);
				// itemClickListener reads this tag back on tap.
				layout1View.setTag(godPlayers.get(0));
				TextView tvname1 = (TextView)layout1View.findViewById(R.id.tv_name1);
				tvname1.setText(godPlayers.get(0).remark);
				ImageView ivhead1 = (ImageView)layout1View.findViewById(R.id.iv_head1);
				WGImageLoader.display(godPlayers.get(0).picUrl, ivhead1);
			}
			
			if(godPlayers.size() >= 2)
			{
				layout2View.setVisibility(View.VISIBLE);
				layout2View.setTag(godPlayers.get(1));
				TextView tvname2 = (TextView)layout2View.findViewById(R.id.tv_name2);
				tvname2.setText(godPlayers.get(1).remark);
				ImageView ivhead2 = (ImageView)layout2View.findViewById(R.id.iv_head2);
				WGImageLoader.display(godPlayers.get(1).picUrl, ivhead2);
			}
			
			if(godPlayers.size() >= 3)
			{
				layout3View.setTag(godPlayers.get(2));
				layout3View.setVisibility(View.VISIBLE);
				TextView tvname3 = (TextView)layout3View.findViewById(R.id.tv_name3);
				tvname3.setText(godPlayers.get(2).remark);
				ImageView ivhead3 = (ImageView)layout3View.findViewById(R.id.iv_head3);
				WGImageLoader.display(godPlayers.get(2).picUrl, ivhead3);
			}
		
			if(godPlayers.size() >= 4)
			{
				layout4View.setTag(godPlayers.get(3));
				layout4View.setVisibility(View.VISIBLE);
				TextView tvname4 = (TextView)layout4View.findViewById(R.id.tv_name4);
				tvname4.setText(godPlayers.get(3).remark);
				ImageView ivhead4 = (ImageView)layout4View.findViewById(R.id.iv_head4);
				WGImageLoader.display(godPlayers.get(3).picUrl, ivhead4);
			}
			
			if(godPlayers.size() >= 5)
			{
				layout5View.setTag(godPlayers.get(4));
				layout5View.setVisibility(View.VISIBLE);
				TextView tvname5 = (TextView)layout5View.findViewById(R.id.tv_name5);
				tvname5.setText(godPlayers.get(4).remark);
				ImageView ivhead5 = (ImageView)layout5View.findViewById(R.id.iv_head5);
				WGImageLoader.display(godPlayers.get(4).picUrl, ivhead5);
			}
		}				
	}
	
}
