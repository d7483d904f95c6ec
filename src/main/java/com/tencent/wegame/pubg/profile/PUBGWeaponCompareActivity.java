/*
 * Shows two weapons side by side, with their stats bound into an SDS layout and drawn on a radar
 * chart, and lets the user vote for one of them. The weapon names come from the "nameA"/"nameB"
 * intent extras. The stats come back asynchronously: onCreate asks ProfileManager for the
 * comparison and the map arrives through the EventBus topic handled by onWeaponDetail. Vote counts
 * and the user's own vote are loaded separately over HTTP in setupNavBar. Each accepted vote click
 * then updates the counters and myVote locally and redraws both progress bars and both button
 * labels from them.
 */
package com.tencent.wegame.pubg.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.util.MapUtil;
import com.tencent.common.log.TLog;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.TextComponent;
import com.tencent.ui.layout.util.ComponentRegistry;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.wegame.common.sds.SdsViewLoader;
import com.tencent.wegame.pubg.profile.uicomponents.RadarViewComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * viewHolder holds the vote count for weapon A and votesB the count for weapon B; myVote is the
 * name of the weapon this user currently backs, or null when they back neither.
 */
public class PUBGWeaponCompareActivity extends ProfileBaseActivity {
    private String weaponA;
    private String weaponB;
    private int viewHolder;
    private int votesB;
    private String myVote;
    private TextComponent voteA;
    private TextComponent voteB;
    private ProfileProgressBarComponent progressA;
    private ProfileProgressBarComponent progressB;
    private Component rootComponent;

    public static void start(Context context, String weaponA, String weaponB) {
        launch(context, weaponA, weaponB, PUBGWeaponCompareActivity.class);
    }

    /**
     * Protected and parameterised by class so a subclass can start itself with the same
     * "nameA"/"nameB" extras that onCreate reads back.
     */
    protected static void launch(Context context, String weaponA, String weaponB, Class clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("nameA", weaponA);
        intent.putExtra("nameB", weaponB);
        context.startActivity(intent);
    }

    @Override
    public View getContentView() {
        // Both custom component types are registered before the layout is loaded so the SDS loader
        // can resolve those names when it builds the tree.
        ComponentRegistry.getInstance().register("PUBGProfileProgressBar", ProfileProgressBarComponent.class);
        ComponentRegistry.getInstance().register("RadarView", RadarViewComponent.class);

        // The config is created lazily here because the layout path comes from it; onCreate,
        // setupNavBar and the event handler all read this same profileConfig.
        if(profileConfig == null) {
            profileConfig = createConfig();
        }

        // rootComponent is kept because every later lookup by id ("radar_view", "vote_a", "pb_a"
        // and so on) goes through it.
        rootComponent = SdsViewLoader.loadSdsView(this, profileConfig.getWeaponCompareLayout());
        return rootComponent.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackButton();
        setTitle(R.string.profile_weapon_compare);

        weaponA = getIntent().getStringExtra("nameA");
        weaponB = getIntent().getStringExtra("nameB");

        // Registration comes before the request on the next line, so this activity is already
        // subscribed when the comparison data is posted back on the bus.
        EventBus.getInstance().register(this);

        ProfileManager.getInstance().requestWeaponCompare(weaponA,weaponB, profileConfig.getJsonBaseUrl(),profileConfig.getWeaponDetailCacheKey(),profileConfig.getAccessoryCacheKey());

        ((RadarViewComponent) rootComponent.findComponent("radar_view")).getRadarView().setClickable(false);

        // Needs rootComponent, weaponA and weaponB, so it runs only after they are set above.
        setupNavBar();
    }

    private void setupNavBar() {
        voteA = (TextComponent) rootComponent.findComponent("vote_a");
        voteB = (TextComponent) rootComponent.findComponent("vote_b");

        progressA = (ProfileProgressBarComponent) rootComponent.findComponent("pb_a");
        progressA.getProgressBar().setFirstColor(0xffd84e4e);

        progressB = (ProfileProgressBarComponent) rootComponent.findComponent("pb_b");
        progressB.getProgressBar().setFirstColor(0xff108ed7);


        // Loads the current counts and this user's vote. Weapon names go into the query URL-encoded.
        CommonHttpProtocol protocol = new CommonHttpProtocol(profileConfig.getWeaponPkUrl()+"?wa=" + Uri.encode(weaponA) + "&wb=" + Uri.encode(weaponB)+profileConfig.getQueryParams());
        protocol.fetch(new EmptyProtocolCallback() {
            @Override
            public void onMapResult(Map<String, Object> objectObjectMap, boolean paged) {
                // A missing "code" defaults to -1, so it is treated like any non-zero code and
                // nothing is updated.
                int code = MapUtil.getInt(objectObjectMap, "code", -1);
                if(code == 0) {
                    // 两把武器各自的票数
                    viewHolder = MapUtil.getInt(objectObjectMap, "wa", 0);
                    votesB = MapUtil.getInt(objectObjectMap, "wb", 0);

                    // 当前用户投票的武器名
                    myVote = MapUtil.getString(objectObjectMap, "vote");

                    // The bars are redrawn before the button labels; both read only the three
                    // fields just set.
                    updateProgress();
                    updateVoteButtons();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                TLog.v("12", "34");
            }
        });
        // Sends vote=weaponA; the local toggle runs only when the server answers with code 0, so
        // the screen changes only after the server accepts the vote.
        voteA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHttpProtocol protocol = new CommonHttpProtocol(
                        profileConfig.getWeaponPkUrl()+"?wa=" + Uri.encode(weaponA) + "&wb=" + Uri.encode(weaponB) + "&vote=" + Uri.encode(weaponA)+profileConfig.getQueryParams());
                        protocol.fetch(new EmptyProtocolCallback() {
                    @Override
                    public void onMapResult(Map<String, Object> objectObjectMap, boolean paged) {
                        int code = MapUtil.getInt(objectObjectMap, "code", -1);
                        if(code == 0) {
                            // 服务器同步成功，本地也做相应更新
                            toggleVoteA();
                            updateProgress();
                            updateVoteButtons();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TLog.v("12", "34");
                    }
                });
            }
        });
        // Mirror of the A handler with vote=weaponB, applied locally through toggleVoteB.
        voteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHttpProtocol protocol = new CommonHttpProtocol(profileConfig.getWeaponPkUrl()+"?wa=" + Uri.encode(weaponA) + "&wb=" + Uri.encode(weaponB) + "&vote=" + Uri.encode(weaponB)+profileConfig.getQueryParams());
                protocol.fetch(new EmptyProtocolCallback() {
                    @Override
                    public void onMapResult(Map<String, Object> objectObjectMap, boolean paged) {
                        int code = MapUtil.getInt(objectObjectMap, "code", -1);
                        if(code == 0) {
                            // 服务器同步成功，本地也做相应更新
                            toggleVoteB();
                            updateProgress();
                            updateVoteButtons();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        TLog.v("12", "34");
                    }
                });
            }
        });
    }

    /**
     * A tap on A first moves a vote away from B, then flips A. Example: A=3, B=5, myVote=B gives
     * B=4, A=4, myVote=A. If myVote is already A, A drops by one and myVote becomes null, which
     * withdraws the vote. Counts are never decremented below zero.
     */
    private void toggleVoteA() {
        if(TextUtils.equals(myVote, weaponB)) {
            if(votesB>0) {
                votesB--;
            }
        }

        if(TextUtils.equals(myVote, weaponA)) {
            if(viewHolder>0) {
                viewHolder--;
            }
            myVote = null;
        } else {
            viewHolder++;
            myVote = weaponA;
        }
    }

    /**
     * Same toggle logic as toggleVoteA with the roles of A and B swapped.
     */
    private void toggleVoteB() {
        if(TextUtils.equals(myVote, weaponA)) {
            if(viewHolder>0) {
                viewHolder--;
            }
        }

        if(TextUtils.equals(myVote, weaponB)) {
            if(votesB>0) {
                votesB--;
            }
            myVote = null;
        } else {
            votesB++;
            myVote = weaponB;
        }
    }

    private void updateVoteButtons() {
        Resources resources = getResources();
        String voted = resources.getString(R.string.profile_upvoted);
        String vote = resources.getString(R.string.profile_upvote);

        // TextUtils.equals is null-safe, so with myVote null both buttons show the unvoted label
        // and are unselected.
        boolean votedA = TextUtils.equals(myVote,weaponA);
        voteA.createTextView().setSelected(votedA);
        voteA.setText2(votedA?voted:vote);

        boolean votedB = TextUtils.equals(myVote, weaponB);
        voteB.createTextView().setSelected(votedB);
        voteB.setText2(votedB?voted:vote);
    }

    private void updateProgress() {
        // With no votes both bars are set to 0 instead of computing 0/0.
        if(viewHolder+votesB==0) {
            progressA.getProgressBar().setBarValues(0, 0);
            progressB.getProgressBar().setBarValues(0, 0);
        } else {
            // Each share is a whole percent, truncated. Example: A=1, B=2 gives 33 and 66, so the
            // two bars can sum to less than 100.
            progressA.getProgressBar().setBarValues((int) (viewHolder * 100.0 / (viewHolder + votesB)), 0);
            progressB.getProgressBar().setBarValues((int) (votesB * 100.0 / (viewHolder + votesB)), 0);
        }
    }

    @EventSubscribe(topic = "TOPIC_Get_Weapon_Compare_Data")
    public void onWeaponDetail(Map<String, Object> data) {
        // The whole map is bound to the layout first; the radar needs the numeric lists built
        // below.
        rootComponent.bindData(data);

        // The map must contain "weaponA" and "weaponB" maps, each holding the five stat keys read
        // below. A missing key fails on toString() and a non-numeric value fails in parseFloat.
        Map<String, Object> dataA = (Map<String, Object>) data.get("weaponA");
        Map<String, Object> dataB = (Map<String, Object>) data.get("weaponB");

        // Both series use the same key order (damage, firing rate, stability, ammo per mag,
        // range), so each radar axis compares like with like.
        List<Float> dataAFloat = new ArrayList<>();
        dataAFloat.add(Float.parseFloat(dataA.get("Hit Damage").toString()));
        dataAFloat.add(Float.parseFloat(dataA.get("Firing rate").toString()));
        dataAFloat.add(Float.parseFloat(dataA.get("Stability").toString()));
        dataAFloat.add(Float.parseFloat(dataA.get("Ammo Per Mag").toString()));
        dataAFloat.add(Float.parseFloat(dataA.get("Range").toString()));

        List<Float> dataBFloat = new ArrayList<>();
        dataBFloat.add(Float.parseFloat(dataB.get("Hit Damage").toString()));
        dataBFloat.add(Float.parseFloat(dataB.get("Firing rate").toString()));
        dataBFloat.add(Float.parseFloat(dataB.get("Stability").toString()));
        dataBFloat.add(Float.parseFloat(dataB.get("Ammo Per Mag").toString()));
        dataBFloat.add(Float.parseFloat(dataB.get("Range").toString()));

        RadarViewComponent radar = (RadarViewComponent) rootComponent.findComponent("radar_view");
        radar.setSeries(dataAFloat, dataBFloat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate so the bus stops calling this finished
        // activity.
        EventBus.getInstance().unregister(this);
    }
}
