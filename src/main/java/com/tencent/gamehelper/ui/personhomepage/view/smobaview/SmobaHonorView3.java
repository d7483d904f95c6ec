/*
 * Shows three progress items for the host's role, each with a name, a current value, a limit and a
 * bar filled to value over limit. initViews rebuilds five parallel lists of views, so index i
 * means the same item in each list. It then binds the first three honors of the role's honor list
 * when a role exists. Tapping an item opens the role card for that honor, either in an activity or
 * not, depending on the home page state.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.common.threadutil.NumberParser;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.SpannableText;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.utils.RoleCardUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmobaHonorView3 extends BaseHonorView {
    /**
     * These parallel lists are indexed 0 to 2 in the order hero, skin, Mingwen, as filled by
     * initViews.
     */
    private List<View> heroItems = new ArrayList<>();
    private List<TextView> heroNames = new ArrayList<>();
    private List<TextView> heroValues = new ArrayList<>();
    private List<TextView> heroLimits = new ArrayList<>();
    private List<ProgressBar> progressBars = new ArrayList<>();

    public SmobaHonorView3(Context context, int gameId, ViewGroup parent) {
        super(context, gameId, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_honor_layout_v3;
    }

    @Override
    public void initViews(View convertView) {
        // Cleared first so that a repeated initViews does not leave old views ahead of the new
        // ones, which would shift every index.
        heroItems.clear();
        heroNames.clear();
        heroValues.clear();
        heroLimits.clear();
        progressBars.clear();
        heroItems.add(convertView.findViewById(R.id.itemHero));
        heroItems.add(convertView.findViewById(R.id.itemSkin));
        heroItems.add(convertView.findViewById(R.id.itemMingwen));

        heroValues.add((TextView) convertView.findViewById(R.id.itemHeroValue));
        heroValues.add((TextView) convertView.findViewById(R.id.itemSkinValue));
        heroValues.add((TextView) convertView.findViewById(R.id.itemMingwenValue));

        heroLimits.add((TextView) convertView.findViewById(R.id.itemHerolimit));
        heroLimits.add((TextView) convertView.findViewById(R.id.itemSkinlimit));
        heroLimits.add((TextView) convertView.findViewById(R.id.itemMingwenlimit));

        heroNames.add((TextView) convertView.findViewById(R.id.itemHeroName));
        heroNames.add((TextView) convertView.findViewById(R.id.itemSkinName));
        heroNames.add((TextView) convertView.findViewById(R.id.itemMingwenName));

        progressBars.add((ProgressBar) convertView.findViewById(R.id.progressBarHero));
        progressBars.add((ProgressBar) convertView.findViewById(R.id.progressBarSkin));
        progressBars.add((ProgressBar) convertView.findViewById(R.id.progressBarMingwen));

        RoleModel role = host.getRole();
        if(role!=null){
            bindHonors(role);
        }
    }

    private void bindHonors(RoleModel role) {
        if (null == role || null == role.mHonorModelList) {
            return;
        }
        // Reads at most three honors, stopping early when the list holds fewer than three.
        for (int i = 0; i < 3 && i < role.mHonorModelList.size(); ++i) {
            final SpannableText honor = role.mHonorModelList.get(i);
            if (heroItems.size() > i) {
                // names[0] is the label, names[1] the current value, defaulting to 0, and names[3]
                // the limit, defaulting to 150; names[2] is not read. A value that does not parse
                // falls back to the same default.
                List<String> tipValues = honor.names;
                String heroName = tipValues.get(0);
                int heroValue = 0;
                if(tipValues.size() > 1){
                    heroValue = NumberParser.parseIntOrDefault(tipValues.get(1), 0);
                }
                int limitValue = 150;
                if(tipValues.size() > 3){
                    limitValue = NumberParser.parseIntOrDefault(tipValues.get(3),150);
                }
                heroNames.get(i).setText(heroName);
                heroValues.get(i).setText(heroValue+"");
                heroLimits.get(i).setText(limitValue+"");
                // Progress is value over limit as a percent capped at 100, and 0 when the limit is
                // zero or negative. For example 75 of 150 gives 50, 1 of 3 truncates to 33, and
                // 200 of 150 is capped to 100.
                float percent = 0;
                if(limitValue > 0){
                    percent = (heroValue*1.0f/limitValue);
                }
                if(percent > 1){
                    percent = 1;
                }
                progressBars.get(i).setProgress((int)(percent*100));
                // Same card logic as SmobaHonorView2: the JSON is parsed on click and opened with
                // showCardInActivity when expireTime equals lastUpdateTime, otherwise with
                // showCard.
                heroItems.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String roleCardJson = role.roleCardJSon;
                            JSONObject data = new JSONObject(roleCardJson);
                            HomePageState homePageState = host.getHomeState();
                            if(homePageState.expireTime == homePageState.lastUpdateTime){
                                RoleCardUtil.showCardInActivity(context, data, honor.type);
                            } else {
                                RoleCardUtil.showCard(data, honor.type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
