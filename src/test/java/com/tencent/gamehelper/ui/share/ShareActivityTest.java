/*
 * Exercises the share path in three steps. InfoDateFormatter.createShareProps builds a ShareProps
 * from a news entry's fields. ShareActivity.launch turns that ShareProps into an intent.
 * Robolectric's shadow of the application records that intent, so the test can read it without
 * running the activity. The tests also check that ShareProps keeps its two sets of field names in
 * step, and that showing a WeGame ShareDialog records a stat event. The plain Application in
 * @Config keeps the app's own application class out of these tests.
 */
package com.tencent.gamehelper.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gamehelper.ui.information.InfoDateFormatter;
import com.tencent.stat.StatService;
import com.tencent.wegame.common.share.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    @Test
    public void aNewsEntryIsHandedToTheShareScreenWithItsLinkAndDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // 42L comes back as the link's iInfoId and as the extras' infoId, "t42" as targetId, 7 as
        // commentAmount, and "comment.example" as the link's host. The empty string is the
        // summary.
        ShareProps props = InfoDateFormatter.createShareProps(app, 42L, "t42", false, true, 1, 7,
                "Title", "", "http://img.example/a.png", false, 3, 2, "comment.example", 5, 6);

        assertEquals("Title", props.shareTitle);
        // Without a summary the title is the text.
        assertEquals("Title", props.shareDesc);
        // Parsing the link checks the host and single query parameters, so the order of the
        // parameters in the URL does not matter.
        Uri link = Uri.parse(props.shareUrl);
        assertEquals("comment.example", link.getHost());
        assertEquals("42", link.getQueryParameter("iInfoId"));
        assertEquals("t42", link.getQueryParameter("targetId"));
        // The single image URL passed in yields exactly one image path.
        assertEquals(1, props.imagePaths.size());
        assertEquals(7, props.extras.getInt("commentAmount"));
        assertTrue(props.extras.getBoolean("isVideo"));

        // The launch starts from the application context, not from an activity. Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case, and the assertion on the flags checks for it.
        ShareActivity.launch(app, props, 1);

        // getNextStartedActivity returns the intent that the shadow recorded for the launch.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(props.shareTypes, started.getIntArrayExtra(ShareActivity.KEY_TYPES));
        assertEquals(props.shareUrl, started.getStringExtra(ShareActivity.KEY_URL));
        assertEquals(42L, started.getBundleExtra(ShareActivity.KEY_EXTRAS).getLong("infoId"));
        // The action passed as the third argument of launch arrives under KEY_ACTION.
        assertEquals(1, started.getIntExtra(ShareActivity.KEY_ACTION, 0));
    }

    @Test
    public void bothNamesOfTheShareFieldsCarryTheSameValues() {
        ShareProps props = new ShareProps();
        // The setter writes through to both the share* fields and the title, summary and targetUrl
        // fields.
        props.setShareInfo(new int[]{1}, "t", "d", "u", null, null);

        assertEquals(props.shareTitle, props.title);
        assertEquals(props.shareDesc, props.summary);
        assertEquals(props.shareUrl, props.targetUrl);
    }

    @Test
    public void theWegameShareDialogShowsAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty anonymous subclass makes an instance of ShareDialog without adding any
        // behaviour.
        ShareDialog dialog = new ShareDialog(activity) { };
        dialog.show();

        assertTrue(dialog.isShowing());
        // Only the last recorded event is checked, so show() must be what reported the
        // common_share event.
        List<String> events = StatService.getRecordedEvents();
        assertTrue(events.get(events.size() - 1).startsWith("event common_share"));
    }
}
