/*
 * Checks that PGBattleData.parse reads a role card JSON and that PGBattleItem.buildItems turns it
 * into adapter rows: first a season preview row, then one row per battle record in order. It also
 * checks that input that is null or not JSON gives null at both steps instead of throwing.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The role card JSON behind the PUBG battle tab, and the rows built from it. */
@RunWith(RobolectricTestRunner.class)
public class PGBattleDataTest {

    @Test
    public void theSeasonPreviewComesFirstThenOneRowPerBattle() {
        // Everything sits under "data"; the first record has type 2, and the second has no type
        // field, so it exercises the default.
        PGBattleData data = PGBattleData.parse("{\"data\":{\"seasonName\":\"S3\",\"stats\":[{\"label\":\"KD\",\"value\":\"2.1\"}],"
                + "\"battleRecords\":[{\"type\":2,\"modeName\":\"Duo\",\"credit\":\"+12\"},{\"modeName\":\"Solo\"}]}}");

        List<PGBattleAdapter.PGBattleItem> items = PGBattleAdapter.PGBattleItem.buildItems(data);

        // One season preview row plus one row for each of the two records gives 3.
        assertEquals(3, items.size());
        assertEquals(PGBattleAdapter.PGBattleItem.ITEM_TYPE_SEASON_PREVIEW, items.get(0).type);
        assertEquals("S3", items.get(0).seasonData.seasonName);
        assertEquals("KD", items.get(0).seasonData.stats.get(0).label);
        assertEquals(PGBattleAdapter.PGBattleItem.ITEM_TYPE_BATTLE_RECORD, items.get(1).type);
        assertEquals("Duo", items.get(1).battleRecord.modeName);
        assertEquals(2, items.get(1).battleRecord.type);
        // a record without a type gets the first mode family's badge
        assertEquals(1, items.get(2).battleRecord.type);
    }

    @Test
    public void aRoleWithoutACardHasNoBattleRows() {
        // A missing or unparsable card gives null rather than an exception, and buildItems passes
        // that null on.
        assertNull(PGBattleData.parse(null));
        assertNull(PGBattleData.parse("not json"));
        assertNull(PGBattleAdapter.PGBattleItem.buildItems(null));
    }
}
