package com.tencent.wegame.game_data;

/**
 * The signed-in user's game identity as the login module hands it out: the account, the game
 * role (id, name, icon) and the role's original id on its platform (the Steam id).
 */
public class GameProfile {
    private String userId;
    private String uin;
    private String roleId;
    private String roleName;
    private String roleIcon;
    private String originalRoleId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** The role name, as the game shows it. */
    public String getUserRoleName() {
        return roleName;
    }

    public String getNickName() {
        return roleName;
    }

    public String getRoleIcon() {
        return roleIcon;
    }

    public void setRoleIcon(String roleIcon) {
        this.roleIcon = roleIcon;
    }

    public String getAvatarUrl() {
        return roleIcon;
    }

    public String getOriginalRoleId() {
        return originalRoleId;
    }

    public void setOriginalRoleId(String originalRoleId) {
        this.originalRoleId = originalRoleId;
    }

    /** The role's Steam id, its original id. */
    public String getSteamId() {
        return originalRoleId;
    }

    public String getDefaultRoleId() {
        return originalRoleId;
    }
}
