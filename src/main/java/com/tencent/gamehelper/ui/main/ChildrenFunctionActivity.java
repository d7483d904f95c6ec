/*
 * Lists the buttons in the "key_function" extra by name, under the "key_webview_title" title. A
 * tap hands the chosen button, with the current game, to ButtonActionHandler.dispatchAction. The
 * parsed buttons stay in children, whose order matches the rows.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The child functions of a function button ("key_function", a JSON array of buttons); a tap runs one. */
public class ChildrenFunctionActivity extends BaseActivity {
    /**
     * Filled in onCreate in step with the row names, so a row's position is also its index here.
     */
    private final List<ButtonInfo> children = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_function);
        String title = getIntent().getStringExtra("key_webview_title");
        // A missing title extra shows as an empty title.
        setTitle(title == null ? "" : title);
        List<String> names = new ArrayList<>();
        // If the text doesn't parse, both lists stay empty. A failure part way keeps the entries
        // read so far, which still line up.
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("key_function"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // An entry that is not an object is skipped in both lists. For example, an array
                // of object, number, object gives two rows, at positions 0 and 1.
                if (object != null) {
                    ButtonInfo info = new ButtonInfo(object);
                    children.add(info);
                    names.add(info.name);
                }
            }
        } catch (Exception e) {
            // no children to show
        }
        ListView list = (ListView) findViewById(R.id.children_function_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes children directly; this holds only because the two lists
                // were filled together.
                ButtonActionHandler.dispatchAction(ChildrenFunctionActivity.this,
                        AccountMgr.getInstance().getCurrentGameInfo(), children.get(position));
            }
        });
    }
}
