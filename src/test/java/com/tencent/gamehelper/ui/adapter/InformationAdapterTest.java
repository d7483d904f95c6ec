/*
 * Checks how InformationAdapter maps InformationBean entries to list rows and view types under a
 * plain Application. The helper sets each bean's f_type with InfoData.getItemType from a channel
 * type and an info type. The adapter is then built over a normal-channel config, and the row
 * count, view types and items are read back by position.
 */
package com.tencent.gamehelper.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InformationAdapterTest {

    private static InformationBean entry(String infoType, String channelType) {
        InformationBean bean = new InformationBean();
        bean.f_infoType = infoType;
        // The adapter reads the precomputed f_type; the third test sets f_type directly and skips
        // this step.
        bean.f_type = InfoData.getItemType(channelType, infoType);
        return bean;
    }

    private static InformationAdapter adapter(List<InformationBean> list) {
        InfoConfig config = new InfoConfig();
        config.channel = new Channel();
        // The config's channel is always normal, even where entries were typed for a video
        // channel. The fourth row's playable type therefore comes from the bean's own f_type.
        config.channel.type = Channel.TYPE_NORMAL;
        config.infoList = list;
        return new InformationAdapter(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void eachEntryIsARowOfTheViewTypeItsInfoTypeNames() {
        List<InformationBean> list = new ArrayList<>();
        // An empty info type yields a normal row.
        list.add(entry("", Channel.TYPE_NORMAL));
        list.add(entry("pics", Channel.TYPE_NORMAL));
        list.add(entry("video", Channel.TYPE_NORMAL));
        list.add(entry("unknown", Channel.TYPE_VIDEO));
        InformationAdapter adapter = adapter(list);

        assertEquals(4, adapter.getCount());
        assertEquals(InfoData.TYPE_NORMAL, adapter.getItemViewType(0));
        assertEquals(InfoData.TYPE_MULTI_PIC, adapter.getItemViewType(1));
        assertEquals(InfoData.TYPE_PLAYABLE_VIDEO, adapter.getItemViewType(2));
        // An unknown type in a video channel still plays inline.
        assertEquals(InfoData.TYPE_PLAYABLE_VIDEO, adapter.getItemViewType(3));
        assertSame(list.get(1), adapter.getItem(1));
    }

    @Test
    public void aListOfVideoPairsShowsTwoEntriesARow() {
        List<InformationBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(entry("videos", Channel.TYPE_VIDEO));
        }
        InformationAdapter adapter = adapter(list);

        // Five entries pair up into rows of two, two and one, giving 3 rows. The last row's item
        // is the fifth entry, at list index 4.
        assertEquals(3, adapter.getCount());
        assertEquals(InfoData.TYPE_VIDEO_PAIR, adapter.getItemViewType(2));
        assertSame(list.get(4), adapter.getItem(2));
    }

    @Test
    public void theHeroEntryKeepsItsTypeAndOutOfRangeTypesFallBackToNormal() {
        List<InformationBean> list = new ArrayList<>();
        InformationBean hero = new InformationBean();
        hero.f_type = InfoData.TYPE_HERO_ENTRY;
        list.add(hero);
        InformationBean odd = new InformationBean();
        // 42 lies outside the adapter's view types, so the row falls back to normal.
        odd.f_type = 42;
        list.add(odd);
        InformationAdapter adapter = adapter(list);

        assertEquals(InfoData.TYPE_HERO_ENTRY, adapter.getItemViewType(0));
        assertEquals(InfoData.TYPE_NORMAL, adapter.getItemViewType(1));
    }
}
