/*
 * Shows up to four honor items for the host's role in a fixed row of slots, each honor drawn from
 * three or four strings in its names list. The number of honors decides which slot layouts are
 * visible; the first slot is left-aligned and the last visible slot right-aligned. initViews looks
 * up the slot views and then calls bindHonors when the host has a role. Tapping a bound slot
 * parses the role's card JSON and opens the card for that honor's type.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.SpannableText;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.utils.RoleCardUtil;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmobaHonorView2 extends BaseHonorView {
    private View firstItem;
    private LinearLayout firstLayout;
    private View secondItem;
    private LinearLayout secondLayout;
    private View thirdItem;
    private LinearLayout thirdLayout;
    private View fourthItem;
    private LinearLayout fourthLayout;

    /**
     * Slot views in display order; honor i from the role's list is drawn in honorViews.get(i).
     */
    private List<View> honorViews = new ArrayList<>();

    protected SmobaHonorView2() {
        super(null, 0, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_honor_layout_v2;
    }

    @Override
    public void initViews(View convertView) {
        firstItem = ViewUtils2.findView(convertView, R.id.bottom_first_item);
        firstLayout = ViewUtils2.findView(convertView, R.id.bottom_first_layout);
        secondItem = ViewUtils2.findView(convertView, R.id.bottom_second_item);
        secondLayout = ViewUtils2.findView(convertView, R.id.bottom_second_layout);
        thirdItem = ViewUtils2.findView(convertView, R.id.bottom_third_item);
        thirdLayout = ViewUtils2.findView(convertView, R.id.bottom_third_layout);
        fourthItem = ViewUtils2.findView(convertView, R.id.bottom_fourth_item);
        fourthLayout = ViewUtils2.findView(convertView, R.id.bottom_fourth_layout);
        RoleModel role = host.getRole();
        if(role!=null){
            bindHonors(role);
        }
    }

    private void bindHonors(RoleModel role) {
        if (null == role || null == role.mHonorModelList) {
            return;
        }
        // The slot views must already be set by initViews, and the order they are added here is
        // what ties each honor to its slot.
        honorViews.add(firstItem);
        honorViews.add(secondItem);
        honorViews.add(thirdItem);
        honorViews.add(fourthItem);

        int size = role.mHonorModelList.size();
        // Layouts are shown from the first up to the honor count and the rest hidden, and with two
        // to four honors the first item is left-aligned and the last shown item right-aligned.
        // With one honor only the first layout is made visible and no gravity is set. With zero or
        // more than four, none of these branches runs and visibilities stay as they were.
        if(size == 4) {
            fourthLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);

            LinearLayout itemRoot = firstItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.LEFT | Gravity.CENTER);

            itemRoot = fourthItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.RIGHT | Gravity.CENTER);
        } else if(size == 3) {
            fourthLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);

            LinearLayout itemRoot = firstItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.LEFT | Gravity.CENTER);

            itemRoot = thirdItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.RIGHT | Gravity.CENTER);
        } else if(size == 2) {
            fourthLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);

            LinearLayout itemRoot = firstItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.LEFT | Gravity.CENTER);

            itemRoot = secondItem.findViewById(R.id.honor_item_root);
            itemRoot.setGravity(Gravity.RIGHT | Gravity.CENTER);
        } else if(size == 1) {
            fourthLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
        }
        // Loops over every honor, but the size check skips any honor beyond the four slots.
        for (int i = 0; i < size; ++i) {
            SpannableText honor = role.mHonorModelList.get(i);
            if (honorViews.size() > i) {
                View itemView = honorViews.get(i);
                TextView firstHonorText = itemView.findViewById(R.id.first_honor_text);
                TextView secondHonorText = itemView.findViewById(R.id.second_honor_text);
                TextView thirdHonorText1 = itemView.findViewById(R.id.third_honor_text_1);
                TextView thirdHonorText2 = itemView.findViewById(R.id.third_honor_text_2);
                TextView fourthHonorText = itemView.findViewById(R.id.fourth_honor_text);
                // The arrow is shown for every bound slot, including slots whose names list has an
                // unexpected size.
                itemView.findViewById(R.id.honor_right_arrow).setVisibility(View.VISIBLE);
                // Four names fill the first, second, third_1 and fourth texts. Three names put the
                // third one in third_honor_text_2 and hide the third_1 and fourth texts, so names
                // [a, b, c] show a, b and c.
                if (honor.names.size() == 4) {
                    thirdHonorText2.setVisibility(View.GONE);
                    firstHonorText.setVisibility(View.VISIBLE);
                    firstHonorText.setText(honor.names.get(0));
                    secondHonorText.setVisibility(View.VISIBLE);
                    secondHonorText.setText(honor.names.get(1));
                    thirdHonorText1.setVisibility(View.VISIBLE);
                    thirdHonorText1.setText(honor.names.get(2));
                    fourthHonorText.setVisibility(View.VISIBLE);
                    fourthHonorText.setText(honor.names.get(3));
                } else if (honor.names.size() == 3) {
                    thirdHonorText1.setVisibility(View.GONE);
                    fourthHonorText.setVisibility(View.GONE);
                    firstHonorText.setVisibility(View.VISIBLE);
                    firstHonorText.setText(honor.names.get(0));
                    secondHonorText.setVisibility(View.VISIBLE);
                    secondHonorText.setText(honor.names.get(1));
                    thirdHonorText2.setVisibility(View.VISIBLE);
                    thirdHonorText2.setText(honor.names.get(2));
                } else {
                    TLog.e("SmobaHonorView2", "数据返回异常，目前只接受返回三个或四个值");
                    firstHonorText.setVisibility(View.GONE);
                    secondHonorText.setVisibility(View.GONE);
                    thirdHonorText1.setVisibility(View.GONE);
                    thirdHonorText2.setVisibility(View.GONE);
                    fourthHonorText.setVisibility(View.GONE);
                }

                honorViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card JSON is parsed at click time; if parsing throws, the exception
                        // is printed and no card opens.
                        try {
                            String roleCardJson = role.roleCardJSon;
                            JSONObject data = new JSONObject(roleCardJson);
                            HomePageState homePageState = host.getHomeState();
                            // When expireTime equals lastUpdateTime, the same test
                            // SmobaBattleView2 uses for its MVP animation, the card opens through
                            // showCardInActivity with the view's context; otherwise it opens
                            // through showCard.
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
