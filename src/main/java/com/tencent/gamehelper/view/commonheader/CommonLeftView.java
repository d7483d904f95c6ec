/*
 * Builds a user header's left column from four child groups found in common_left_view: avatar,
 * nickname row, role text and extra description. Each setter forwards to one child and does
 * nothing when that child is missing from the layout. bind hands the same CommonHeaderItem to each
 * child that is present, in that fixed order, through bindAll, and each child reads the fields it
 * needs.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;

public class CommonLeftView extends RelativeLayout implements CommonHeaderBinder {
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;
    private ComExtraDescGroup extraDescGroup;

    public CommonLeftView(Context context) {
        this(context, null);
    }

    public CommonLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        findViews();
    }

    public void findViews() {
        // The fields have concrete group types, so a layout view with one of these ids but a
        // different type fails here with ClassCastException.
        avatarGroup = findViewById(R.id.common_avatar_view);
        nickNameGroup = findViewById(R.id.common_nickname_view);
        roleDescGroup = findViewById(R.id.common_role_desc);
        extraDescGroup = findViewById(R.id.common_extra_desc);
    }

    public int getLayoutId() {
        return R.layout.common_left_view;
    }

    public void setAvatarOnlineState(int size, int noitfyState) {
        if (avatarGroup != null) {
            avatarGroup.setAvatarSize(size, noitfyState);
        }
    }

    public void setAvatarFlag(boolean isShow) {
        if (avatarGroup != null) {
            avatarGroup.setAvatarClickable(isShow);
        }
    }

    public void setNickNameColor(int color) {
        if (nickNameGroup != null) {
            nickNameGroup.setNickNameColor(color);
        }
    }

    public void highlightNickName(int color, String highlightContent) {
        if (nickNameGroup != null) {
            nickNameGroup.highlightNickName(color, highlightContent);
        }
    }

    public void setNickName(String nickName) {
        if (nickNameGroup != null) {
            nickNameGroup.setNickName(nickName);
        }
    }

    public void setAvatarBorderVisibility(int borderVisibility) {
        if (avatarGroup != null) {
            avatarGroup.setBorderVisibility(borderVisibility);
        }
    }

    public void setNickNameMaxWidth(int maxWidth) {
        if (nickNameGroup != null) {
            nickNameGroup.setNickNameMaxWidth(maxWidth);
        }
    }

    /** How many lines the nickname may take. */
    public void setTitleMaxLines(int maxLines) {
        // Reaches the nickname TextView through its protected field, which works because both
        // classes share a package. ComNickNameGroup has no max-lines setter.
        if (nickNameGroup != null && nickNameGroup.nickNameView != null) {
            nickNameGroup.nickNameView.setMaxLines(maxLines);
        }
    }

    public void setNickNameTextSize(int unit, float size) {
        if (nickNameGroup != null) {
            nickNameGroup.setNickNameTextSize(unit, size);
        }
    }

    public void setRoleDescMaxWidth(int maxWidth) {
        if (roleDescGroup != null) {
            roleDescGroup.setRoleNameMaxWidth(maxWidth);
        }
    }

    public void setRoleDescTextSize(int unit, float size) {
        if (roleDescGroup != null) {
            roleDescGroup.setRoleDescTextSize(unit, size);
        }
    }

    public void setOnlineLayoutVisibility(int visibility) {
        if (nickNameGroup != null) {
            nickNameGroup.setOnlineLayoutVisibility(visibility);
        }
    }

    public void setLevelIconVisibility(int visibility) {
        if (nickNameGroup != null) {
            nickNameGroup.setLevelIconVisibility(visibility);
        }
    }

    /**
     * Uses the current game's id, or 0 when there is none, so the name appears whenever a current
     * game with a positive id exists. An empty name still hides it.
     */
    public void setRoleName(String roleName) {
        if (roleDescGroup != null) {
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            roleDescGroup.setRoleName(roleName, currentGame != null ? currentGame.f_gameId : 0);
        }
    }

    public void setRoleDesc(String desc) {
        if (roleDescGroup != null) {
            roleDescGroup.setRoleDescForCurrentGame(desc);
        }
    }

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        bindAll(context, item, avatarGroup, nickNameGroup, roleDescGroup, extraDescGroup);
    }

    /**
     * Binders are visited in argument order and null entries are skipped, so a layout that lacks
     * one child still binds the others. Any binder can be passed, not only this view's children.
     */
    public void bindAll(Context context, CommonHeaderItem item, CommonHeaderBinder... binders) {
        for (CommonHeaderBinder binder : binders) {
            if (binder != null) {
                binder.bind(context, item);
            }
        }
    }
}
