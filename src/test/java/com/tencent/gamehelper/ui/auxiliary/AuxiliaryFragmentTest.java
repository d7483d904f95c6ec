/*
 * Hosts AuxiliaryFragment in a bare BaseActivity, reads its grid through the adapter, finds the
 * call-shield cell by item type and clicks its switch. The click's effects are checked in three
 * places: the static switch in HonorCaptureUtil, the multi-process preference, and the next
 * activity the host starts.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.honor_img.AuxiliaryItem;
import com.tencent.honor_img.HonorCaptureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The assistant page: its grid of switches in rows of three, and turning the call shield on, which
 * is saved for the game's process and sends the user to the phone permission help.
 */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryFragmentTest {
    @Before
    public void startedFromWelcome() {
        // isCreated is static, so it is set before every test and reset after it, to keep the
        // value from carrying into other tests.
        WelcomeActivity.isCreated = true;
    }

    @After
    public void reset() {
        WelcomeActivity.isCreated = false;
    }

    @Test
    public void turningTheCallShieldOnSavesItAndOpensThePhoneHelp() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AuxiliaryFragment page = new AuxiliaryFragment();
        // commitNow adds the view at once, and idling the main looper runs any work posted during
        // creation before the grid is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        GridView grid = page.getView().findViewById(R.id.function_grid);
        assertEquals(9, grid.getAdapter().getCount());
        // The last of the nine cells is null, so the items are padded with an empty cell to a
        // count that is a multiple of three.
        assertNull(grid.getAdapter().getItem(8));
        int callShield = -1;
        // The loop does not stop early, so the last matching index wins; callShield stays -1 if no
        // item matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            AuxiliaryItem item = (AuxiliaryItem) grid.getAdapter().getItem(i);
            if (item != null && item.type == AuxiliaryItem.TYPE_CALL_SHIELD) {
                callShield = i;
            }
        }
        View cell = grid.getAdapter().getView(callShield, null, grid);
        CheckBox box = cell.findViewById(R.id.aux_switch);
        assertFalse(box.isChecked());
        // Activities started during setup are cleared, so the next started activity has to come
        // from the click.
        shadowOf(host).clearNextStartedActivities();

        box.performClick();

        assertTrue(box.isChecked());
        assertTrue(HonorCaptureUtil.callShieldSwitch);
        assertTrue(MultiProcessPrefUtil.getBoolean("shield_phone"));
        Intent help = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help URL is also the failure message; only its perm_type parameter is checked.
        assertTrue(help.getStringExtra("open_url"), help.getStringExtra("open_url").contains("perm_type=4"));
    }
}
