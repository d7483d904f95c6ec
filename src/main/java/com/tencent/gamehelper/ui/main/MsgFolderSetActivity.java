/*
 * Keeps the set of folded message kinds in GlobalPrefs under KEY_MSG_FOLDER_TYPES, as a JSON array
 * of ints. It shows one checkbox per kind, and each change adds or removes that kind.
 * getFolderTypes reads the set anew on every call, and setFolded reads, edits and writes it back,
 * so the stored string is the only state.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Which kinds of messages are folded into their own folder of the message list. */
public class MsgFolderSetActivity extends BaseActivity {
    /** Messages from strangers. */
    public static final int FOLDER_STRANGER = 1;
    /** Messages from game friends. */
    public static final int FOLDER_GAME_FRIEND = 2;
    private static final String KEY = "KEY_MSG_FOLDER_TYPES";

    /** The folded kinds; both are folded until the user changes it. */
    public static List<Integer> getFolderTypes() {
        List<Integer> types = new ArrayList<>();
        String saved = GlobalPrefs.getInstance().getString2(KEY);
        // Only a missing or empty value counts as never set. Unchecking both kinds saves "[]",
        // which parses to an empty list, so nothing is folded.
        if (saved == null || saved.length() == 0) {
            types.add(FOLDER_STRANGER);
            types.add(FOLDER_GAME_FRIEND);
            return types;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                types.add(array.getInt(i));
            }
        } catch (Exception e) {
            types.add(FOLDER_STRANGER);
        }
        return types;
    }

    /**
     * Example: with [1,2] stored, setFolded(2, false) writes [1]. setFolded(1, true) on [1] writes
     * [1] again, so a kind is never stored twice.
     */
    static void setFolded(int type, boolean folded) {
        List<Integer> types = getFolderTypes();
        if (folded && !types.contains(type)) {
            types.add(type);
        } else if (!folded) {
            // Boxed so that the value is removed; remove(2) with an int would remove the element
            // at index 2.
            types.remove(Integer.valueOf(type));
        }
        GlobalPrefs.getInstance().putString2(KEY, new JSONArray(types).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_folder_set);
        setTitle(getString(R.string.msg_folder_title));
        List<Integer> types = getFolderTypes();
        bind((CheckBox) findViewById(R.id.cb_folder_stranger), FOLDER_STRANGER, types);
        bind((CheckBox) findViewById(R.id.cb_folder_game_friend), FOLDER_GAME_FRIEND, types);
    }

    private void bind(CheckBox box, final int type, List<Integer> types) {
        // The box is checked before the listener is attached, so showing the saved state writes
        // nothing back.
        box.setChecked(types.contains(type));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setFolded(type, isChecked);
            }
        });
    }
}
