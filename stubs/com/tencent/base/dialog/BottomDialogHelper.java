// Stand-in for the app framework's bottom-sheet helper: builds a BottomDialog from a menu and
// reports the chosen row's id.
package com.tencent.base.dialog;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BottomDialogHelper {

    public static BottomDialog show(Context context, LinkedHashMap<Integer, CharSequence> menu,
                                    final BottomDialog.BottomDialogItemListener listener) {
        final BottomDialog dialog = new BottomDialog(context);
        List<BottomDialog.MenuItem> items = new ArrayList<>();
        if (menu != null) {
            for (final Map.Entry<Integer, CharSequence> entry : menu.entrySet()) {
                BottomDialog.MenuItem item = new BottomDialog.MenuItem();
                item.id = entry.getKey();
                item.text = entry.getValue();
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(entry.getKey());
                        }
                    }
                };
                items.add(item);
            }
        }
        dialog.setMenuItems(items);
        dialog.show();
        return dialog;
    }

    /**
     * A server-sent menu: each entry's "name" is shown and its "id" (else its 1-based position)
     * is reported. The two user ids are the viewer's and the page owner's.
     */
    public static BottomDialog show(Context context, JSONArray menu, long viewerId, long ownerId,
                                    BottomDialog.BottomDialogItemListener listener) {
        LinkedHashMap<Integer, CharSequence> items = new LinkedHashMap<>();
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONObject entry = menu.optJSONObject(i);
            if (entry != null) {
                items.put(entry.optInt("id", i + 1), entry.optString("name"));
            }
        }
        return show(context, items, listener);
    }

    public static BottomDialog show(Context context, final BottomDialog.MenuSource source) {
        if (source == null) {
            return null;
        }
        return show(context, source.getMenu(), new BottomDialog.BottomDialogItemListener() {
            @Override
            public void onItemSelected(int id) {
                source.onItemSelected(id);
            }
        });
    }
}
