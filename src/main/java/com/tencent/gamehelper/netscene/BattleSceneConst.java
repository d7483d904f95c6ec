package com.tencent.gamehelper.netscene;

/**
 * Keys and values for opening a battle screen from a chat.
 */
public class BattleSceneConst {
    public static final String KEY_BATTLE_TYPE = "KEY_BATTLE_TYPE";
    public static final int TYPE_ROLE_FRIEND = 1;
    public static final int TYPE_APP_FRIEND = 2;
}
