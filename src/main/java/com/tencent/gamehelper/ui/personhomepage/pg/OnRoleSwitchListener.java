package com.tencent.gamehelper.ui.personhomepage.pg;

/**
 * Told when the season preview's "switch role" button is tapped.
 */
public interface OnRoleSwitchListener {
    void onSwitchRole();
}
