/*
 * Builds a FloatWindow around a BattleInfoWindow in setUp and configures it in a set order. The
 * content goes in first, then the dismiss listener, collapsible mode, offset and level, then the
 * role ids, and the data comes last. The listener stores each dismiss's manualClose flag in the
 * closes list, so the tests can count the closes and check how each was flagged. The tests then
 * read the window's visibility and position, and the text it built from the camp lists.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Application;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The battle info over the game, put together as HelperService does: it shows once its data is
 * set, at the service's offset and level, marks the user's own roles, and a close by hand (the
 * close button, or a touch outside the collapsible window) reaches the dismiss listener as manual.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleInfoWindowTest {
    private Application app;
    private FloatWindow window;
    private BattleInfoWindow info;
    private final List<Boolean> closes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted so that the float window is allowed to show.
        ShadowSettings.setCanDrawOverlays(true);
        window = new FloatWindow(app);
        info = new BattleInfoWindow(app);
        window.setContent(info);
        window.setDismissListener(new FloatWindow.DismissListener() {
            @Override
            public void onDismiss(BaseWindowView view, boolean manualClose) {
                // The listener checks that the dismissed view is the content set on the window.
                assertSame(info, view);
                closes.add(manualClose);
            }
        });
        window.setCollapsible(true);
        window.setOffset(40);
        window.setLevel(4);
        // Role ids are set before setData, so the own role 7001 is known when the camps' text is
        // built.
        info.setRoleIds(new long[]{7001});
        info.setData(new JSONObject("{\"battleId\":\"b1\",\"camp1\":[{\"roleId\":7001,\"name\":\"我\",\"grade\":\"王者\"}],"
                + "\"camp2\":[{\"roleId\":8001,\"name\":\"对手\",\"grade\":\"星耀\"}]}"));
    }

    @Test
    public void settingTheDataShowsTheWindowWithTheOwnRoleMarked() {
        assertTrue(window.isVisible());
        float density = app.getResources().getDisplayMetrics().density;
        // The offset is in dp and converted with the display density. For example, 40 at density
        // 1.5 gives 60 px.
        assertEquals((int) (40 * density), window.getPosition().x);
        // Level 4 places the window at 4/10 of the screen height, multiplied before the integer
        // division. For example, 800 px gives y = 320.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels * 4 / 10, window.getPosition().y);
        TextView camp1 = info.getView().findViewById(R.id.battle_info_camp1);
        TextView camp2 = info.getView().findViewById(R.id.battle_info_camp2);
        // The own role's line starts with "★ ", and two spaces separate the name from the grade.
        // The other camp's role 8001 gets no mark.
        assertEquals("★ 我  王者", camp1.getText().toString());
        assertEquals("对手  星耀", camp2.getText().toString());
    }

    @Test
    public void closingByHandOrByATouchOutsideIsManual() {
        info.getView().findViewById(R.id.battle_info_close).performClick();
        assertFalse(window.isVisible());
        // reload() shows the window again, so the second close also starts from a visible window.
        info.reload();
        assertTrue(window.isVisible());
        // ACTION_OUTSIDE reaches the view because the window was made collapsible in setUp. The
        // other arguments of obtain are zero times, position and meta state.
        info.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(window.isVisible());
        assertEquals(2, closes.size());
        assertTrue(closes.get(0) && closes.get(1));
    }
}
