/*
 * Supplies the start and end marker views for a route map of NetbarItem objects, and hands
 * navigation off to an external map app. createStartView stacks a centred location icon over a
 * surround image and records the item in selectedItem. createEndView inflates a destination card
 * whose go button opens a bottom dialog with three navigation choices. Each choice calls a
 * navigateBy method, which checks through isAppInstalled whether the target package is present. If
 * it is, the method starts that app with an intent carrying the item's latitude and longitude; if
 * not, it shows a toast.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.gamehelper.map.RouteMapController;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mars.xlog.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NetbarMapAdapter extends RouteMapController<NetbarItem>
{
    /**
     * Holds the item passed to the most recent createStartView call; it stays null until that
     * override has run once.
     */
    private NetbarItem selectedItem = null;

    @Override
    public View createStartView(final NetbarItem item) {
        // A FrameLayout draws its children in the order they are added, so the location icon added
        // second is painted over the surround image.
        FrameLayout layout = new FrameLayout(super.activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(

                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        ImageView bg = new ImageView(super.activity);
        bg.setImageResource(R.drawable.netclub_map_loaction_around);
        layout.addView(bg);
        ImageView iv = new ImageView(super.activity);
        iv.setImageResource(R.drawable.netclub_map_loaction);

        FrameLayout.LayoutParams lpIv = new FrameLayout.LayoutParams(

                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the icon gets centre gravity, which places it in the middle of the surround image
        // that sizes the wrap-content frame.
        lpIv.gravity = Gravity.CENTER;
        iv.setLayoutParams(lpIv);
        layout.addView(iv);
        this.selectedItem = item;
        return layout;
    }

    @Override
    public View createEndView(final NetbarItem item) {
        // Inflating with a null root attaches no parent LayoutParams, so how the returned card is
        // placed is left to the caller.
        View netbar = LayoutInflater.from(super.activity).inflate(R.layout.netbar_map_item_walk, null);
        ImageList tag = (ImageList) netbar.findViewById(R.id.netbar_tag);
        TextView name = (TextView) netbar.findViewById(R.id.netbar_name);
        tag.setImages(item.tags);
        name.setText(item.name);
        // The listener captures this call's item, so each card's go button navigates to its own
        // coordinates.
        netbar.findViewById(R.id.layout_netbar_go_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavigationDialog(item);
            }
        });

        return netbar;
    }

    private void showNavigationDialog(final NetbarItem item) {
        final BottomDialog dialog = new BottomDialog(super.activity);
        // A label's position in optionList becomes its option id, and the click handler maps id 0
        // to navigateByAmap, 1 to navigateByBaiduMap and 2 to navigateByGoogleMap. Reordering the
        // labels changes which app each one launches.
        List<String> optionList = new ArrayList<>();
        final List<BottomDialog.MenuItem> options = new ArrayList<>();
        optionList.add("高德地图导航");
        optionList.add("百度地图导航");
        optionList.add("谷歌地图导航");
        for (int i = 0; i < optionList.size(); ++i) {
            final Integer key = Integer.valueOf(i);
            final CharSequence value = optionList.get(i);
            // A skipped empty label still uses up its index, so the ids of the remaining options
            // stay matched to their handlers.
            if (!TextUtils.isEmpty(value)) {
                final BottomDialog.MenuItem option = new BottomDialog.MenuItem();
                option.id = key;
                option.text = value;
                // The pair is stored as latitude then longitude, and every navigateBy method reads
                // to[0] as latitude and to[1] as longitude.
                final double[] location = {item.latitude, item.longitude};
                option.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The dialog is dismissed before the external app is launched, whatever
                        // the choice.
                        dialog.dismiss();

                        if (option != null) {
                            if (option.id == 0) {
                                navigateByAmap(location);
                            } else if (option.id == 1) {
                                navigateByBaiduMap(location);
                            } else if (option.id == 2) {
                                navigateByGoogleMap(location);
                            }
                        }
                    }
                };
                options.add(option);
            }
        }

        dialog.setMenuItems(options);
        dialog.show();
    }

    /**
     * Builds a list of the package names of all installed packages and tests membership in it. A
     * null package list therefore yields false, which sends the caller to its toast branch.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                pName.add(installedPackages.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    private void navigateByGoogleMap(double[] to) {

        Context context = activity;

        final String googleMapPack = "com.google.android.apps.maps";
        if (isAppInstalled(context, googleMapPack)) {
            // Latitude and longitude follow q= in that order, taken from the array built in
            // showNavigationDialog.
            Uri gmmIntentUri = Uri.parse("google.navigation:q="+to[0]+","+to[1]+", + Sydney +Australia");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package restricts the ACTION_VIEW intent to the checked app rather than
            // any app that handles the scheme.
            mapIntent.setPackage(googleMapPack);
            context.startActivity(mapIntent);
        } else {
            TGTToast.showToast("您尚未安装谷歌地图");
        }
    }

    private void navigateByBaiduMap(double[] to) {

        Context context = activity;

        final String baiduMapPack = "com.baidu.BaiduMap";
        if (isAppInstalled(context, baiduMapPack)) {
            // Intent.getIntent parses this intent: URI, whose #Intent;...;end suffix supplies the
            // scheme and target package.
            String intent_baidu = "intent://map/direction?destination=latlng:"
                    + to[0] + "," + to[1] + "|name:我的目的地&mode=driving&" +
                    "region=北京&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent_baidu2;
            try {
                intent_baidu2 = Intent.getIntent(intent_baidu);
                context.startActivity(intent_baidu2);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            TGTToast.showToast("您尚未安装百度地图");
        }
    }

    private void navigateByAmap(double[] to) {

        Context context = activity;

        final String amapPack = "com.autonavi.minimap";
        if (isAppInstalled(context, amapPack)) {
            Intent intent = null;
            try {
                // Coordinates go into the lat and lon query parameters; as with the other path, a
                // URISyntaxException only prints a stack trace.
                intent = Intent.getIntent("androidamap://navi?" +
                        "sourceApplication="+"慧医"+"&poiname=我的目的地&lat="+to[0]+"&" +
                        "lon="+to[1]+"&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            TGTToast.showToast("您尚未安装高德地图");
        }
    }
}
