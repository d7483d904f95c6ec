package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SubscribeInfoColumn;
import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the column list: section headers (f_columnId Long.MIN_VALUE, showing f_name) and
 * columns with their cover, name, author, description and a subscribe button that subscribes or
 * unsubscribes at once, showing the outcome in the given toast.
 */
public class ColumnInfoAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COLUMN = 1;

    private final Context context;
    private final Toast toast;
    private final List<ColumnInfo> data = new ArrayList<>();

    public ColumnInfoAdapter(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    public void setData(List<ColumnInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ColumnInfo getColumnInfo(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ColumnInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).f_columnId == Long.MIN_VALUE ? TYPE_HEADER : TYPE_COLUMN;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_COLUMN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ColumnInfo info = data.get(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.column_info_header, parent, false);
            ((TextView) view.findViewById(R.id.column_header_name)).setText(info.f_name);
            return view;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.column_info_item, parent, false);
        ((TextView) view.findViewById(R.id.column_name)).setText(info.f_name);
        ((TextView) view.findViewById(R.id.column_author)).setText(info.f_author);
        ((TextView) view.findViewById(R.id.column_desc)).setText(info.f_desc);
        ImageView icon = (ImageView) view.findViewById(R.id.column_icon);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(info.f_icon, icon);
        }
        TextView subscribe = (TextView) view.findViewById(R.id.column_subscribe);
        subscribe.setText(info.f_isSubscribed ? R.string.column_subscribed : R.string.column_subscribe);
        subscribe.setSelected(info.f_isSubscribed);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscription(info);
            }
        });
        return view;
    }

    private void toggleSubscription(final ColumnInfo info) {
        final boolean subscribe = !info.f_isSubscribed;
        SubscribeInfoColumn scene = new SubscribeInfoColumn(info.f_columnId, subscribe ? 1 : 0);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, String errMsg, JSONObject resp, Object reserve) {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = flag == 0 && errCode == 0;
                        if (ok) {
                            info.f_isSubscribed = subscribe;
                            notifyDataSetChanged();
                            EventManager.getInstance().post(EventId.ON_COLUMNINFO_CHANGE, info);
                        }
                        showToast(ok ? (subscribe ? R.string.column_subscribe_ok : R.string.column_unsubscribe_ok)
                                : R.string.column_subscribe_failed);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void showToast(int textId) {
        if (toast == null) {
            return;
        }
        View view = toast.getView();
        TextView text = view != null ? (TextView) view.findViewById(android.support.design.R.id.text) : null;
        if (text != null) {
            text.setText(textId);
        }
        toast.show();
    }
}
