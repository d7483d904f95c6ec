package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.webview.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A league's page, as ButtonActionHandler opens it for a league button that is not live: the
 * league's title ("league_title") and a tab for each menu of its "league_item" (the menuList). A
 * menu's param is the channel it shows: the web page of a url channel, else the channel's news.
 */
public class LeagueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league);
        setTitle(getIntent().getStringExtra("league_title"));
        LeagueItem leagueItem = (LeagueItem) getIntent().getSerializableExtra("league_item");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<MenuInfo> menus = leagueItem == null ? new ArrayList<MenuInfo>()
                : parseMenuList(leagueItem.menuList, gameItem == null ? 0 : gameItem.f_gameId, leagueItem.id);

        ViewPager pager = (ViewPager) findViewById(R.id.league_pager);
        pager.setAdapter(new LeagueMenuAdapter(getSupportFragmentManager(), menus));
        ((TabLayout) findViewById(R.id.league_tabs)).setupWithViewPager(pager);
    }

    /** The league's menus in order, positions from 1; a malformed list keeps the menus read before. */
    private static List<MenuInfo> parseMenuList(String menuList, int gameId, long leagueId) {
        List<MenuInfo> menus = new ArrayList<>();
        if (TextUtils.isEmpty(menuList)) {
            return menus;
        }
        try {
            JSONArray array = new JSONArray(menuList);
            for (int i = 0; i < array.length(); i++) {
                menus.add(new MenuInfo(array.getJSONObject(i), gameId, leagueId, i + 1, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menus;
    }

    /** One page a menu, titled by the menu's name. */
    private static class LeagueMenuAdapter extends FragmentPagerAdapter {
        private final List<MenuInfo> menus;

        LeagueMenuAdapter(FragmentManager fm, List<MenuInfo> menus) {
            super(fm);
            this.menus = menus;
        }

        @Override
        public Fragment getItem(int position) {
            MenuInfo menu = menus.get(position);
            Channel channel = Channel.parse(menu.param);
            if (TextUtils.isEmpty(channel.channelName)) {
                channel.channelName = menu.name;
            }
            Bundle args = new Bundle();
            LeagueContentFragment page;
            if (Channel.isWebView(channel.type)) {
                args.putString("open_url", channel.url);
                args.putInt("game_ID", menu.gameId);
                WebViewFragment web = new WebViewFragment();
                // an embedded page: it opens its arguments' url and leaves the league's title bar
                web.setHideTitle(true);
                page = web;
            } else {
                args.putSerializable("channel", channel);
                page = new InformationFragment();
            }
            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menus.get(position).name;
        }
    }
}
