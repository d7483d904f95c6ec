/*
 * An abstract header view that fills a horizontal list from one network request per refresh. The
 * constructor inflates the layout, attaches an ItemAdapter over the shared items list and the
 * subclass's click listener, and gives the list the host activity's two pager views. bind stores
 * the suggest item and context wrapper, and refresh sends the subclass's request with netCallback
 * as its listener. On success the callback parses the response, then swaps the items and updates
 * visibility on the UI thread. Subclasses supply the request, parsing, item layout, click handling
 * and per-item binding.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class HorizontalListHeader extends BaseHeaderView
{
    protected Activity                     activity;
    private   InsideHorizontalListView     listView;
    protected ItemAdapter                  adapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, never reassigned, so the
     * adapter always reads the same reference. It is only changed inside runOnUiThread.
     */
    protected List<Object>                 items = new ArrayList<>();
    protected ContextWrapper               contextWrapper;
    private   SuggestItem                  suggestItem;

    public HorizontalListHeader(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.moment_horizontal_list_header, this, true);
        listView = (InsideHorizontalListView)findViewById(R.id.listview);
        // The adapter and click listener are created here, before the subclass constructor body
        // runs, so a subclass listener must not use subclass fields until a click actually
        // happens.
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());

        // Both pagers are looked up in the host activity's layout, not in this header's inflated
        // view.
        List<ParentViewPager> list = new ArrayList<>();
        ParentViewPager viewPager1 = (ParentViewPager)activity.findViewById(R.id.tgt_information_viewpager);
        ParentViewPager viewPager2 = (ParentViewPager)activity.findViewById(R.id.tgt_moment_viewpager);
        list.add(viewPager1);
        list.add(viewPager2);
        listView.setParentViewPager(list);
    }

    @Override
    public void bind(SuggestItem item, Object contextWrapper) {
        this.suggestItem = item;
        this.contextWrapper = (ContextWrapper)contextWrapper;
    }

    @Override
    public void refresh() {
        // Each call builds and sends a fresh request; its result arrives in netCallback.
        BaseNetScene netScene = createNetScene();
        netScene.setListener(netCallback);
        NetSceneQueue.getInstance().send(netScene);
    }

    /**
     * A response counts as success only when both flag and errCode are 0. On failure the current
     * items are kept and the server message is shown as a toast.
     */
    private NetSceneCallback netCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extra) {
            if (flag == 0 && errCode == 0) {
                // Parsing happens in the callback before posting, so only the finished list is
                // handed to the UI thread.
                final List<Object> parsed = parseItems(responseJson);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Items are replaced and the adapter notified on the main thread,
                            // because adapter data must not change off the UI thread.
                            items.clear();
                            items.addAll(parsed);
                            adapter.notifyDataSetChanged();
                            View v = findViewById(R.id.focus_moment_header);
                            // Hides the header when there is nothing to show. For example, a
                            // successful response with an empty data array gives zero items, so
                            // the header is GONE.
                            if(items.size() == 0) {
                                v.setVisibility(View.GONE);
                            }else{
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }else {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View v = findViewById(R.id.focus_moment_header);
                            // On failure, visibility follows whatever items survive from an
                            // earlier successful load.
                            if (items.size() == 0) {
                                v.setVisibility(View.GONE);
                            } else {
                                v.setVisibility(View.VISIBLE);
                            }
                            TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    };

    /**
     * Reads the outer items list directly, so its count and contents always match the last
     * UI-thread update.
     */
    class ItemAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        ItemAdapter() {
            inflater = LayoutInflater.from(GameInitializer.getInstance().getContext());
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and only a missing one is inflated. Because the inflate
            // call passes a null parent, the layout root's own layout params are not applied.
            if (convertView == null) {
                convertView = inflater.inflate(getItemLayout(), null);
            }
            final Object object = items.get(position);
            if (convertView != null) {
                bindItemView(position, convertView, object);
            }
            return convertView;
        }
    }

    /**
     * Hooks that subclasses implement: the request to send, parsing of its JSON, the item layout,
     * the click listener and binding of one item view.
     */
    protected abstract BaseNetScene createNetScene();
    protected abstract List<Object> parseItems(JSONObject response);
    protected abstract int getItemLayout();
    protected abstract AdapterView.OnItemClickListener createItemClickListener();
    protected abstract void bindItemView(int position, View convertView, Object object);

}
