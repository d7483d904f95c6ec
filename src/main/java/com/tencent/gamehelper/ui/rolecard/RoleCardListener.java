package com.tencent.gamehelper.ui.rolecard;

/**
 * Told when a role card asks for another role: a role taken from the card strip, or a LoadingHint
 * when the user wants to bind or add a role.
 */
public interface RoleCardListener {

    void onRoleSwap(Object source, int index);
}
