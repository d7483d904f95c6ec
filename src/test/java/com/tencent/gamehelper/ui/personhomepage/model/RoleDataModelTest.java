/*
 * Checks that RoleDataModel, built with null, saves a role order under the keys 777 and 0 and
 * applies it to a later list, with roles it never saw placed after the saved ones.
 */
package com.tencent.gamehelper.ui.personhomepage.model;

import com.tencent.gamehelper.model.Role;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The order a user leaves the roles of a game in is kept for the next visit. */
public class RoleDataModelTest {

    /**
     * Only the id is set, because the assertions compare role lists through their ids alone.
     */
    private static Role role(long id) {
        Role role = new Role();
        role.f_roleId = id;
        return role;
    }

    private static List<Long> ids(List<Role> roles) {
        List<Long> ids = new ArrayList<>();
        for (Role role : roles) {
            ids.add(role.f_roleId);
        }
        return ids;
    }

    @Test
    public void savedOrderIsAppliedAndNewRolesFollowIt() {
        RoleDataModel model = new RoleDataModel(null);
        model.saveRoles(Arrays.asList(role(3), role(1), role(2)), 777, 0);

        // Saved order 3, 1, 2 applied to 1, 4, 2, 3 gives 3, 1, 2, then the unknown role 4 last.
        List<Role> sorted = model.reorderRoles(Arrays.asList(role(1), role(4), role(2), role(3)), 777, 0);

        assertEquals(Arrays.asList(3L, 1L, 2L, 4L), ids(sorted));
    }

    @Test
    public void withoutASavedOrderTheListStaysAsItIs() {
        List<Role> roles = Arrays.asList(role(5), role(6));
        // With nothing saved under 778, the exact list instance comes back, not a reordered copy.
        assertSame(roles, new RoleDataModel(null).reorderRoles(roles, 778, 0));
    }
}
