/*
 * The shared flag is read from GlobalPrefs when the fragment is made, and it decides whether the
 * list loads. onActivityStart loads the list or asks for a location. startLocation sends the last
 * known location and loads once that send ends. A change of gender filter reloads only while the
 * location is shared. Each load asks NearbyUsersScene for the current game's users, refills the
 * rows on the UI thread and reports to the host's handler. Turning sharing off empties the list
 * and shows the prompt again.
 */
package com.tencent.gamehelper.ui.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddLocationNetScene;
import com.tencent.gamehelper.netscene.NearbyUsersScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * People near the user: once the user shares a location, the users the backend finds near it, all
 * or one gender (0 all, 1 girls, 2 boys). The hosting activity's handler is told 10002 when a load
 * starts, 10001 when it ends and 10003 (obj: whether the list is empty) after it.
 */
public class NearbyContactFragment extends BaseFragment {
    /**
     * Preferences key under which the shared state is kept beyond the fragment.
     */
    private static final String KEY_SHARED = "NEARBY_LOCATION_SHARED";
    /**
     * setLocationShared keeps this flag and the stored preference in step.
     */
    public boolean locationShared;
    private Handler handler;
    private int genderFilter;
    private ListView listView;
    private TextView emptyView;
    private final List<JSONObject> users = new ArrayList<>();

    /**
     * The handler is only set here; when it is null, notifyHost sends nothing.
     */
    public static NearbyContactFragment newInstance(Handler handler, Bundle args) {
        NearbyContactFragment fragment = new NearbyContactFragment();
        fragment.handler = handler;
        fragment.setArguments(args);
        // Read before any view exists, so onActivityStart already knows whether to load.
        fragment.locationShared = GlobalPrefs.getInstance().getBoolean2(KEY_SHARED);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The empty text is added after the list, so it is drawn over the list while visible.
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the home page of the tapped user, using the userId of that user's JSON
                // row.
                HomePageActivity.openPage(getActivity(), JsonUtils.getLong(users.get(position), "userId"));
            }
        });
        return root;
    }

    public ListView getListView() {
        return listView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Shows the people nearby when the location was shared before, else asks for it. */
    public void onActivityStart() {
        if (locationShared) {
            load();
        } else {
            showEmpty(getString(R.string.nearby_share_location));
        }
    }

    /** Shares the device's last known location, then lists the people near it. */
    public void startLocation() {
        // With no location, no request is sent and no load starts, but 10001 is still sent, the
        // same code a finished load sends.
        Location location = lastKnownLocation();
        if (location == null) {
            showEmpty(getString(R.string.nearby_no_location));
            notifyHost(10001, null);
            return;
        }
        AddLocationNetScene share = new AddLocationNetScene(location.getLatitude(), location.getLongitude());
        // the people near are asked once the location is stored: asked at the same time, the
        // answer could come from before it
        share.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extra) {
                // The load starts whatever errCode the location send returns, on the UI thread,
                // and only while the fragment still has an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().send(share);
        // The flag is set and saved as soon as the request is sent, before its answer arrives.
        setLocationShared(true);
    }

    /**
     * While sharing is off, the filter is only kept, and the next load uses it.
     */
    public void setGenderFilter(int genderFilter) {
        this.genderFilter = genderFilter;
        if (locationShared) {
            load();
        }
    }

    public void setLocationShared(boolean shared) {
        locationShared = shared;
        GlobalPrefs.getInstance().putBoolean2(KEY_SHARED, shared);
        // Turning sharing off clears the rows and shows the prompt. Turning it on loads nothing by
        // itself.
        if (!shared) {
            users.clear();
            adapter.notifyDataSetChanged();
            showEmpty(getString(R.string.nearby_share_location));
        }
    }

    private Location lastKnownLocation() {
        Context context = getActivity();
        // Gives null when there is no activity or coarse location permission is not granted; the
        // permission is not requested here.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Tries the enabled providers in the order LocationManager returns them and takes the
        // first that has a last known fix. No new fix is requested, so the location can be old.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private void load() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Uses the current game's id, or 0 when there is no game, together with the gender filter
        // last set.
        NearbyUsersScene scene = new NearbyUsersScene(game == null ? 0 : game.f_gameId, 1, genderFilter);
        // The host hears 10002 before the request is sent.
        notifyHost(10002, null);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, String errMsg, final JSONObject response, Object extra) {
                // An answer that arrives after the fragment has lost its activity is dropped, and
                // the host then gets neither 10001 nor 10003.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old rows are always cleared. A failed answer (nonzero errCode or
                        // errSubCode, or no data array) therefore leaves an empty list and shows
                        // the nobody text.
                        users.clear();
                        JSONArray list = response == null ? null : response.optJSONArray("data");
                        for (int i = 0; errCode == 0 && errSubCode == 0 && list != null && i < list.length(); i++) {
                            JSONObject user = list.optJSONObject(i);
                            // Entries of the data array that are not objects are skipped.
                            if (user != null) {
                                users.add(user);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showEmpty(users.isEmpty() ? getString(R.string.nearby_nobody) : null);
                        // 10001 comes first, then 10003, whose obj is Boolean true when no one was
                        // found.
                        notifyHost(10001, null);
                        notifyHost(10003, users.isEmpty());
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * A null text hides the message so the list shows through; any other text is shown over the
     * list. Before onCreateView there is no text view, and nothing happens.
     */
    private void showEmpty(String text) {
        if (emptyView != null) {
            emptyView.setText(text);
            emptyView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * obtainMessage carries what and obj to the host. Messages sent to the same handler arrive
     * there in the order they were sent.
     */
    private void notifyHost(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when it is a LinearLayout. Its children are read by
            // position: 0 the avatar, 1 the nickname, 2 the distance, matching the order newRow
            // adds them.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(parent.getContext());
            JSONObject user = users.get(position);
            ImageView avatar = (ImageView) row.getChildAt(0);
            // The default head is set first, so a reused row never keeps the previous user's
            // avatar while the new one loads or when the user has none.
            avatar.setImageResource(R.drawable.common_default_header);
            String url = user.optString("avatar");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, avatar);
            }
            ((TextView) row.getChildAt(1)).setText(user.optString("nickname"));
            ((TextView) row.getChildAt(2)).setText(user.optString("distance"));
            return row;
        }

        private LinearLayout newRow(Context context) {
            int pad = DisplayUtil.dp2px(context, 10);
            // The avatar is a square of 44 and the padding 10, both converted by
            // DisplayUtil.dp2px. The padding is halved at top and bottom.
            int size = DisplayUtil.dp2px(context, 44);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(pad, 0, 0, 0);
            name.setTextColor(0xFF212121);
            // The name takes weight 1 of the free width, which pushes the distance to the end of
            // the row.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView distance = new TextView(context);
            distance.setTextColor(0xFF9E9E9E);
            row.addView(distance);
            return row;
        }
    };
}
