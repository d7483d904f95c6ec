/*
 * Tests the React Native host page: the intent RNHostActivity.start builds, the level badge and
 * menu entry that open the level page, the script that toggles the side menu button, a page bundle
 * loading into the base bundle's bridge, and the status reported when a bundle can't be fetched.
 * Three tests run the full app through AppDriver against a local BackendServer. They stop the
 * server and clear every system property they set in finally, because both outlive a test. The
 * other tests use a bare Activity and read the intent it started through its shadow.
 */
package com.tencent.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.k;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.TestMainApplication;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.rn.base.BaseBundleLoader;
import com.tencent.rn.base.BundleInfo;
import com.tencent.rn.interfaces.PlatformInterface;
import com.tencent.rn.mischneider.MSREventBridgePackage;
import com.tencent.rn.update.RNUpgradeManager;
import com.tencent.stat.StatConfig;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNHostActivityTest {

    @Test
    public void aPageIsOpenedWithItsComponentBundleAndParam() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // start starts RNHostActivity with the extras mainComponent, moduleUri and param, as the
        // asserts below read them back.
        RNHostActivity.start(activity, "BattleList", "assets://Base.jsbundle", "{\"a\":1}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNHostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("BattleList", started.getStringExtra("mainComponent"));
        assertEquals("assets://Base.jsbundle", started.getStringExtra("moduleUri"));
        assertEquals("{\"a\":1}", started.getStringExtra("param"));
    }

    @Test
    public void aPageWithoutAComponentOrBundleIsNotOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // An empty component name fails with an AssertionError and starts nothing.
            RNHostActivity.start(activity, "", "assets://Base.jsbundle", null);
            fail();
        } catch (AssertionError expected) {
            assertEquals(" mainComponentName can not be empty", expected.getMessage());
        }
        try {
            // A null bundle URI fails the same way, with its own message.
            RNHostActivity.start(activity, "BattleList", null, null);
            fail();
        } catch (AssertionError expected) {
            assertEquals(" moduleUri can not be empty", expected.getMessage());
        }
        // Neither failed call started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLevelBadgeOpensTheLevelPageOnceWhenTheStatsSwitchIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View badge = new View(activity);
        // The stats switch is read from a system property keyed with the current game id, so it is
        // cleared in finally to keep it from leaking into other tests.
        System.setProperty(StatConfig.CUSTOM_PROPERTY, "enable_level_rn_" + GameInitializer.getInstance().getGameId() + "=true");
        try {
            ComNickNameGroup.setLevelClickListener(activity, badge, "https://h5.example/level.html");
            badge.performClick();
            assertEquals("PUBGUserLevelApp", shadowOf(activity).getNextStartedActivity().getStringExtra("mainComponent"));
            // A second poll returns null, so one click started exactly one activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            System.clearProperty(StatConfig.CUSTOM_PROPERTY);
        }
    }

    /** The page's script shows the side menu's button on the React Native host, then hides it again. */
    @Test
    @Config(application = TestMainApplication.class)
    public void theScriptHidesTheSliderButtonItShowed() throws Exception {
        // Unlike the level test, no seed file is passed to the server.
        AppDriver.startServer(null);
        AppDriver app = new AppDriver().launch();
        try {
            app.signIn("10001");
            // the page's bundle is kept from an earlier visit, so the host starts it at once
            String bundle = new BundleInfo("assets://BattleList.jsbundle").getCachePath();
            new java.io.File(bundle).getParentFile().mkdirs();
            Files.write(Paths.get(bundle), "AppRegistry.registerComponent('BattleList', () => List);".getBytes(StandardCharsets.UTF_8));
            android.os.Bundle extras = new android.os.Bundle();
            extras.putString("mainComponent", "BattleList");
            extras.putString("moduleUri", "assets://BattleList.jsbundle");
            app.startActivity(RNHostActivity.class.getName(), extras);
            // runUntil advances the app until an RNHostActivity is in front, waiting at most 5000
            // ms.
            RNHostActivity host = app.runUntil(RNHostActivity.class, 5000);
            ReactApplicationContext context = new ReactApplicationContext(host);
            // React Native's host hands its modules the activity in front
            context.setCurrentActivity(host);
            // PlatformInterface reaches the host through the context's current activity set just
            // above.
            PlatformInterface platform = new PlatformInterface(context);
            View button = host.findViewById(R.id.base_activity_show_slider);

            // showSliderMenu with 1 shows the button and with 0 hides it. run(200) lets queued
            // work run before the visibility is read.
            platform.showSliderMenu(1, 0);
            app.run(200);
            assertEquals(View.VISIBLE, button.getVisibility());

            platform.showSliderMenu(0, 0);
            app.run(200);
            assertEquals(View.GONE, button.getVisibility());
        } finally {
            app.finishAll();
            BackendServer.stop();
        }
    }

    /** A page that opens once the base bundle has loaded, before the React context exists, loads into the base bundle's bridge. */
    @Test
    public void aPageOpenedBeforeTheContextExistsLoadsIntoTheBaseBundlesBridge() {
        BaseBundleLoader loader = new BaseBundleLoader(RuntimeEnvironment.getApplication(), "assets://Base.jsbundle");
        CatalystInstanceImpl instance = new CatalystInstanceImpl();
        loader.a(instance);
        final ReactInstanceManager manager = new ReactInstanceManager();
        // The page is loaded through a host built around the manager made above.
        loader.loadBundle(new ReactNativeHost() {
            public ReactInstanceManager a() { return manager; }
            public boolean b() { return true; }
            public boolean j() { return false; }
        }, "assets://BattleList.jsbundle", false);
        // The base bundle and then the page's bundle were both loaded into the one instance passed
        // to the loader.
        assertEquals(Arrays.asList("assets://Base.jsbundle", "assets://BattleList.jsbundle"), instance.getLoadedScripts());
    }

    /** A page whose bundle cannot be fetched (the CDN unreachable) is told so, not left loading. */
    @Test
    @Config(application = TestMainApplication.class)
    public void aBundleThatCannotBeFetchedIsReportedToThePage() throws Exception {
        // Opening and closing a socket on port 0 gives a local port that nothing listens on.
        // Pointing the HTTPS proxy at it makes the fetch fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
            // Whichever callback fires puts its answer on the queue, so this thread can wait for
            // it.
            RNUpgradeManager.getInstance().upgradeBundle(new BundleInfo("assets://Unfetched.jsbundle"), new RNUpgradeManager.UpgradeCallback() {
                @Override
                public void onUpdated(boolean notModified, String localPath) {
                    answers.add("updated");
                }

                @Override
                public void onStatus(RNUpgradeManager.StatusCode code, String msg, String localPath) {
                    answers.add(code);
                }
            });
            // With the fetch failing and nothing cached, the status NO_CACHE is expected within 20
            // seconds.
            assertEquals(RNUpgradeManager.StatusCode.NO_CACHE, answers.poll(20, TimeUnit.SECONDS));
        } finally {
            // The proxy properties are JVM-wide, so they are cleared even if the assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * The level entry of the side menu: the user's head picture carries a level and a score page.
     * With the stats server's switch enable_level_rn_<game> off the name opens the score page in
     * the web view; with it on, the level page in the React Native host, which fetches its bundle
     * from the CDN (the stand-in, through the JVM's proxy setting), unpacks it and starts the app.
     */
    @Test
    @Config(application = TestMainApplication.class)
    public void theMenusLevelEntryOpensTheLevelPageInTheHostWhenTheStatsSwitchIsOn() throws Exception {
        AppDriver.startServer("src/test/resources/info-level-seed.json");
        AppDriver app = new AppDriver().launch();
        try {
            app.signIn("10001");
            // the name opens the level pages once the user's card (with its level) has come from the server
            for (int i = 0; i < 60 && !app.current().findViewById(R.id.slide_left_name).hasOnClickListeners(); i++) {
                app.run(250);
            }
            app.click(R.id.slide_left_name);
            Activity page = app.runUntil(WebViewActivity.class, 15000);
            // With the switch off, the web view opens with the level URL.
            assertEquals("https://h5.example/level.html", page.getIntent().getStringExtra("open_url"));
            page.finish();
            // Closing the web page returns to the main screen before the second click.
            app.runUntil(MainActivity.class, 15000);

            // Turning the switch on for game 20005 and routing HTTPS through the server's tunnel
            // port sends the next click to the React Native host, which fetches its bundle through
            // that server.
            System.setProperty(StatConfig.CUSTOM_PROPERTY, "enable_level_rn_20005=true");
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(BackendServer.tunnelPort()));
            app.click(R.id.slide_left_name);
            RNHostActivity host = app.runUntil(RNHostActivity.class, 15000);

            assertEquals("PUBGUserLevelApp", host.getIntent().getStringExtra("mainComponent"));
            assertEquals("assets://PUBGUserLevelApp.jsbundle", host.getIntent().getStringExtra("moduleUri"));
            ViewGroup content = host.findViewById(R.id.base_activity_container_view);
            // Checks the container's last child up to 60 times at 250 ms each until it is a
            // ReactRootView.
            for (int i = 0; i < 60 && !(content.getChildAt(content.getChildCount() - 1) instanceof ReactRootView); i++) {
                app.run(250);
            }
            ReactRootView root = (ReactRootView) content.getChildAt(content.getChildCount() - 1);
            assertEquals("PUBGUserLevelApp", root.getModuleName());
            String bundle = new BundleInfo("assets://PUBGUserLevelApp.jsbundle").getCachePath();
            // The fetched bundle was unpacked to its cache path with exactly this script text.
            assertEquals("AppRegistry.registerComponent('PUBGUserLevelApp', () => Level);",
                    new String(Files.readAllBytes(Paths.get(bundle)), StandardCharsets.UTF_8));
            // the app's bundle loader loads the page's bundle into the bridge of the context made at the app's start
            List<String> loaded = host.getReactInstanceManager().j().a().getLoadedScripts();
            // The base bundle loads first, then the page's bundle from its cache path.
            assertEquals(Arrays.asList("assets://Base.jsbundle", bundle), loaded);
            // Index 1 of the manager's packages holds the event bridge package.
            assertTrue(((k) host.getReactInstanceManager()).getPackages().get(1) instanceof MSREventBridgePackage);
            // back leaves the page
            host.onBackPressed();
            assertTrue(host.isFinishing());
        } finally {
            // The pages, the server and all three system properties are undone even if an
            // assertion fails.
            app.finishAll();
            BackendServer.stop();
            System.clearProperty(StatConfig.CUSTOM_PROPERTY);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
