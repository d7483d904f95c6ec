/*
 * Shows a role name and a role description for a user header, separated by a divider. Each text
 * appears only when the given game id is positive and equals the f_gameId of AccountMgr's current
 * game, so role data for another game stays hidden. Each setter alone sets the divider from the
 * other view's visibility only. bind calls both setters and then leaves the divider visible only
 * when both texts are.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;

public class ComRoleDescGroup extends RelativeLayout implements CommonHeaderBinder {
    protected TextView roleDescView;
    private TextView roleNameView;
    private View divider;

    public ComRoleDescGroup(Context context) {
        this(context, null);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true so that the ids looked up in findViews are descendants
        // of this group.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        findViews();

    }

    public int getLayoutId() {
        return R.layout.common_role_desc;
    }

    public void findViews() {
        roleNameView = (TextView) findViewById(R.id.role_name);
        divider = findViewById(R.id.divider);
        roleDescView = (TextView) findViewById(R.id.role_desc);
    }

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        // vest equal to 1 passes an empty name, which hides the role name whatever item.roleName
        // holds.
        if (item.vest == 1) {
            setRoleName("", item.gameId);
        } else {
            setRoleName(item.roleName, item.gameId);
        }
        setRoleDesc(item.roleDesc, item.gameId);

        // Recomputed after both setters because each of them judged the divider by the other view
        // alone.
        if (divider != null) {
            if (roleNameView.getVisibility() == VISIBLE && roleDescView.getVisibility() == VISIBLE) {
                divider.setVisibility(VISIBLE);
            } else {
                divider.setVisibility(GONE);
            }
        }
    }

    public void setRoleDesc(String desc, int gameId) {
        if (roleDescView != null) {
            if (TextUtils.isEmpty(desc)) {
                roleDescView.setVisibility(GONE);
            } else {
                // For example, gameId 0 or no current game hides the text, while gameId 5 with
                // current game 5 shows it.
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameId > 0 && currentGame != null && gameId == currentGame.f_gameId) {
                    roleDescView.setVisibility(VISIBLE);
                    roleDescView.setText(desc);
                } else {
                    roleDescView.setVisibility(GONE);
                }
            }

            if (divider != null) {
                if (roleNameView.getVisibility() == VISIBLE) {
                    divider.setVisibility(VISIBLE);
                } else {
                    divider.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Uses the current game's id, or 0 when there is none, so the description shows whenever a
     * current game with a positive id exists.
     */
    public void setRoleDescForCurrentGame(String desc) {
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        setRoleDesc(desc, currentGame != null ? currentGame.f_gameId : 0);
    }

    /**
     * Follows the same game-id rule as setRoleDesc. Afterwards the divider follows the description
     * view alone.
     */
    public void setRoleName(String roleName, int gameId) {
        if (roleNameView != null) {
            if (TextUtils.isEmpty(roleName)) {
                roleNameView.setVisibility(GONE);
            } else {
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameId > 0 && currentGame != null && gameId == currentGame.f_gameId) {
                    roleNameView.setVisibility(VISIBLE);
                    roleNameView.setText(roleName);
                } else {
                    roleNameView.setVisibility(GONE);
                }

            }

            if (divider != null) {
                if (roleDescView.getVisibility() == VISIBLE) {
                    divider.setVisibility(VISIBLE);
                } else {
                    divider.setVisibility(GONE);
                }
            }
        }
    }

    public void setRoleDescViewSize(float size) {
        if (roleDescView != null) {
            roleDescView.setTextSize(size);
        }
    }

    public void setRoleDescTextColor(int color) {
        if (roleDescView != null) {
            roleDescView.setTextColor(color);
        }
    }

    public void setRoleDescTextSize(int unit, float size) {
        if (roleDescView != null) {
            roleDescView.setTextSize(unit, size);
        }
    }

    public void setRoleNameMaxWidth(int maxWidth) {
        if (roleNameView != null) {
            roleNameView.setMaxWidth(maxWidth);
        }
    }
}
