package com.tencent.gamehelper.rank;

import android.widget.TextView;

import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rank page, and how a rank row shows its place. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {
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

    @Test
    public void theRankPageFromTheMenuOffersBothListsAndAsksARoleWithoutSteamToBind() {
        app = new AppDriver().launch();
        app.signIn("10001");
        app.clickItem(R.id.lv_slider_menu, "排行榜");
        app.runUntil(PUBGRankActivity.class, 5000);
        app.run(2000);

        List<String> texts = app.shownTexts();
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.title_rank_friend)));
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.title_rank_global)));
        // the signed-in user's role has no Steam id: the friend list asks for one first
        assertTrue(app.dump(), texts.contains(app.current().getString(R.string.rank_go_stream)));
    }

    @Test
    public void theTopThreeGetAMedalAndTheRestTheirNumber() throws Exception {
        RankInfoItemView row = new RankInfoItemView(RuntimeEnvironment.getApplication(), false);
        TextView index = (TextView) row.findViewById(R.id.tv_index);

        row.bindData(new RankInfo(new JSONObject("{\"rank\":2,\"total\":9,\"value\":1800}")), RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
        assertEquals("", index.getText().toString());
        assertNotNull(index.getBackground());

        row.bindData(new RankInfo(new JSONObject("{\"rank\":4}")), RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
        assertEquals("4", index.getText().toString());
        assertNull(index.getBackground());
    }
}
