/*
 * Shows one offline map as a row whose label and button follow the map's stored offline record,
 * looked up by the map name given at construction. refreshState derives a state from the record's
 * percent and versions. setStatus then redraws the text and swaps the button's click listener,
 * which forwards the name and latestVersion to a MapItemListener. Download events from the bus
 * update the row only between register and unregister, and the loading state is entered only from
 * progress events.
 */
package com.tencent.wegame.map.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.greendao.dao.MapOffLineInfo;
import com.tencent.wegame.map.MapOffLineManager;
import com.tencent.wegame.map.R;

import java.util.Map;

public class MapItemView extends FrameLayout {
  private static final String TAG = "mapdev|" + MapItemView.class.getSimpleName();

  private enum ItemStatus {
    ITEM_STATUS_INIT, ITEM_STATUS_LOADING, ITEM_STATUS_PAUSE, ITEM_STATUS_OK, ITEM_STATUS_UPDATE
  }

  /**
   * Each callback receives the row's map name and latestVersion; the row itself neither starts nor
   * stops downloads.
   */
  public interface MapItemListener {
    void onStartClick(String mapName, int version);

    void onPauseClick(String mapName, int version);

    void onRestartClick(String mapName, int version);

    void onDeleteClick(String mapName, int version);

    void onUpdateClick(String mapName, int version);
  }

  private TextView nameTextView;

  private TextView wordingTextView;

  private TextView btnTextView;

  private MapItemListener listener;

  private String mapName;

  /**
   * Because this field is static, the 0.2 threshold is compared with the last percent accepted by
   * any item view, not just this one.
   */
  private static float lastProgress = 0.0f;

  /**
   * This is read once in the constructor and stays 0 when no record exists; every click listener
   * passes this value.
   */
  private int latestVersion;

  public void setListener(MapItemListener listener) {
    this.listener = listener;
  }

  @EventSubscribe(value = "map_download_start")
  public void onStartDownload(final String mapName) {

    BackgroundExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.equals(mapName, MapItemView.this.mapName)) {

        }
      }
    });
  }

  @EventSubscribe(value = "map_download_rate")
  public void onDownloadProgressChanged(final Map<String, Object> params) {
    // Null params are ignored; a params map without a rate value would fail unboxing inside the
    // posted task.
    if (params != null) {
      BackgroundExecutor.getInstance().post(new Runnable() {
        @Override
        public void run() {

          String fileName = (String) params.get("param_download_name");
          float percent = (Float) params.get("param_download_rate");
            if (TextUtils.equals(fileName, MapItemView.this.mapName)) {
              // Changes under 0.2 are dropped, so the view and the record are updated less often;
              // after 40.0, an update to 40.1 is skipped and one to 40.3 is applied.
              if (Math.abs(percent - lastProgress) < 0.2) {
                return;
              }

              lastProgress = percent;
              MapItemView.this.setStatus(ItemStatus.ITEM_STATUS_LOADING);

              MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(MapItemView.this.mapName);
              if (mapOffLineInfo != null) {
                // The percent is on a 0 to 100 scale here: 40 with a size of 12.5 gives 5.0, shown
                // as 5.0M/12.5M after the loading text.
                double loadedSize = percent / 100f * mapOffLineInfo.getMapSize();
                wordingTextView.setText(String.format(getContext().getResources().getString(R.string.map_download_loading) + "%.1fM/%.1fM", loadedSize, mapOffLineInfo.getMapSize()));
                // The truncated percent is saved, so 40.7 becomes 40; any nonzero value makes
                // refreshState show the paused state until the service resets it to 0.
                mapOffLineInfo.setMapPercent((int)percent);
                MapOffLineManager.getInstance().save(mapOffLineInfo);
              }
            }
        }
      });
    }
  }

  @EventSubscribe(value = "map_download_finish")
  public void onDownloadFinished(final String mapName) {

    BackgroundExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
          if (!TextUtils.isEmpty(mapName)) {
            refreshState();
          }
      }
    });
  }

  @EventSubscribe(value = "map_download_delete")
  public void onDownloadDelete(final String mapName) {

    BackgroundExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
        // The state is rebuilt from the stored record, not from the event itself.
        if (TextUtils.equals(mapName, MapItemView.this.mapName)) {
          refreshState();
        }
      }
    });
  }

  public MapItemView(@NonNull Context context, String mapName) {
    super(context);
    this.mapName = mapName;

    // Without a record, latestVersion stays 0, and because refreshState also finds nothing, the
    // row keeps the layout's default texts and has no button listener.
    MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
    if (mapOffLineInfo != null) {
      latestVersion = mapOffLineInfo.getMapLatestVersion();
    } else {
      TLog.e(TAG, "MapOffLineInfo is null");
    }

    LayoutInflater.from(getContext()).inflate(R.layout.layout_map_item, this);
    nameTextView = (TextView) this.findViewById(R.id.tv_name_cn);
    wordingTextView = (TextView) this.findViewById(R.id.tv_wording);
    btnTextView = (TextView) this.findViewById(R.id.tv_btn);
    refreshState();
  }

  public void register() {
    EventBus.getInstance().register(this);
  }

  public void unregister() {
    EventBus.getInstance().unregister(this);
  }

  /**
   * A nonzero percent gives PAUSE. Otherwise, an offline version of 0 gives INIT, equal latest and
   * offline versions give OK, and anything else gives UPDATE. For example, percent 0 with latest 1
   * and offline 1 gives OK, while latest 2 with offline 1 gives UPDATE.
   */
  public void refreshState() {
    MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
    if (mapOffLineInfo != null) {
      nameTextView.setText(mapOffLineInfo.getMapName());
      if (mapOffLineInfo.getMapPercent() == 0) {
        TLog.d(TAG, "getMapOffLineVersion, VERSION=" + mapOffLineInfo.getMapOffLineVersion());
        if (mapOffLineInfo.getMapOffLineVersion() == 0) {
          setStatus(ItemStatus.ITEM_STATUS_INIT);
        } else if (mapOffLineInfo.getMapLatestVersion().equals(mapOffLineInfo.getMapOffLineVersion())) {
          setStatus(ItemStatus.ITEM_STATUS_OK);
        } else {
          setStatus(ItemStatus.ITEM_STATUS_UPDATE);
        }
      } else {
        setStatus(ItemStatus.ITEM_STATUS_PAUSE);
      }
    }
  }

  private void setStatus(ItemStatus itemStatus) {
    if (itemStatus == null) {
      return;
    }

    // Every branch except loading reloads the record and does nothing if the record is gone, so
    // the button keeps its previous listener.
    if (itemStatus.equals(ItemStatus.ITEM_STATUS_INIT)) {
      MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
      if (mapOffLineInfo != null) {
        wordingTextView.setTextColor(getResources().getColor(R.color.C2));
        // The size is a double joined with "M", so 12.5 shows as "12.5M" and 0.0 as "0.0M".
        wordingTextView.setText(mapOffLineInfo.getMapSize() + "M");
        btnTextView.setText(getResources().getString(R.string.map_btn_start));
        btnTextView.setBackgroundResource(R.drawable.common_btn_yellow_bkg);
        btnTextView.setOnClickListener(startClickListener);
      }
    } else if (itemStatus.equals(ItemStatus.ITEM_STATUS_LOADING)) {
      // The loading state changes only colors and the button; the progress handler writes the
      // wording text.
      wordingTextView.setTextColor(getResources().getColor(R.color.C4));
      btnTextView.setText(getResources().getString(R.string.map_btn_pause));
      btnTextView.setBackgroundResource(R.drawable.common_btn_yellow_bkg);
      btnTextView.setOnClickListener(pauseClickListener);
    } else if (itemStatus.equals(ItemStatus.ITEM_STATUS_PAUSE)) {
      MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
      if (mapOffLineInfo != null) {
        wordingTextView.setTextColor(getResources().getColor(R.color.C4));
        // This uses the same formula as the progress handler, but with the stored integer percent,
        // so 40 of 12.5 shows 5.0M/12.5M.
        double loadedSize = mapOffLineInfo.getMapPercent().intValue() / 100f * mapOffLineInfo.getMapSize();
        wordingTextView.setText(String.format(getContext().getResources().getString(R.string.map_download_loading) + "%.1fM/%.1fM", loadedSize, mapOffLineInfo.getMapSize()));
        btnTextView.setText(getResources().getString(R.string.map_btn_restart));
        btnTextView.setBackgroundResource(R.drawable.common_btn_yellow_bkg);
        btnTextView.setOnClickListener(restartClickListener);
      }
    } else if (itemStatus.equals(ItemStatus.ITEM_STATUS_OK)) {
      MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
      if (mapOffLineInfo != null) {
        wordingTextView.setTextColor(getResources().getColor(R.color.C2));
        wordingTextView.setText(mapOffLineInfo.getMapSize() + "M");
        btnTextView.setText(getResources().getString(R.string.map_btn_delete));
        btnTextView.setBackgroundResource(R.drawable.common_btn_gray_bkg);
        btnTextView.setOnClickListener(deleteClickListener);
      }
    } else if (itemStatus.equals(ItemStatus.ITEM_STATUS_UPDATE)) {
      MapOffLineInfo mapOffLineInfo = MapOffLineManager.getInstance().queryByMapId(mapName);
      if (mapOffLineInfo != null) {
        wordingTextView.setTextColor(getResources().getColor(R.color.C4));
        wordingTextView.setText(mapOffLineInfo.getMapSize() + "M");
        btnTextView.setText(getResources().getString(R.string.map_btn_update));
        btnTextView.setBackgroundResource(R.drawable.common_btn_yellow_bkg);
        btnTextView.setOnClickListener(updateClickListener);
      }
    }
  }

  private OnClickListener startClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onStartClick(mapName, latestVersion);
      }
    }
  };

  private OnClickListener pauseClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onPauseClick(mapName, latestVersion);
      }
      // The row switches to paused at once, showing the progress last saved to the record instead
      // of waiting for the service.
      setStatus(ItemStatus.ITEM_STATUS_PAUSE);
    }
  };

  private OnClickListener restartClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onRestartClick(mapName, latestVersion);
      }
    }
  };

  private OnClickListener deleteClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onDeleteClick(mapName, latestVersion);
      }
    }
  };

  private OnClickListener updateClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onUpdateClick(mapName, latestVersion);
      }
    }

  };
}
