/*
 * Loads one map tile as a bitmap through Glide and blocks until the load finishes. When the tile's
 * c() value is a String, it is used as a format pattern, such as one from MapDataModel.getTileUrl,
 * and filled with b() and a(). A non-String value or any failure returns null.
 */
package com.tencent.wegame.map.tile;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qozix.tileview.b.a_2;
import com.qozix.tileview.tiles.Tile;
import com.tencent.common.log.TLog;

public class GlideTileLoader implements a_2 {
  private static final String TAG = "mapdev|" + GlideTileLoader.class.getSimpleName();

  @Override
  public Bitmap a(Tile tile, Context context) {
    Bitmap bitmap;
    if (tile.c() instanceof String) {
      String formattedFileName =
          String.format((String) tile.c(), tile.b(), tile.a());
      try {
        TLog.v(TAG, "formattedFileName =" + formattedFileName);
        // Requests a 300 by 300 target and caches the decoded result on disk.
        bitmap = Glide.with(context)
            .asBitmap()
            .load(formattedFileName)
            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            .submit(300, 300)
            .get();
      } catch (Throwable ex) {
        bitmap = null;
      }

      return bitmap;
    }

    return null;
  }
}
