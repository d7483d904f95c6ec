package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;

/**
 * Refreshes the members of a group as the given role and stores them as contacts.
 */
public class GroupMemberRefreshScene extends GroupMemberSyncScene {
    public GroupMemberRefreshScene(Role role, Contact group) {
        super(group.f_roleId, role.f_roleId, false);
    }
}
