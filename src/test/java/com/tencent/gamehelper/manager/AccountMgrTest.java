/*
 * Checks AccountMgr against the storage that setUp fills. User 1001 is signed in and games 20001
 * and 20002 are selected. Game 20001 has role 1 (not main) and role 2 (main), and game 20002 has
 * role 3 (main). The tests read the signed-in user id as a number, the current role chosen per
 * game and kept across a new sign-in of the same user, a game with no role, and the events a
 * switch posts, which reach listeners only after DataTestEnv.deliverEvents.
 */
package com.tencent.gamehelper.manager;

import android.app.Application;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.DataTestEnv;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountMgrTest {

    /**
     * The shared singleton; what each test sees comes from the sign-in and storage that setUp
     * fills, not from this field.
     */
    private final AccountMgr mgr = AccountMgr.getInstance();

    @Before
    public void setUp() throws Exception {
        DataTestEnv.setUp("1001");
        for (int gameId : new int[]{20001, 20002}) {
            GameItem game = new GameItem();
            game.f_gameId = gameId;
            // Marked selected; the game 20003 added in aGameWithoutRolesHasNoCurrentRole is not.
            game.f_isSelected = true;
            GameStorage.getInstance().addOrUpdate(game);
        }
        RoleStorage.getInstance().addOrUpdate(role(1, 20001, false));
        RoleStorage.getInstance().addOrUpdate(role(2, 20001, true));
        RoleStorage.getInstance().addOrUpdate(role(3, 20002, true));
    }

    private static Role role(long roleId, int gameId, boolean main) {
        Role role = new Role();
        role.f_roleId = roleId;
        role.f_gameId = gameId;
        role.f_uin = "uin";
        role.f_isMainRole = main;
        return role;
    }

    @Test
    public void signedInUserIdIsReadAsANumber() {
        assertEquals(1001, mgr.getMyselfUserId());
        DataTestEnv.signIn("not-a-number");
        // An id that does not parse as a number reads as 0 rather than throwing.
        assertEquals(0, mgr.getMyselfUserId());
    }

    @Test
    public void currentRoleIsTheMainRoleUntilOneIsChosenAndTheChoiceIsKeptPerGame() {
        mgr.setCurrentGame(20001, false);
        assertEquals(20001, mgr.getCurrentGameInfo().f_gameId);
        // No role has been chosen yet, so role 2, the main one, is current even though role 1 was
        // stored first.
        assertEquals(2, mgr.getCurrentRoleId());

        // The choice of role 1 is kept for game 20001: switching to 20002 gives its main role 3,
        // and switching back gives 1 again.
        mgr.setCurrentRole(RoleManager.getInstance().getRoleByRoleId(1), false);
        mgr.setCurrentGame(20002, false);
        assertEquals(3, mgr.getCurrentRoleId());

        mgr.setCurrentGame(20001, false);
        assertEquals(1, mgr.getCurrentRoleId());

        // A new sign-in of the same user reads the choices back from the user's config.
        DataTestEnv.signIn("1001");
        assertEquals(20001, mgr.getCurrentGameId());
        assertEquals(1, mgr.getCurrentRoleId());
    }

    @Test
    public void aGameWithoutRolesHasNoCurrentRole() {
        GameItem game = new GameItem();
        game.f_gameId = 20003;
        GameStorage.getInstance().addOrUpdate(game);
        mgr.setCurrentGame(20003, false);
        // A game with no role has no current role, and the current role id reads 0.
        assertNull(mgr.getCurrentRole());
        assertEquals(0, mgr.getCurrentRoleId());
    }

    @Test
    public void switchingPostsTheEventsListenersWaitFor() {
        final List<Object> received = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void eventProc(EventId id, Object data) {
                received.add(id);
                received.add(data);
            }
        };
        // Registered on the EventManager singleton, so the finally block unregisters them to keep
        // them from receiving events in later tests.
        EventManager.getInstance().register(EventId.ON_GAME_SELECT_CHANGED, listener);
        EventManager.getInstance().register(EventId.ON_ACCOUNT_SWITCH, listener);
        try {
            // With false, this switch posts none of the watched events: all six entries come from
            // the next two calls.
            mgr.setCurrentGame(20001, false);
            mgr.setCurrentGame(20002, true);
            Role role = RoleManager.getInstance().getRoleByRoleId(3);
            mgr.setCurrentRole(role);
            DataTestEnv.deliverEvents();

            // Three events, each stored as its id followed by its data: the game change carrying
            // the old and new games, then two account switches.
            assertEquals(6, received.size());
            assertEquals(EventId.ON_GAME_SELECT_CHANGED, received.get(0));
            GameItem[] games = (GameItem[]) received.get(1);
            assertEquals(20001, games[0].f_gameId);
            assertEquals(20002, games[1].f_gameId);
            // the new game's main role becomes the current one
            assertEquals(EventId.ON_ACCOUNT_SWITCH, received.get(2));
            assertEquals(3, ((Role) received.get(3)).f_roleId);
            assertEquals(EventId.ON_ACCOUNT_SWITCH, received.get(4));
            // setCurrentRole with one argument posts a switch even though role 3 is already
            // current, and passes on the same Role instance.
            assertSame(role, received.get(5));
        } finally {
            EventManager.getInstance().unregister(EventId.ON_GAME_SELECT_CHANGED, listener);
            EventManager.getInstance().unregister(EventId.ON_ACCOUNT_SWITCH, listener);
        }
    }
}
