/*
 * Shows the details of one netbar: name, address, thumbnail, photo count, tags, facility grid,
 * computer table and a circle entrance. requestDetail sends a BarDetailScene. When the request
 * succeeds, the callback parses the response on a background thread, builds netbarItem for route
 * planning and posts bindDetail to the UI thread. bindDetail refills the lists the adapters hold
 * and updates each view. One click listener handles dialing, the photo viewer, walking directions
 * and the circle page, and each of those clicks sends a stat report. Whether the entrance shows
 * depends on circleId and entranceHidden together, and bindDetail, setCircleId and
 * setEntranceHidden each recompute it.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.netscene.BarDetailScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.adapter.BaseListAdapter;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.model.NetbarComputerProps;
import com.tencent.gamehelper.ui.netbar.model.NetbarDetail;
import com.tencent.gamehelper.ui.netbar.model.NetbarInfrastructure;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetbarPropsView extends LinearLayout {
    private Context context;

    @ViewInject(viewId = android.support.design.R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(viewId = R.id.computer_list)
    private ListView computerListView;
    @ViewInject(viewId = R.id.netbar_props)
    private GridView propsGrid;
    @ViewInject(viewId = R.id.netbar_tag)
    private ImageList tagList;
    @ViewInject(viewId = R.id.netbar_icon)
    private ImageView iconView;
    @ViewInject(viewId = R.id.image_count)
    private TextView imageCountView;
    @ViewInject(viewId = R.id.address)
    private TextView addressView;
    @ViewInject(viewId = R.id.netbar_name)
    private TextView nameView;
    @ViewInject(viewId = R.id.entrance_view)
    private View entranceView;

    /**
     * Set by requestDetail and passed to the circle page when the entrance is clicked.
     */
    private long netbarId;
    private long circleId;
    /**
     * When true, the entrance stays hidden even if a nonzero circleId is set.
     */
    private boolean entranceHidden;
    private NetbarDetail netbarDetail;

    // 设施Adapter
    private InfrastructureAdapter infrastructureAdapter;
    /**
     * The adapters hold these lists by reference, so bindDetail clears and refills them in place
     * instead of replacing them.
     */
    private List<NetbarInfrastructure> infrastructures = new ArrayList<>();
    private ComputerPropsAdapter computerAdapter;
    private List<NetbarComputerProps> computerProps = new ArrayList<>();

    /**
     * Starting point for the walking route, supplied from outside through setLocation.
     */
    private LatLng location = null;

    /**
     * Built only in the network callback. If bindDetail is called directly, this stays null and
     * address clicks open no route.
     */
    private NetbarItem netbarItem = null;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public interface EntranceListener {
        void onEntranceClicked();
    }
    private EntranceListener listener;

    public NetbarPropsView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    /**
     * The layout must be inflated and the views injected before the adapters and listeners are
     * attached, because the injected fields are null until then. clickListener is already set at
     * this point, since field initializers run before the constructor body.
     */
    private void init(){
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_netbar_props, this, true);
        ViewInjector.of(this).injectViews();

        computerAdapter = new ComputerPropsAdapter(context, computerProps);
        computerListView.setAdapter(computerAdapter);

        infrastructureAdapter = new InfrastructureAdapter(context, infrastructures);
        propsGrid.setAdapter(infrastructureAdapter);
        iconView.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        findViewById(R.id.circle_entrance).setOnClickListener(clickListener);
        findViewById(R.id.phone).setOnClickListener(clickListener);
    }

    public void reset(){

    }

    /**
     * A null detail is ignored and every view keeps its current content.
     */
    public void bindDetail(NetbarDetail detail){
        if(detail == null){
            return;
        }

        this.netbarDetail = detail;

        addressView.setText(detail.address);
        nameView.setText(detail.name);

        infrastructures.clear();
        infrastructures.addAll(detail.options);
        infrastructureAdapter.notifyDataSetChanged();

        computerProps.clear();
        computerProps.addAll(detail.rankings);
        computerAdapter.notifyDataSetChanged();

        tagList.setImages(detail.tags);

        // The thumbnail is loaded only when there is at least one photo. The nb_def_pic
        // placeholder covers loading, failure and an empty URI.
        if(detail.photos.size() > 0) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.nb_def_pic)
                    .showImageOnFail(R.drawable.nb_def_pic)
                    .showImageOnLoading(R.drawable.nb_def_pic)
                    .build();
            ImageLoader.getInstance().displayImage(detail.thumb, iconView, options);
        }
        // The count is always written, so it shows 0 when the netbar has no photos.
        imageCountView.setText(context.getString(R.string.image_count, detail.photos.size()));

        // The circle id from the detail replaces any id set earlier through setCircleId.
        circleId = detail.cleId;
        if(circleId != 0 && !entranceHidden){
            entranceView.setVisibility(VISIBLE);
        } else {
            entranceView.setVisibility(GONE);
        }

        // Each new detail scrolls the panel back to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The id is stored before the response arrives. The result is delivered through
     * detailListener.
     */
    public void requestDetail(long netbarId){
        this.netbarId = netbarId;
        BarDetailScene scene = new BarDetailScene(netbarId);
        scene.setListener(detailListener);
        NetSceneQueue.getInstance().send(scene);
    }

    public void setEntranceHidden(boolean hidden){
        this.entranceHidden = hidden;
        // Unlike setCircleId, passing false here shows the entrance even when circleId is 0.
        entranceView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void setCircleId(long id){
        this.circleId = id;
        if(this.circleId != 0 && !entranceHidden){
            entranceView.setVisibility(VISIBLE);
        } else {
            entranceView.setVisibility(GONE);
        }
    }

    public void setListener(EntranceListener listener){
        this.listener = listener;
    }

    private NetSceneCallback detailListener = new NetSceneCallback()
    {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObject, Object extra)
        {
            // Any nonzero errType or errCode shows errMsg as a toast and binds nothing.
            if (errType != 0 || errCode != 0) {
                TGTToast.showToast("" + errMsg);
            } else {
                if(jsonObject != null) {
                    BackgroundExecutor.getInstance();
                    // Parsing runs off the calling thread; bindDetail is posted back to the view's
                    // UI thread.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only the "data" object of the response is parsed. The route target
                            // is built from its coordinates, name and a copy of its tags.
                            final NetbarDetail detail = NetbarDetail.parse(jsonObject.optJSONObject("data"));
                            netbarItem = new NetbarItem(detail.latitude,detail.longitude);
                            netbarItem.name = detail.name;
                            netbarItem.tags = new ArrayList<>(detail.tags);
                            // post runs bindDetail on the view's UI thread, where the views and
                            // adapters may be changed.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    bindDetail(detail);
                                }
                            });
                        }
                    });
                }
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case com.tencent.gamehelper.pubgm.R.id.phone:
                    if(netbarDetail != null){
                        ViewUtils.dialPhone(netbarDetail.phone);
                    }
                    // The stat event is reported even when there is no detail yet to dial.
                    GameStatReporter.reportIfNotEmpty("630", "23706");
                    break;
                case com.tencent.gamehelper.pubgm.R.id.netbar_icon:
                    if(netbarDetail != null && netbarDetail.photos.size() > 0){
                        HeadPagerActivity.launchImg(context, 0, false, netbarDetail.photos);
                    }
                    GameStatReporter.reportIfNotEmpty("630", "23703");
                    break;
                case com.tencent.gamehelper.pubgm.R.id.address:
                    // Directions need both a location from setLocation and a netbarItem from a
                    // completed request. If either is missing, only the report is sent.
                    if(location != null && netbarItem != null){
                        WalkPlanActivity.start(context, location.getLatitude(), location.getLongitude(),netbarItem);
                    }

                    GameStatReporter.reportIfNotEmpty("630", "23705");
                    break;
                case com.tencent.gamehelper.pubgm.R.id.circle_entrance:
                    // Before any detail has loaded, the circle page opens with a circle id of 0
                    // and the stored netbarId.
                    CircleActivity.startCircleWithBar(context, netbarDetail != null ? netbarDetail.cleId : 0L, netbarId);

                    if(listener != null){
                        listener.onEntranceClicked();
                    }

                    GameStatReporter.reportIfNotEmpty("630", "23704");
                    break;
                default:
                    break;
            }
        }
    };

    private class ComputerPropsAdapter extends BaseListAdapter<NetbarComputerProps>{

        public ComputerPropsAdapter(Context context, List<NetbarComputerProps> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComputerPropsItemView view;
            // The column count comes from the number of titles in the current detail. A recycled
            // row is reused only if its tag records the same count, so a detail with 3 titles
            // makes rows tagged 3, and a later detail with 4 titles rebuilds them. With no detail
            // the count is 0, setColumnCount ignores it, and the row gets no cells.
            int columnCount = netbarDetail != null ? netbarDetail.titles.size() : 0;
            if(convertView == null || !Integer.valueOf(columnCount).equals(convertView.getTag(R.id.computer_list))){
                view = new ComputerPropsItemView(mContext);
                view.setColumnCount(columnCount);
                view.setTag(R.id.computer_list, columnCount);
            }else{
                view = (ComputerPropsItemView) convertView;
            }

            NetbarComputerProps props = getItem(position);
            // A row whose value count differs from the title count is left unbound. Its cells stay
            // blank when new, or keep old text when recycled.
            view.bindProps(props);

            return view;
        }
    }

    private class InfrastructureAdapter extends BaseListAdapter<NetbarInfrastructure> {

        public InfrastructureAdapter(Context context, List<NetbarInfrastructure> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are inflated without a parent and reused through convertView.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_netbar_infrastructure, null);
            }

            TextView nameText = (TextView) ViewUtils2.findView(view, R.id.name);
            ImageView iconImage = (ImageView) ViewUtils2.findView(view, R.id.icon);

            NetbarInfrastructure item = getItem(position);
            nameText.setText(item.name);
            // Each facility icon is loaded with the app's shared default image options.
            ImageLoader.getInstance().displayImage(item.iconUrl, iconImage, DisplayUtil.defaultOptions);

            return view;
        }
    }
}
