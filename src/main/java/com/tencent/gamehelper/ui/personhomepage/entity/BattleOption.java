package com.tencent.gamehelper.ui.personhomepage.entity;

/**
 * One choice of a battle-type filter: the key sent to the server and the text shown.
 */
public class BattleOption {
    public int key;
    public String value;
}
