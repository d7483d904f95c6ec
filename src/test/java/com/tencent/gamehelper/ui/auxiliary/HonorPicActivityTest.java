/*
 * Robolectric tests for the honor picture picker and the honor photo pager. The picker test fills
 * the honor directory with three empty pictures of rising modification times and one non-picture
 * file. It starts the picker for a result from a plain activity, taps every grid cell and presses
 * done, then checks which paths come back and in what order. The two pager tests start
 * HonnerPagerActivity from intents that carry preview extras or carry none, and read its title,
 * buttons and page count. `WelcomeActivity.isCreated` is set before each test and cleared after
 * it.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.main.honor.HonnerPagerActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking honor pictures for a post: newest first, no more than the post has room for; the honor photo pager. */
@RunWith(RobolectricTestRunner.class)
public class HonorPicActivityTest {
    /**
     * `WelcomeActivity.isCreated` is static, so it is set before every test here and cleared again
     * afterwards; otherwise the value would carry over to later tests in the same JVM.
     */
    @Before
    public void startedFromWelcome() {
        WelcomeActivity.isCreated = true;
    }

    @After
    public void reset() {
        WelcomeActivity.isCreated = false;
    }

    @Test
    public void picksAtMostTheRoomLeftAndAnswersTheirPaths() throws Exception {
        // The timestamps are 1,000,000 ms times the index plus one. That gives old 1,000,000, mid
        // 2,000,000 and new 3,000,000, so newest-first order is new, mid, old.
        File dir = new File(DirManager.getHonorDir());
        String[] names = {"old.jpg", "mid.jpg", "new.jpg"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            new FileOutputStream(file).close();
            file.setLastModified(1000000L * (i + 1));
        }
        // A file that is not a jpg. The grid count of 3 asserted below shows that the picker
        // leaves it out.
        new FileOutputStream(new File(dir, "notes.txt")).close();

        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code 3 must come back on the started intent. The room of 2 is why the third
        // tap below adds nothing: three cells are tapped and only two paths return.
        HonorPicActivity.startForResult(post, 3, 2);
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(3, asked.requestCode);

        HonorPicActivity picker = Robolectric.buildActivity(HonorPicActivity.class, asked.intent).setup().get();
        GridView grid = picker.findViewById(R.id.honor_pic_grid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int position = 0; position < 3; position++) {
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(R.id.honor_pic_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // The result keeps newest-first order and stops at the room. Of the three taps, only
        // new.jpg and mid.jpg come back, as absolute paths under the `sharePicPath` extra.
        assertArrayEquals(new String[]{new File(dir, "new.jpg").getAbsolutePath(), new File(dir, "mid.jpg").getAbsolutePath()},
                data.getStringArrayExtra("sharePicPath"));
    }

    @Test
    public void theHonorPhotoPagerOpensOnTheAskedPictureWithReportAndEdit() {
        Intent intent = new Intent().putExtra("IMG_PREVIEW_DATA", new ArrayList<>(Arrays.asList(
                new ImgUri("1", "file:///honor/a.jpg"), new ImgUri("2", "file:///honor/b.jpg")))).putExtra("IMG_PREVIEW_INDEX", 1);
        HonnerPagerActivity pager = Robolectric.buildActivity(HonnerPagerActivity.class, intent).setup().get();
        // `IMG_PREVIEW_INDEX` 1 is the second of two pictures, and the title counts from one: "2 /
        // 2".
        assertEquals("2 / 2", ((TextView) pager.findViewById(R.id.position_title)).getText().toString());
        assertEquals("举报", ((TextView) pager.findViewById(R.id.button_report)).getText().toString());
        assertEquals("编辑", ((TextView) pager.findViewById(R.id.button_edit)).getText().toString());
    }

    @Test
    public void theHonorPhotoPagerStartedByNameWithoutPicturesShowsNoPage() {
        HonnerPagerActivity pager = Robolectric.buildActivity(HonnerPagerActivity.class, new Intent()).setup().get();
        // An intent with no `IMG_PREVIEW_DATA` extra still opens the screen, and its pager adapter
        // has zero pages.
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
