/*
 * Guards actions that need a role in a game. checkRoleBind first tries the current role if it
 * belongs to that game, then the game's main role from RoleManager. Finding either returns true
 * and shows nothing. Otherwise it starts this activity with the game id and returns false, so
 * callers should stop their action on false. The other five static checks all forward to
 * checkRoleBind with the same arguments.
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;

/**
 * Guards what needs a game role: the check passes when the game has a role of the account,
 * otherwise this screen tells the user to bind one first and the check fails.
 */
public class RoleBindAlertActivity extends Activity {
    private static final String KEY_GAME_ID = "gameId";

    /** True when gameId has a role; else shows the alert and returns false. */
    public static boolean checkRoleBind(int gameId, Context context) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // A current role of another game falls through to the main-role lookup, so switching games
        // does not count the old role.
        if (role == null || role.f_gameId != gameId) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }
        if (role != null) {
            return true;
        }
        // A null context still returns false, only without showing the alert.
        if (context != null) {
            Intent intent = new Intent(context, RoleBindAlertActivity.class);
            intent.putExtra(KEY_GAME_ID, gameId);
            // Starting from a non-Activity context needs a new task, or Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    public static boolean checkRoleBound(int gameId, Context context) {
        return checkRoleBind(gameId, context);
    }

    public static boolean checkBind(int gameId, Context context) {
        return checkRoleBind(gameId, context);
    }

    public static boolean checkBindRequired(int gameId, Context context) {
        return checkRoleBind(gameId, context);
    }

    public static boolean hasBoundRole(int gameId, Context context) {
        return checkRoleBind(gameId, context);
    }

    public static boolean showIfNeeded(int gameId, Context context) {
        return checkRoleBind(gameId, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_bind_alert);
        ((TextView) findViewById(R.id.role_bind_tips)).setText(R.string.role_bind_tips);
        findViewById(R.id.role_bind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the screen and leaves the role state unchanged.
                finish();
            }
        });
    }
}
