/*
 * Checks HomeConfigManager against one game stored through GameStorage in setUp: its menu config
 * gives three tabs known by button id, each with a type, page settings and the flag or tag from
 * its param, and its f_param names the default tab. The second test binds the manager to a Host's
 * fragment manager, asks for two tab pages in turn, and checks there is one page per tab id, that
 * only the selected one shows, and that binding another Host's manager leaves no current tab.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.DataTestEnv;
import com.tencent.gamehelper.storage.GameStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs: read from the game's menu config, one page a tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeConfigManagerTest {
    /**
     * Must equal the stored game's f_gameId, which setUp sets from it.
     */
    private static final int GAME = 20005;

    /** A host with the main screen's content frame. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the activity's views are built with it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The id main_content_frame makes this the frame the pages go into;
            // BaseContentFragmentTest adds its Page to the same frame.
            frame.setId(R.id.main_content_frame);
            setContentView(frame);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The data environment is set up for account "1001" before the game is stored.
        DataTestEnv.setUp("1001");
        GameItem game = new GameItem();
        game.f_gameId = GAME;
        game.f_isSelected = true;
        game.f_menu = true;
        // Each entry's param is itself a JSON string, escaped a second time; its flag or tag is
        // what getTabModule and getTabButton are asserted to return.
        game.f_menuConfig = "[{\"buttonId\":11,\"name\":\"资讯\",\"type\":10002,\"param\":\"{\\\"flag\\\":\\\"info\\\"}\"},"
                + "{\"buttonId\":12,\"name\":\"战绩\",\"type\":10015,\"backgroundIcon\":\"bg.png\",\"param\":\"{\\\"tag\\\":\\\"home_btn\\\"}\"},"
                + "{\"buttonId\":13,\"name\":\"消息\",\"type\":10020,\"param\":\"{\\\"flag\\\":\\\"msg_btn\\\"}\"}]";
        game.f_param = "{\"defaultTab\":11}";
        GameStorage.getInstance().addOrUpdate(game);
    }

    @Test
    public void aGamesTabsAndTheirSettingsComeFromItsMenuConfig() {
        HomeConfigManager config = HomeConfigManager.getInstance();
        List<ButtonInfo> tabs = config.getTabInfos(GAME);
        assertEquals(3, tabs.size());
        assertEquals("资讯", tabs.get(0).name);
        assertEquals("消息", tabs.get(2).name);

        // a tab is known by its button id: its page settings, module flag and report tag
        assertEquals("bg.png", config.getHomeConfig(GAME, 12).backgroundIcon);
        assertEquals(10015, config.getTabInfo(GAME, 12).type);
        // Lookups go by button id: 10015 is a tab's type here, not a button id, so it finds no
        // page settings.
        assertNull(config.getHomeConfig(GAME, 10015));
        assertEquals("msg_btn", config.getTabModule(GAME, 13).flag);
        assertEquals("home_btn", config.getTabButton(GAME, 12).tag);
        assertEquals(11, config.getDefaultTabId(GAME));
        // getTabIds holds type 10015 but not type 10002, though the config lists both.
        assertTrue(config.getTabIds().contains(10015));
        assertFalse(config.getTabIds().contains(10002));
        // A game that is not stored gives an empty list, not null.
        assertTrue(config.getTabInfos(12345).isEmpty());
    }

    @Test
    public void eachTabHasOnePageAndOnlyTheSelectedOneShows() {
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        HomeConfigManager config = HomeConfigManager.getInstance();
        config.bindFragmentManager(host.getSupportFragmentManager());
        config.reset();

        // Neither id is in the menu config; asking for 90002 after 90001 selects the second page
        // and hides the first.
        BaseContentFragment first = config.getFragment(90001);
        BaseContentFragment second = config.getFragment(90002);
        assertTrue(second.isVisible());
        assertTrue(first.isHidden());
        assertFalse(config.getTabState(90001).selected);
        assertTrue(config.getTabState(90002).selected);
        assertEquals(90002, config.getCurrentTabId());
        assertEquals(90002, second.getTabId());

        // going back shows the same page again rather than a new one
        assertSame(first, config.getFragment(90001));
        assertTrue(first.isVisible());
        assertTrue(second.isHidden());

        // another main screen starts with no pages
        config.bindFragmentManager(Robolectric.buildActivity(Host.class).setup().get().getSupportFragmentManager());
        assertNull(config.getCurrentTabState());
        config.release();
    }
}
