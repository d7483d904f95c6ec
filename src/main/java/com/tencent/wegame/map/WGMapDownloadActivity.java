/*
 * Shows the offline maps of one game as a column of MapItemView rows, each with start, pause,
 * restart, delete and update controls. onCreate reads the game id put by start(), then requests
 * the game profile from the service center. The callback moves to a background executor, chooses
 * role-filtered or all maps, and adds one item view per map with a listener that routes clicks
 * here. Start, pause, restart and update send an Intent to WGMapDownloadService whose
 * "MAP_OPERATE" extra names the operation. Delete posts an event, removes the map files after a
 * delay and stores version 0. Item views are registered as they are built and unregistered in
 * onDestroy.
 */
package com.tencent.wegame.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.ui.dialog.ListDialog;
import com.tencent.wegame.common.utils.BitmapFileUtils;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.NetworkUtils;
import com.tencent.wegame.game_data.GameProfile;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.service.WGMapDownloadService;
import com.tencent.wegame.map.view.MapItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WGMapDownloadActivity extends WGActivity {
    private final static String logTag = "mapdev|" + WGMapDownloadActivity.class.getSimpleName();

    /**
     * Stays 0 when the intent has no game id; queries then look up game 0.
     */
    private int gameId = 0;

    private LinearLayout containerLayout;

    /**
     * "GAMEID_KEY" must match the key onCreate reads.
     */
    public static void start(Context ctx, int gameId) {
        Intent intent = new Intent(ctx, WGMapDownloadActivity.class);
        intent.putExtra("GAMEID_KEY", gameId);
        ctx.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_map_download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getIntExtra("GAMEID_KEY", 0);
        }

        addEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /**
         * 解除下载的listener
         */
        for (int i = 0; i < containerLayout.getChildCount(); ++i) {
            if (containerLayout.getChildAt(i) instanceof MapItemView) {
                ((MapItemView) containerLayout.getChildAt(i)).unregister();
            }
        }
    }

    private void addEmptyView() {
        addBackButton();
        setTitle(getResources().getString(R.string.map_download_title));

        containerLayout = (LinearLayout) findViewById(R.id.ll_container);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("param_refresh", true);
        /**
         * 获取游戏角色信息
         */
        ServiceCenter.getInstance().request("service_login_get_game_profile", paramMap, new ServiceCallback() {
            @Override
            public void onResult(final ServiceState stateCode, final Object data) {
                BackgroundExecutor.getHandler();
                // The database queries and view building below run through BackgroundExecutor, not
                // directly in the callback.
                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 根据是否有游戏角色，去读数据库，获取下载列表
                         */
                        if (stateCode == ServiceState.SUCCESS) {
                            GameProfile gameProfile = (GameProfile) ((Map) data).get("parame_user_profile");
                            List<MapOffLineInfo> mapInfoList;
                            // Without a profile, every map of the game is listed. With one,
                            // queryByRoleAndGame filters by role, but still returns every map when
                            // the role has no bindings.
                            if (gameProfile == null) {
                                mapInfoList = MapOffLineManager.getInstance().queryByGameId(gameId);
                            } else {
                                mapInfoList = MapOffLineManager.getInstance().queryByRoleAndGame(gameProfile.getRoleId(), gameId);
                            }
                            if (!CollectionUtils.isEmpty(mapInfoList)) {
                                for (final MapOffLineInfo mapInfo : mapInfoList) {
                                    // Each row is bound to its map id. Rows are added in the
                                    // sorted order of mapInfoList.
                                    final MapItemView itemView = new MapItemView(WGMapDownloadActivity.this, mapInfo.getMapId());
                                    // The URL is captured per item so each row's listener passes
                                    // its own map's URL to start, restart and update.
                                    final String mapUrl = mapInfo.getMapUrl();
                                    // register() is called before the listener is attached, and
                                    // onDestroy later calls unregister() on the same views.
                                    itemView.register();
                                    itemView.setListener(new MapItemView.MapItemListener() {
                                        @Override
                                        public void onStartClick(String mapName, int version) {
                                            downloadMap(mapName, version, mapUrl);
                                        }

                                        @Override
                                        public void onPauseClick(String mapName, int version) {
                                            stopDownload(mapName, version);
                                        }

                                        @Override
                                        public void onRestartClick(String mapName, int version) {
                                            restartDownload(mapName, version, mapUrl);
                                        }

                                        @Override
                                        public void onDeleteClick(String mapName, int version) {
                                            deleteMap(mapName, version);
                                        }

                                        @Override
                                        public void onUpdateClick(String mapName, int version) {
                                            updateMap(mapName, version, mapUrl);
                                        }
                                    });

                                    containerLayout.addView(itemView);
                                }
                            }
                        } else {
                            TLog.e(logTag, "SERVICE_LOGIN_GET_GAME_PROFILE fail");
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks run in this order: no network shows an error toast; an empty URL shows a failure
     * toast; mobile data asks for confirmation first; Wi-Fi starts at once. Example: on mobile
     * data with a valid URL, only the positive button sends the "start" intent.
     */
    private void downloadMap(final String mapName, final int version, final String url) {
        if (!NetworkUtils.isNetworkAvailable(host)) {
            ToastUtils.showToast(host, host.getResources().getString(R.string.common_network_error_string));
        } else if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(host, "获取离线地图下载链接失败");
        } else if (!NetworkUtils.isWifiConnected(host)) {
            String title = host.getResources().getString(R.string.map_dialog_title);
            String contentLine1 = host.getResources().getString(R.string.map_dialog_use_mobiledata);
            String button_wifi = host.getResources().getString(R.string.map_dialog_no_short);
            String button_mdata = host.getResources().getString(R.string.map_dialog_go_mobiledata);
            ListDialog.show(host, title, contentLine1, button_wifi, button_mdata, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any other button sends nothing, so no download starts.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(host, WGMapDownloadService.class);
                        intent.putExtra("MAP_OPERATE", "start");
                        intent.putExtra("MAP_NAME", mapName);
                        intent.putExtra("MAP_VERSION", version);
                        intent.putExtra("MAP_URL", url);

                        host.startService(intent);
                    }
                }
            });
        } else {
            // The extras match the dialog branch exactly; a change to one branch must be made in
            // both.
            Intent intent = new Intent(host, WGMapDownloadService.class);
            intent.putExtra("MAP_OPERATE", "start");
            intent.putExtra("MAP_NAME", mapName);
            intent.putExtra("MAP_VERSION", version);
            intent.putExtra("MAP_URL", url);

            host.startService(intent);
        }
    }

    /**
     * "stop" carries only the map name; the version argument is not sent.
     */
    private void stopDownload(String mapName, int version) {
        Intent intent = new Intent(host, WGMapDownloadService.class);
        intent.putExtra("MAP_OPERATE", "stop");
        intent.putExtra("MAP_NAME", mapName);

        host.startService(intent);
    }

    /**
     * Unlike downloadMap, restart checks only that some network exists. It does not ask for
     * confirmation on mobile data and does not check for an empty URL.
     */
    private void restartDownload(String mapName, int version, String url) {
        if (!NetworkUtils.isNetworkAvailable(host)) {
            ToastUtils.showNetworkErrorToast(host);
            return;
        }

        Intent intent = new Intent(host, WGMapDownloadService.class);
        intent.putExtra("MAP_OPERATE", "restart");
        intent.putExtra("MAP_NAME", mapName);
        intent.putExtra("MAP_VERSION", version);
        intent.putExtra("MAP_URL", url);

        host.startService(intent);
    }

    private void deleteMap(final String mapId, final int version) {
        // The record is looked up by the string passed in. No dialog appears when there is no
        // record or its version is already 0, which is the state a completed delete leaves behind.
        final MapOffLineInfo mapInfo = MapOffLineManager.getInstance().queryByMapId(mapId);
        if (mapInfo == null || mapInfo.getMapOffLineVersion() == 0) {
            return;
        }

        String contentLine1 = host.getResources().getString(R.string.map_dialog_delete_content);
        String button_no = host.getResources().getString(R.string.map_dialog_delete_no);
        String button_ok = host.getResources().getString(R.string.map_dialog_delete_go);
        ListDialog.show(host, null, contentLine1, button_no, button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The "map_download_delete" event with the id is posted before any file or
                    // record changes.
                    EventBus.getInstance().post("map_download_delete", mapId);
                    // File removal runs on the background handler 1000 ms after confirmation,
                    // while the version reset below happens at once.
                    BackgroundExecutor.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 删除地图资源文件
                             */
                            BitmapFileUtils.deleteFile(DirManager.getMapDir(mapId) + "/map_res");
                            TLog.d(logTag, "delete map files, filesPath= " + DirManager.getMapDir(mapId) + "/map_res");
                        }
                    }, 1000);
                    /**
                     * 设置地图的版本号为0
                     */
                    if (mapInfo != null) {
                        // Setting version 0 and saving makes isDownloaded report false for this
                        // id, while keeping the row itself.
                        mapInfo.setMapOffLineVersion(0);
                        MapOffLineManager.getInstance().save(mapInfo);
                    }
                }
            }
        });
    }

    private void updateMap(final String mapName, final int version, final String url) {
        // "update" sends the name and URL but not the version.
        Intent intent = new Intent(host, WGMapDownloadService.class);
        intent.putExtra("MAP_OPERATE", "update");
        intent.putExtra("MAP_NAME", mapName);
        intent.putExtra("MAP_URL", url);

        host.startService(intent);
    }
}
