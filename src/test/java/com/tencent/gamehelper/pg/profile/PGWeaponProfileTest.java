/*
 * Drives the app through AppDriver against BackendServer, which is started once for the class. It
 * signs in as 10001 and opens the weapon profile from the side menu, waiting for the weapon
 * classes and names. It then opens M416's detail, picks AKM to compare, and waits until both names
 * show. tearDown finishes the activities the test started.
 */
package com.tencent.gamehelper.pg.profile;

import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertTrue;

/** The weapon profile from the menu: the server's weapons by class, a weapon's detail, and comparing it with another. */
@RunWith(RobolectricTestRunner.class)
public class PGWeaponProfileTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    /**
     * Clicks the last child of nav_right_buttons on the current screen, then runs the app for 500
     * ms so the next screen can start.
     */
    private void clickLastNavButton() {
        LinearLayout buttons = (LinearLayout) app.current().findViewById(R.id.nav_right_buttons);
        View button = buttons.getChildAt(buttons.getChildCount() - 1);
        button.performClick();
        app.run(500);
    }

    @Test
    public void aWeaponFromTheListOpensItsDetailAndIsComparedWithAnother() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "武器资料");
        app.runUntil(PGProfileActivity.class, 5000);
        app.waitFor("the weapons by class", () -> app.shownTexts().containsAll(Arrays.asList("AR", "M416", "Sniper")));

        app.clickItem(android.R.id.list, "M416");
        app.runUntil(PGWeaponDetailActivity.class, 5000);
        app.waitFor("the weapon's detail", () -> app.shownTexts().contains("M416"));

        // From the detail, the last nav button leads to the list of weapons to compare with.
        clickLastNavButton();
        app.runUntil(PGWeaponCompareSelectActivity.class, 5000);
        app.waitFor("the weapons to compare with", () -> app.shownTexts().contains("AKM"));
        app.clickItem(android.R.id.list, "AKM");
        // After AKM is picked, the same button opens the comparison of the two weapons.
        clickLastNavButton();
        app.runUntil(PGWeaponCompareActivity.class, 5000);

        app.waitFor("both weapons compared", () -> app.shownTexts().containsAll(Arrays.asList("M416", "AKM")));
    }
}
