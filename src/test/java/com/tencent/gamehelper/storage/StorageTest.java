/*
 * Exercises the per-user storage layer under a plain Application. Each test signs in user 1001
 * through DataTestEnv, writes through the RoleStorage, GameStorage or SessionStorage singletons,
 * and reads back through RoleManager, GameManager or raw SQL. The checks cover update versus
 * insert on a repeated key, the ordering of selected games, the events posted after writes, and
 * the separation of data by signed-in user.
 */
package com.tencent.gamehelper.storage;

import android.app.Application;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A plain Application replaces the app's own, so the app's start-up code does not run and
 * DataTestEnv has to point the singletons at it instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test: it re-points the singletons at this test's application, closes
        // StorageManager and signs in user 1001.
        DataTestEnv.setUp("1001");
    }

    /**
     * Every role gets the same uin, so a second role(11, 20001, ...) matches the first one on role
     * id, uin and game, which lets the tests produce an update.
     */
    private static Role role(long roleId, int gameId, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = gameId;
        role.f_uin = "uin";
        role.f_roleName = "role" + roleId;
        role.f_isMainRole = main;
        return role;
    }

    @Test
    public void rolesAreSavedQueriedUpdatedAndDeleted() {
        RoleStorage.getInstance().addOrUpdate(role(11, 20001, false));
        RoleStorage.getInstance().addOrUpdate(role(12, 20001, true));

        assertEquals(2, RoleManager.getInstance().getRolesByGameId(20001).size());
        Role main = RoleManager.getInstance().getMainRoleByGameId(20001);
        // Of the two roles in game 20001, only role 12 was saved with its main flag set, so it is
        // the one returned.
        assertEquals(12, main.f_roleId);

        // Same role id, uin and game: the row is updated, not added again.
        Role renamed = role(11, 20001, false);
        renamed.f_roleName = "renamed";
        RoleStorage.getInstance().addOrUpdate(renamed);
        assertEquals(2, RoleManager.getInstance().getRolesByGameId(20001).size());
        assertEquals("renamed", RoleManager.getInstance().getRoleByRoleId(11).f_roleName);

        // del returns true here because the row exists; the two checks after it show the role is
        // gone from both lookups.
        assertTrue(RoleStorage.getInstance().del(RoleManager.getInstance().getRoleByRoleId(11)));
        assertNull(RoleManager.getInstance().getRoleByRoleId(11));
        assertFalse(RoleManager.getInstance().containsRole(11));
    }

    @Test
    public void selectedGamesComeInServerOrder() {
        List<GameItem> games = new ArrayList<>();
        int[] ids = {30003, 10001, 20002};
        for (int i = 0; i < ids.length; i++) {
            GameItem game = new GameItem();
            game.f_gameId = ids[i];
            game.f_gameName = "g" + ids[i];
            game.f_order = i;
            // Every game except 10001 is selected, and f_order follows array position: 30003 gets
            // 0, 10001 gets 1 and 20002 gets 2.
            game.f_isSelected = ids[i] != 10001;
            games.add(game);
        }
        GameStorage.getInstance().addOrUpdateList(games);

        assertEquals("g10001", GameManager.getInstance().getGameNameById(10001));
        List<Integer> selected = GameManager.getInstance().getSelectedGameIdList();
        assertEquals(2, selected.size());
        // The selected list follows f_order, not game id: 30003 (order 0) comes before 20002
        // (order 2). 10001 is left out, although its name is still found above.
        assertEquals(30003, (int) selected.get(0));
        assertEquals(20002, (int) selected.get(1));
        assertEquals(3, GameManager.getInstance().getAllGameByOrder().size());
    }

    @Test
    public void rawQueriesSeeTheTablesOfModelsNoStorageHasTouched() {
        Session session = new Session();
        session.f_roleId = 5;
        session.f_belongRoleId = 7;
        session.f_sessionType = 1;
        session.f_msgContent = "hi";
        SessionStorage.getInstance().addOrUpdate(session);
        // The session is written through its storage and read back with hand-written SQL on the
        // Session table. The row id above zero shows that the mapped object carries the database
        // row id.
        List<Session> found = SessionStorage.getInstance().rawQueryItemList(
                "SELECT * FROM Session WHERE f_belongRoleId = ?", new String[]{"7"});
        assertEquals(1, found.size());
        assertEquals("hi", found.get(0).f_msgContent);
        assertTrue(found.get(0).getRowId() > 0);
    }

    @Test
    public void writesPostTheStorageEventsUnlessAskedNotTo() {
        final List<Object> received = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void eventProc(EventId id, Object data) {
                received.add(id);
                received.add(data);
            }
        };
        EventManager.getInstance().register(EventId.ON_STG_ROLE_ADD, listener);
        EventManager.getInstance().register(EventId.ON_STG_ROLE_MOD, listener);
        try {
            // The extra false argument stops the event. deliverEvents drains the event looper, so
            // any event that had been posted would reach the listener before the empty check.
            RoleStorage.getInstance().addOrUpdate(role(21, 20001, false), false);
            DataTestEnv.deliverEvents();
            assertTrue(received.isEmpty());

            // Role 21 already exists from the silent write, so this call is an update and posts
            // ON_STG_ROLE_MOD. Role 22 is new and posts ON_STG_ROLE_ADD. Each event carries a list
            // holding the written role.
            RoleStorage.getInstance().addOrUpdate(role(21, 20001, false));
            RoleStorage.getInstance().addOrUpdate(role(22, 20001, false));
            DataTestEnv.deliverEvents();
            assertEquals(EventId.ON_STG_ROLE_MOD, received.get(0));
            assertEquals(21, ((List<Role>) received.get(1)).get(0).f_roleId);
            assertEquals(EventId.ON_STG_ROLE_ADD, received.get(2));
            assertEquals(22, ((List<Role>) received.get(3)).get(0).f_roleId);
        } finally {
            // EventManager is a singleton, so the listeners are removed in finally to keep them
            // from outliving this test.
            EventManager.getInstance().unregister(EventId.ON_STG_ROLE_ADD, listener);
            EventManager.getInstance().unregister(EventId.ON_STG_ROLE_MOD, listener);
        }
    }

    @Test
    public void eachUserHasItsOwnDatabase() {
        RoleStorage.getInstance().addOrUpdate(role(31, 20001, true));
        // Switching to 2002 while role 31 is stored shows that the other user cannot see it;
        // switching back shows that 1001's row was kept.
        DataTestEnv.signIn("2002");
        assertNull(RoleManager.getInstance().getRoleByRoleId(31));
        DataTestEnv.signIn("1001");
        assertNotNull(RoleManager.getInstance().getRoleByRoleId(31));
    }
}
