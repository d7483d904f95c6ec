/*
 * Shows the notice for a player whose match history is hidden and, in one mode, adds an inline
 * link that asks the server to make it visible. bindView reads the list item from the inherited
 * presenter: a selected index of 1 shows the title as it is, and 2 adds a tappable link. A tap
 * sends a SetHideMatch request through the shared queue. Its callback moves onto the inherited
 * handler, then either refreshes the presenter and posts a visibility-change event, or shows the
 * error as a toast.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetHideMatch;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.ListItem;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleHiddenView;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class SmobaBattleHiddenViewV2 extends BaseBattleHiddenView {

    public SmobaBattleHiddenViewV2(Context context, int type, ViewGroup parent) {
        super(context, type, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_battle_hiden_view_v2;
    }

    @Override
    public void bindView(int item, View convertView) {
        ListItem listItem = (ListItem) this.presenter.getItem(item);
        // The selected index chooses the mode; any value other than 1 or 2 leaves the tip view
        // untouched.
        int type = listItem.getSelectedIndex();
        String title = listItem.getTitle();
        TextView tipView = (TextView)ViewUtils2.findView(convertView, R.id.battle_hidden_tip);
        if (type == 1) {
            tipView.setText(title);
        } else if(type == 2) {
            // preTip holds the title plus two spaces, so its length marks where the clickable span
            // starts; the span covers only the added link text.
            title += "  ";
            String preTip = title;
            title += "开启战绩查看";
            SpannableString spanText = new SpannableString(title);
            spanText.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    PageVisitInfo pageVisitInfo = presenter.getPageVisitInfo();
                    // Passes the visit info's endTime as the roleId argument.
                    requestMatchVisible(pageVisitInfo.endTime);
                }
            }, preTip.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(spanText);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void requestMatchVisible(final long roleId) {
        presenter.showLoading("设置中...");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to game id 0 when no current game is set.
        final int gameId = gameItem != null ? gameItem.f_gameId : 0;
        SetHideMatch setHideMatch = new SetHideMatch(roleId, gameId, 0, 1);
        setHideMatch.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int retCode, int errCode, String errMsg, JSONObject json, Object ext) {
                // The network result is handed to the handler, so the presenter and toast calls
                // run on its thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.hideLoading();
                        int ret = retCode;
                        if (ret == 0 && errCode == 0) {
                            presenter.refresh();
                            // The bundle tells listeners the change came from another's page, that
                            // matches are no longer hidden, and for which role.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("FROM_OTHERS", true);
                            bundle.putBoolean("IS_MATCH_HIDDEN", false);
                            bundle.putLong("ROLE_ID", roleId);
                            EventManager.getInstance().post(EventId.ON_MATCH_VISIBLE_CHANGE, bundle);
                        } else {
                            // Adding an empty string turns a null message into the text null
                            // instead of passing null.
                            TGTToast.showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(setHideMatch);
    }

}
