package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TitleNavMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news list that InfoActivity opens: for a button of the home page (its param names the
 * channel) or for a tag of a news entry (KEY_INFORMATION_TAGS), and the main screen's news tab
 * for its tab button, as ButtonActionHandler hands a button to InfoActivity. It holds an
 * InformationFragment for that channel; as the tab, under a title bar with the nav menu (the
 * drawer) and the tab's channels: its own, then its children's entries.
 */
public class InfoFragment extends BaseContentFragment {
    private int containerId = View.generateViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt("containerId", containerId);
        }
        frame.setId(containerId);
        if (getTabId() == 0) {
            return frame;
        }
        // the main screen's tab: its title bar over the list
        LinearLayout page = (LinearLayout) inflater.inflate(R.layout.fragment_info_tab, container, false);
        page.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        ButtonInfo tab = getTabId() == 0 || game == null ? null : HomeConfigManager.getInstance().getTabInfo(game.f_gameId, getTabId());
        if (tab != null) {
            intent = new Intent().putExtra("eventId", tab.eventId).putExtra("modId", tab.modId)
                    .putExtra("KEY_HOMEPAGEFUNCTION_PARAM", String.valueOf(tab.param)).putExtra("KEY_INFORMATION_BUTTON_ID", tab.buttonId)
                    .putExtra("KEY_INFORMATION_TITLE", tab.name);
            ((TitleNavMenu) view.findViewById(R.id.tgt_title_nav_menu)).bindActivity(getActivity());
            addChannel((ViewGroup) view.findViewById(R.id.info_channels), tab, game);
            for (int i = 0; tab.children != null && i < tab.children.length(); i++) {
                addChannel((ViewGroup) view.findViewById(R.id.info_channels), new ButtonInfo(tab.children.optJSONObject(i)), game);
            }
        }
        Channel channel = channelOf(intent);
        if (!TextUtils.isEmpty(channel.channelName)) {
            activity.setTitle(channel.channelName);
        }
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putInt("eventId", intent.getIntExtra("eventId", 0));
        args.putInt("modId", intent.getIntExtra("modId", 0));
        InformationFragment fragment = new InformationFragment();
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** A channel of the tab in its title bar: the first is the tab's own, listed below; a child's opens as its button does. */
    private void addChannel(ViewGroup channels, final ButtonInfo button, final GameItem game) {
        TextView text = new TextView(channels.getContext());
        text.setText(button.name);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setTextColor(channels.getChildCount() == 0 ? 0xFFF5A623 : 0xFF666666);
        text.setPadding(DisplayUtil.dp2px(channels.getContext(), 12), 0, DisplayUtil.dp2px(channels.getContext(), 12), 0);
        if (channels.getChildCount() > 0) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ButtonActionHandler.dispatchAction(getActivity(), game, button);
                }
            });
        }
        channels.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The channel named by the intent: a tag's entries, or the channel of a button's param. */
    static Channel channelOf(Intent intent) {
        Channel channel = new Channel();
        channel.type = Channel.TYPE_NORMAL;
        channel.cache = false;
        if (intent.getBooleanExtra("KEY_INFORMATION_TAGS", false)) {
            JSONObject param = parse(intent.getStringExtra("tagParam"));
            channel.channelId = param.optLong("tagId");
            channel.channelName = param.optString("tagName");
            channel.buttonType = 4;
            channel.param = param.toString();
        } else {
            JSONObject param = parse(intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM"));
            channel.channelId = param.optLong("channelId", intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", 0));
            channel.channelName = intent.getStringExtra("KEY_INFORMATION_TITLE");
            String type = param.optString("type");
            if (!TextUtils.isEmpty(type)) {
                channel.type = type;
            }
            channel.param = param.toString();
        }
        return channel;
    }

    private static JSONObject parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }
}
