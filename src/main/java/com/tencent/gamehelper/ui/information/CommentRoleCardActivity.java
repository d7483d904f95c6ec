/*
 * Lists role cards for a role of the current game and finishes at once if there is no current
 * game. It reads the role name and id from the intent and sends one GetRoleCardScene request. A
 * successful response is appended to the list as its raw JSON string. Tapping a row parses that
 * string again and opens the card with the row's career text.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetRoleCardScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.RoleCardAdapter;
import com.tencent.gamehelper.utils.RoleCardUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentRoleCardActivity extends BaseActivity {

    private ProgressBar progressBar;

    private int gameId;
    private long roleId;

    private RoleCardAdapter adapter;
    private List<String> roleCards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_role_card);
        // initListView may call finish() and leave the adapter null; the check then keeps any
        // request from being sent.
        initListView();
        if (adapter != null) {
            loadRoleCard();
        }
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            finish();
        } else {
            gameId = gameItem.f_gameId;
            adapter = new RoleCardAdapter(CommentRoleCardActivity.this.getApplicationContext(), gameId, roleCards);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    private void loadRoleCard() {
        Intent intent = getIntent();
        String roleName = intent.getStringExtra("roleName");
        setTitle(roleName);
        // -1 is used when the caller passes no role id.
        roleId = intent.getLongExtra("roleId", -1);
        // The adapter shows its loading state only when RoleManager does not already hold this
        // role.
        if (!RoleManager.getInstance().containsRole(roleId)) {
            adapter.setLoading(true);
        }
        GetRoleCardScene scene = new GetRoleCardScene(gameId, roleId, 3, false);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject data, Object req) {
                // Switches to the UI thread because the handler changes views and the adapter's
                // list.
                CommentRoleCardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // A failed flag or errCode only hides the progress bar and shows no toast.
                        // A success with null data shows errMsg, and a success with data appends
                        // the whole response as one row.
                        if (flag == 0 && errCode == 0) {
                            if (data != null) {
                                roleCards.add(data.toString());
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast("" + errMsg);
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes roleCards directly. The game name falls back to "" when the row has
            // no career text view, and any parse or index error is printed and ignored.
            try {
                String roleCard = roleCards.get(position);
                String gameName = "";
                View careerView = view.findViewById(R.id.tgt_myrole_tv_career);
                if (careerView != null && careerView instanceof TextView) {
                    gameName = ((TextView) careerView).getText().toString();
                }
                RoleCardUtil.openRoleCard(new JSONObject(roleCard), gameName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
