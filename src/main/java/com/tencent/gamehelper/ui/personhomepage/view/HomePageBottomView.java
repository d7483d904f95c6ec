package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.pubgm.R;

/**
 * The tool bar at the foot of another user's home page: add friend, send a message, add as game
 * friend, remove from the blacklist and share; BaseHomeBottomView decides which ones show.
 */
public class HomePageBottomView extends BaseHomeBottomView {

    public HomePageBottomView(Context context) {
        super(context);
    }

    public HomePageBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.home_page_bottom_view;
    }

    @Override
    public void initViews() {
        bottomContainer = findViewById(R.id.bottom_container);
        addFriendView = findViewById(R.id.add_friend_btn);
        sendMsgView = findViewById(R.id.send_msg_btn);
        delBlacklistView = findViewById(R.id.del_blacklist_btn);
        addGameFriendView = findViewById(R.id.add_game_friend_btn);
        shareView = findViewById(R.id.share_app_btn);
        addFriendView.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        delBlacklistView.setOnClickListener(this);
        addGameFriendView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }
}
