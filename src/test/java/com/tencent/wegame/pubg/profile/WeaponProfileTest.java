/*
 * Robolectric tests that start BackendServer before each test and stop it after. They either ask
 * ProfileManager for weapon details or build the compare screens directly, using AppDriver.waitFor
 * to run the main looper until the server's answer shows. Details arrive as EventBus events, which
 * DetailListener gathers under its own lock while the test thread reads them. Each test clears
 * that list before a request, so the wait only sees the new answer. Two view helpers walk the view
 * tree to find rows and vote labels by their text.
 */
package com.tencent.wegame.pubg.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.AppDriver;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.ImageComponent;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.listview.Pull2RefreshStickyListView;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.pubg.profile.uicomponents.radarview.RadarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * Weapon profiles' rules against the server stand-in (WegameJobsTest compares two weapons from the
 * app's start): a weapon's detail comes with its class and the attachments it names, the weapon
 * a comparison starts from can't be picked again, and a vote moves between the two weapons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeaponProfileTest {
    /** Runs the main looper while the screens the tests build themselves wait for the server. */
    private final AppDriver driver = new AppDriver();

    /**
     * Gathers every detail event; onDetail and the test's reads lock the same instance.
     */
    public static class DetailListener {
        final List<Map<String, Object>> details = new ArrayList<>();

        @EventSubscribe(topic = "TOPIC_Get_Weapon_Detail_Data")
        public synchronized void onDetail(Map<String, Object> data) {
            details.add(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DirManager.init(app);
        BackendServer.start(0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Depth-first walk in layout order, parent before children, with the root included.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Text views whose text equals the string, in the walk's order, so index 0 is the earliest in
     * the tree. contentEquals compares characters, so styled text matches too.
     */
    private static List<TextView> texts(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<TextView> matching = new ArrayList<>();
        for (View v : views) {
            if (text.contentEquals(((TextView) v).getText())) {
                matching.add((TextView) v);
            }
        }
        return matching;
    }

    @Test
    public void weaponDetailCarriesItsClassOrderAndAttachments() throws Exception {
        ProfileConfig config = ProfileConfig.getDefaultInstance();
        DetailListener listener = new DetailListener();
        EventBus.getInstance().register(listener);
        try {
            // Asks with the config's data address and its cache keys for details and attachments.
            ProfileManager.getInstance().requestWeaponDetail("Kar98k", config.getJsonBaseUrl(),
                    config.getWeaponDetailCacheKey(), config.getAccessoryCacheKey());
            driver.waitFor(() -> {
                synchronized (listener) {
                    return !listener.details.isEmpty();
                }
            });
            Map<String, Object> kar = listener.details.get(0);
            // A result of 0 together with weapon fields is the found case; compare the lone result
            // checked below.
            assertEquals(0, kar.get("result"));
            assertEquals("Sniper", kar.get("Type"));
            // "同类对比" (same-class comparison) holds one entry. "顺序" (order) maps the base-attribute
            // group to its attribute order.
            assertEquals(1, ((List<?>) kar.get("同类对比")).size());
            assertEquals(Arrays.asList("Ammo", "Hit Damage", "Firing rate"),
                    ((Map<?, ?>) kar.get("顺序")).get("基础属性Order"));
            // The detail's attachment id resolves through getItemDetail, so the attachment data
            // came with the detail.
            assertEquals("8x Scope", ProfileManager.getInstance().getItemDetail((String) kar.get("Attachments1ID")).get("Name"));

            // A weapon the data does not hold gives the result alone: the screen's no-data state.
            synchronized (listener) {
                // Cleared under the lock, so the wait below only ends on Groza's answer.
                listener.details.clear();
            }
            ProfileManager.getInstance().requestWeaponDetail("Groza", config.getJsonBaseUrl(),
                    config.getWeaponDetailCacheKey(), config.getAccessoryCacheKey());
            driver.waitFor(() -> {
                synchronized (listener) {
                    return !listener.details.isEmpty();
                }
            });
            // The last event holds one key, the result, and no weapon fields.
            assertEquals(1, listener.details.get(listener.details.size() - 1).size());
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }

    @Test
    public void aFailedLoadFromAnotherAddressDoesNotLoseTheWeaponsOfTheFirst() throws Exception {
        ProfileConfig config = ProfileConfig.getDefaultInstance();
        DetailListener listener = new DetailListener();
        EventBus.getInstance().register(listener);
        try {
            // A good address, one that fails, then the good one again.
            String[] prefixes = {config.getJsonBaseUrl(), "http://static-cdn.example/app/none/", config.getJsonBaseUrl()};
            // Each round clears the list and waits for one event; the failing address also ends
            // its wait with an event.
            for (String prefix : prefixes) {
                synchronized (listener) {
                    listener.details.clear();
                }
                ProfileManager.getInstance().requestWeaponDetail("M416", prefix,
                        config.getWeaponDetailCacheKey(), config.getAccessoryCacheKey());
                driver.waitFor(() -> {
                    synchronized (listener) {
                        return !listener.details.isEmpty();
                    }
                });
            }
            // The address that failed in between has no data; the first one still has M416.
            assertEquals("AR", listener.details.get(0).get("Type"));
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }

    @Test
    public void theOpenWeaponCannotBePickedAndAVoteMovesBetweenTheTwo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PUBGWeaponCompareSelectActivity.class)
                .putExtra("name", "M416");
        PUBGWeaponCompareSelectActivity select = Robolectric.buildActivity(PUBGWeaponCompareSelectActivity.class, intent)
                .setup().get();
        Pull2RefreshStickyListView list = select.findViewById(android.R.id.list);
        final ListView rows = list.getRefreshableView().getWrappedList();
        driver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        PUBGWeaponCompareSelectActivity.WeaponListAdapter adapter =
                (PUBGWeaponCompareSelectActivity.WeaponListAdapter) list.getRefreshableView().getAdapter();
        // Builds the header for position 2 and reads it through the Component kept in its tag.
        Component sniperHeader = (Component) adapter.getHeaderView(2, null, rows).getTag();
        assertEquals("Sniper", ((TextView) sniperHeader.findComponent("type").getView()).getText().toString());

        // The weapon the screen was opened with can't be picked against itself.
        rows.performItemClick(rows, 0, 0);
        // Row 0, the weapon the screen was opened with, stays disabled after its click.
        assertEquals("common_checkbox_disable", check(adapter, rows, 0));
        LinearLayout navButtons = select.findViewById(ResourceIds.ViewIds.nav_right_buttons);
        // The OK button is the last of the right-hand nav buttons.
        View ok = navButtons.getChildAt(navButtons.getChildCount() - 1);
        ok.performClick();
        // With no weapon picked, OK starts nothing.
        assertNull(shadowOf(select).getNextStartedActivity());

        rows.performItemClick(rows, 1, 0);
        assertEquals("common_checkbox_checked", check(adapter, rows, 1));
        // Row 1 is checked while row 2 stays unchecked.
        assertEquals("common_checkbox_normal", check(adapter, rows, 2));
        ok.performClick();
        // OK passes the opened weapon as nameA and the picked one as nameB.
        Intent compareIntent = shadowOf(select).getNextStartedActivity();
        assertEquals("M416", compareIntent.getStringExtra("nameA"));
        assertEquals("AKM", compareIntent.getStringExtra("nameB"));

        PUBGWeaponCompareActivity compare = Robolectric.buildActivity(PUBGWeaponCompareActivity.class, compareIntent)
                .setup().get();
        final View content = compare.findViewById(ResourceIds.ViewIds.root);
        // One "赞" (like) label per weapon; index 0 is A's, the first in the tree.
        driver.waitFor(() -> texts(content, "赞").size() == 2);
        TextView voteA = texts(content, "赞").get(0);
        voteA.performClick();
        // A liked label reads "已赞" (liked) and is selected.
        driver.waitFor(() -> texts(content, "已赞").size() == 1);
        assertTrue(texts(content, "已赞").get(0) == voteA && voteA.isSelected());

        // A vote for the other weapon moves it there; the server keeps one vote per voter.
        TextView voteB = texts(content, "赞").get(0);
        voteB.performClick();
        // The wait also needs the one liked label to be B's, so A's has gone back to "赞".
        driver.waitFor(() -> texts(content, "已赞").size() == 1 && texts(content, "已赞").get(0) == voteB);
        // BackendServer.posted() holds what the app sent; it includes vote=AKM.
        assertTrue(BackendServer.posted().toString().contains("vote=AKM"));
    }

    @Test
    public void aTabOfATypeTheAppDoesNotKnowOpensAsAPlainList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PUBGProfileMainFragment main = new PUBGProfileMainFragment();
        // commitNow attaches the fragment at once, so setProfileItems runs on an added fragment.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        ProfileItem vehicles = new ProfileItem();
        // Type 6 with a vehicle category; the assert expects a plain ProfileListFragment for it.
        vehicles.type = 6;
        vehicles.title = "Vehicles";
        vehicles.category = "vehicle";
        main.setProfileItems(new ArrayList<>(Arrays.asList(vehicles)));
        // Runs the child fragment work queued on the main looper before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getChildFragmentManager().getFragments().get(0) instanceof ProfileListFragment);
    }

    /**
     * Builds the row at that position with no view to reuse and returns its check image's src:
     * "common_checkbox_disable", "common_checkbox_checked" or "common_checkbox_normal".
     */
    private static String check(PUBGWeaponCompareSelectActivity.WeaponListAdapter adapter, ListView rows, int position) {
        Component item = (Component) adapter.getView(position, null, rows).getTag();
        return ((ImageComponent) item.findComponent("weapon_compare_check")).src;
    }
}
