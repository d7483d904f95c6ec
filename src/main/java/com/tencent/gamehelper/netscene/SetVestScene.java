package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Role;

/**
 * The role vest setting under the name the account screen uses for it.
 */
public class SetVestScene extends SetRoleVest {
    public SetVestScene(Role role, int vest) {
        super(role, vest);
    }
}
