package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.support.v4.app.Fragment;

import com.tencent.gamehelper.ui.personhomepage.entity.ItemState;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of role cards: it keeps the last card JSON of each role (ItemState.label, by role id),
 * which a card missing its role reads back.
 */
public abstract class BaseRoleCardFragment extends Fragment {

    protected final Map<Long, ItemState> roleCardMap = new HashMap<>();

    public Map<Long, ItemState> getRoleCardMap() {
        return roleCardMap;
    }
}
