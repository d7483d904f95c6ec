/*
 * Gathers static helpers for the video player. They read images from the app's assets or from an
 * external asset path, report screen orientation, cache screen metrics once, set a field by name
 * through reflection, check the network, set a background by API level and convert dp to pixels.
 * loadDrawable shares one static AssetManager across calls, and the metric fields stay at zero
 * until initScreenMetrics has run.
 */
package com.tencent.wegame.videoplayer.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class VideoUtils {
  private static final String TAG = VideoUtils.class.getSimpleName();

  /**
   * 图片所在的子目录
   *
   */
  public static enum DIRECTORY {
    COMMON,
    CONTROLLERBASE,
    RECOMMOND,
    DLNA,
  }

  /**
   * Returns the subfolder prefix with a trailing slash; null gives an empty prefix, so the file is
   * looked up at the asset root.
   */
  public static String directoryName(DIRECTORY directory) {
    if (directory == DIRECTORY.COMMON) {
      return "Common/";
    } else if (directory == DIRECTORY.CONTROLLERBASE) {
      return "ControllerBase/";
    } else if (directory == DIRECTORY.RECOMMOND) {
      return "Recommend/";
    }else if (directory == DIRECTORY.DLNA) {
      return "Dlna/";
    }
    return "";
  }

  /*
   * 外部资源文件路径，为空时使用应用自身的Assets
   */
  public static String assetPath = null;

  /**
   * Kept between calls: once it is set, the external-path setup below is not tried again, but an
   * empty assetPath makes each call switch to the context's own assets.
   */
  private static AssetManager assetManager = null;

  /**
   * 从Assets读取图片
   *
   * @param cxt          上下文环境
   * @param name         文件名
   * @param directory    图片所在的子目录
   * @param scale        图片缩放比例
   * @return Drawable图片对象
   */
  public static Drawable loadDrawable(String name, DIRECTORY directory, Context cxt, float scale) {
    Bitmap bitmap = null;
    // A null context or an empty name skips loading and yields null.
    if (cxt != null && !TextUtils.isEmpty(name)) {
      InputStream istr = null;
      StringBuilder sb = new StringBuilder();
      try {
        if (assetManager == null && !TextUtils.isEmpty(assetPath)) {
          try {
            // If the path does not exist, the manager stays null and the context's own assets are
            // used; any reflection failure is printed and ends the same way.
            if (new File(assetPath).exists()) {
              assetManager = AssetManager.class.newInstance();
              // The addAssetPath method is made accessible and invoked to add the external path.
              Method addAssetPath = assetManager.getClass()
                .getDeclaredMethod("addAssetPath", String.class);
              addAssetPath.setAccessible(true);
              addAssetPath.invoke(assetManager, assetPath);
            }
          } catch (Exception e) {
            assetManager = null;
            e.printStackTrace();
          }
        }
        if (assetManager == null || TextUtils.isEmpty(assetPath)) {
          assetManager = cxt.getAssets();
        }
        // For COMMON and play.png, the asset opened is Common/play.png.
        istr = assetManager.open(sb.append(directoryName(directory)).append(name).toString());
        bitmap = BitmapFactory.decodeStream(istr);
        // Names containing .9.png or .9.PNG after the first character become a NinePatchDrawable
        // when the bitmap carries a valid chunk; these return here, unscaled.
        if (bitmap != null && (name.indexOf(".9.png") > 0 || name.indexOf(".9.PNG") > 0)) {
          byte[] np = bitmap.getNinePatchChunk();
          boolean is_np = NinePatch.isNinePatchChunk(np);
          if (is_np) {
            NinePatchDrawable npDrawable = new NinePatchDrawable(cxt.getResources(), bitmap, np, new Rect(), null);
            return npDrawable;
          }
        }
        // Scaling by 1.5 turns 200 x 100 into 300 x 150; the source is recycled only when
        // createScaledBitmap returned a different bitmap.
        if (scale != 1f && bitmap != null) {
          Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
          if (scaled != bitmap) {
            bitmap.recycle();
            bitmap = scaled;
          }
        }
      } catch (Throwable e) {
        // Any Throwable, such as a missing asset or an OutOfMemoryError, is printed and swallowed.
        // The method then returns a drawable of whatever bitmap was decoded, or null.
        e.printStackTrace();
      } finally {
        // The stream is closed on every path, and a failing close is ignored.
        try {
          if (istr != null) {
            istr.close();
          }
        } catch (IOException e) {
        }
      }
    }

    Drawable drawable = null;
    if (bitmap != null) {
      drawable = new BitmapDrawable(cxt.getResources(), bitmap);
    }
    return drawable;
  }

  /**
   * 判断屏幕是横屏、竖屏还是方形，1：竖屏，2：横屏，3：方屏
   *
   */
  public static int getOrientation(Context context) {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    int orientation = 0;
    // Compares the default display's current pixel width and height; the result is
    // ORIENTATION_SQUARE only when they are exactly equal.
    if (display.getWidth() == display.getHeight()) {
      orientation = Configuration.ORIENTATION_SQUARE;
    } else {
      if (display.getWidth() < display.getHeight()) {
        orientation = Configuration.ORIENTATION_PORTRAIT;
      } else {
        orientation = Configuration.ORIENTATION_LANDSCAPE;
      }
    }
    return orientation;
  }

  /**
   * These stay at zero until initScreenMetrics runs.
   */
  public static int screenShortSide;
  public static int screenLongSide;
  public static float density;
  public static float xdpi;
  public static float ydpi;
  public static float densityDpi;
  private static boolean metricsReady = false;

  public static void initScreenMetrics(Context context) {
    // Runs once per process: later calls, even with another context, leave the stored values
    // unchanged.
    if (context != null && !metricsReady) {
      metricsReady = true;
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      // Taking the min and max makes the short and long sides independent of the rotation at the
      // moment of the call.
      screenShortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
      screenLongSide = Math.max(metrics.heightPixels, metrics.widthPixels);
      // Rounded to two decimals: 2.625 becomes 262.5, which rounds to 263 and gives 2.63.
      density = Math.round(metrics.density * 100f) / 100f;
      densityDpi = metrics.densityDpi;
      xdpi = metrics.xdpi;
      ydpi = metrics.ydpi;
    }
  }

  /**
   * 设置一个对象的域
   *
   * @param target 对象
   * @param name   域或属性字符串
   * @param value  要设置的值
   */
  public static void setFieldValue(Object target, String name, Object value) {
    // A null target fails here with a NullPointerException, and an unknown name throws
    // IllegalArgumentException. An IllegalAccessException from set is swallowed.
    Field field = findFieldInObject(target, name);
    if (field == null) {
      throw new IllegalArgumentException(
        "Could not find field [" + name + "] on target [" + target + "]");
    }

    makeAccessible(field);
    try {
      field.set(target, value);
    } catch (IllegalAccessException ex) {
    }
  }

  protected static Field findFieldInObject(Object object, String name) {
    return findField(object.getClass(), name);
  }

  protected static Field findField(Class clazz, String name) {
    Class searchType = clazz;
    // Walks from the object's class up through its superclasses, stopping before Object, and
    // returns the first declared match, so a subclass field hides a field of the same name above
    // it.
    while (Object.class != searchType) {
      try {
        Field field = searchType.getDeclaredField(name);
        return field;
      } catch (NoSuchFieldException e) {
      }
      searchType = searchType.getSuperclass();
    }
    return null;
  }

  protected static void makeAccessible(Field field) {
    if (!Modifier.isPublic(field.getModifiers())
      || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
      field.setAccessible(true);
    }
  }

  /**
   * 判断当前是否为使用移动网络环境
   *
   * @param context Activity环境
   */
  public static boolean isMobileNetwork(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    // True only for an active network that is available, connected and of mobile type; no active
    // network gives false.
    final NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
    if (activeInfo != null
      && activeInfo.isAvailable()
      && activeInfo.isConnected()
      && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
      return true;
    }
    return false;
  }

  /**
   * 设置View的背景
   */
  @SuppressLint("NewApi")
  public static void setViewBackground(View view, Drawable drawable) {
    // View.setBackground exists from API 16 (JELLY_BEAN); older versions use
    // setBackgroundDrawable.
    if (isApiLevelAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN)) {
      view.setBackground(drawable);
    } else {
      view.setBackgroundDrawable(drawable);
    }
  }

  /**
   * 手机的 Android API 版本是否至少达到了期望的版本
   */
  public static boolean isApiLevelAtLeast(int apiLevel) {
    return android.os.Build.VERSION.SDK_INT >= apiLevel;
  }

  /**
   * 判断网络是否可用
   */
  public static boolean isNetworkAvailable(Context context) {
    if (context == null)
      return false;
    ConnectivityManager cmr = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cmr == null) {
      Log.w(TAG, "couldn't get connectivity manager");
      return false;
    }
    // Any connected network of any type counts; a null context, a missing manager or an empty list
    // gives false.
    NetworkInfo[] infolist = cmr.getAllNetworkInfo();
    if (infolist != null) {
      for (int i = 0; i < infolist.length; ++i) {
        if (infolist[i].isConnected()) {
          Log.d(TAG, "network is available");
          return true;
        }
      }
    }
    Log.d(TAG, "network is not available");
    return false;
  }

  /**
   * dp转换成px
   */
  public static int dpToPx(Context cxt, float dp) {
    final float scale = cxt.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds positive results to the nearest pixel: 10 dp at density 2.75 is 27.5, and
    // adding 0.5 gives 28.
    return (int) ((double) scale * dp + 0.5);
  }
}
