/*
 * Loads one list of people with GetBeFriendsScene and shows each person's nickname and time in a
 * ListView. start packs the user id, list type and circle id into the intent, and onCreate reads
 * them back, sets up the list and sends one request. The network callback parses the response on
 * whatever thread it arrives and hands the rows to the UI thread. There the rows replace people,
 * the adapter is refreshed and the empty text shows when nothing came back. people is the list the
 * adapter reads, and it is changed only inside that UI-thread runnable.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetBeFriendsScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The people around a home page: type 0 lists the user's fans, 1 the visitors of the home page,
 * 2 the visitors of a circle. A tap on a row opens that person's home page.
 */
public class VisitHistoryActivity extends BaseActivity {

    static final String EXTRA_USER_ID = "visit_user_id";
    static final String EXTRA_TYPE = "visit_type";
    static final String EXTRA_CIRCLE_ID = "visit_circle_id";

    private final List<JSONObject> people = new ArrayList<>();
    private final PeopleAdapter adapter = new PeopleAdapter();
    private TextView emptyView;

    public static void start(Context context, long userId, int type) {
        // Lists that need no circle pass circle id 0.
        start(context, userId, type, 0);
    }

    public static void start(Context context, long userId, int type, long circleId) {
        Intent intent = new Intent(context, VisitHistoryActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CIRCLE_ID, circleId);
        // Starting from a context that is not an Activity needs a new task, as Android requires.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, long userId, int type) {
        start(context, userId, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Type 0 gets the fans title; any other type, including 1 and 2, uses the visitors title.
        setTitle(type == 0 ? R.string.visit_title_fans : R.string.visit_title_visitors);
        ListView listView = (ListView) findViewById(R.id.visit_list);
        emptyView = (TextView) findViewById(R.id.visit_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a userId give 0 and are ignored, so tapping them opens nothing.
                long userId = people.get(position).optLong("userId");
                if (userId > 0) {
                    HomePageActivity.openPage(VisitHistoryActivity.this, userId);
                }
            }
        });
        load(getIntent().getLongExtra(EXTRA_USER_ID, 0), type, getIntent().getLongExtra(EXTRA_CIRCLE_ID, 0));
    }

    private void load(long userId, int type, long circleId) {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Sends the current game's id with the request, or 0 when there is no current game.
        GetBeFriendsScene scene = new GetBeFriendsScene(0, userId, game != null ? game.f_gameId : 0, type, circleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String returnMsg, final JSONObject response, Object extra) {
                // Parsing runs on the callback's thread. A failure in either result or return code
                // yields an empty list, which the UI then shows as empty.
                final List<JSONObject> rows = result == 0 && returnCode == 0 ? parse(response) : new ArrayList<JSONObject>();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rows replace the list wholesale before notifyDataSetChanged, so the
                        // adapter never sees a half-filled list.
                        people.clear();
                        people.addAll(rows);
                        adapter.notifyDataSetChanged();
                        // The empty text shows both for a failed load and for a list that really
                        // is empty.
                        emptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * The rows are the "data" array itself or its "list" array.
     */
    static List<JSONObject> parse(JSONObject response) {
        List<JSONObject> rows = new ArrayList<>();
        if (response == null) {
            return rows;
        }
        JSONArray array = response.optJSONArray("data");
        // When data is an object, its list array is used. For example, {"data":{"list":[{...},5]}}
        // gives one row, because the 5 is not an object and is skipped below.
        if (array == null && response.optJSONObject("data") != null) {
            array = response.optJSONObject("data").optJSONArray("list");
        }
        // A missing array ends the loop at once and returns an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private class PeopleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return people.size();
        }

        @Override
        public Object getItem(int position) {
            return people.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the rows carry no id that the adapter uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view when the ListView offers one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_history, parent, false);
            }
            // Missing nickname or time keys show as empty text, because optString returns "" for
            // them.
            JSONObject row = people.get(position);
            ((TextView) convertView.findViewById(R.id.visit_name)).setText(row.optString("nickname"));
            ((TextView) convertView.findViewById(R.id.visit_time)).setText(row.optString("time"));
            return convertView;
        }
    }
}
