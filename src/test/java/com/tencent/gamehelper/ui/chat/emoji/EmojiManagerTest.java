/*
 * Builds EmojiManager's picker pages from the Robolectric application and checks them. Every
 * page's last item must be the delete key, and every other item must be an emoji with a picture
 * and bracketed text. The emoji counted across all pages must equal the size of the emoji map, and
 * EmojiHelper.toEmojiItem must map a code back to its emoji.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.EmojiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The picker pages end with the delete key (which the chat input takes as "delete", by its picture),
 * and an emoji link's code finds its emoji.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    @Test
    public void pagesEndWithTheDeleteKeyAndCodesFindTheirEmoji() {
        EmojiManager.EmojiPages pages = EmojiManager.getInstance(RuntimeEnvironment.getApplication()).getEmojiPages();
        assertTrue(pages.getRows().size() > 0);
        int emojis = 0;
        for (List<EmojiItem> page : pages.getRows()) {
            // A page holds at most PAGE_SIZE emoji plus the delete key appended at its end.
            assertTrue(page.size() <= EmojiManager.PAGE_SIZE + 1);
            assertEquals(R.drawable.face_del_ico_dafeult, page.get(page.size() - 1).resId);
            for (EmojiItem item : page.subList(0, page.size() - 1)) {
                assertTrue(item.code, item.resId != 0);
                assertTrue(item.text.startsWith("[") && item.text.endsWith("]"));
                emojis++;
            }
        }
        // The emoji counted across the pages must equal the number of entries in the map.
        assertEquals(pages.getEmojiMap().size(), emojis);

        EmojiItem first = pages.getRows().get(0).get(0);
        assertEquals(first.text, EmojiHelper.toEmojiItem(first.code).text);
        // An unknown code gives null, not an item.
        assertNull(EmojiHelper.toEmojiItem("no_such_emoji"));
    }
}
