/*
 * Keeps per-bundle data in one shared-preferences file named "BundleInfo": a bundle's version
 * string stored under its bare name, a crash counter, a crash marker tied to the stored version,
 * and checksums. Every method goes through the prefs instance that the process-wide singleton
 * opens once, and writes go out through apply.
 */
package com.tencent.rn.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;

import java.lang.reflect.Method;

public class BundleInfoCache {
  private SharedPreferences prefs;
  private static BundleInfoCache instance;

  private static Method applyMethod;

  static {
    try {
      applyMethod = SharedPreferences.Editor.class.getMethod("apply");
    } catch (NoSuchMethodException unused) {
      applyMethod = null;
    }
  }

  private BundleInfoCache(Context context) {
    initPrefs(context);
  }

  /**
   * Synchronized lazy singleton: only the context given on the first call opens the preferences,
   * and later contexts are ignored.
   */
  public synchronized static BundleInfoCache getInstance(Context context) {
    if (instance == null) {
      instance = new BundleInfoCache(context);
    }
    return instance;
  }

  public void putString(String key, String value) {
    prefs.edit().putString(key, value).apply();
  }

  public String getString(String key) {
    return prefs.getString(key, "");
  }

  /**
   * A missing counter reads as 0, so the first crash for "home" stores 1 under "home_crash_count"
   * and a stored 2 becomes 3.
   */
  public void recordCrash(String bundleName) {
    String keyCrash = crashCountKey(bundleName);
    int crashCount = prefs.getInt(keyCrash, 0);
    // The key built inline here is the same string crashCountKey returns.
    prefs.edit().putInt(bundleName + "_crash_count", crashCount + 1).apply();
  }

  public int getCrashCount(String bundleName) {
    String crashCountKey = crashCountKey(bundleName);
    return prefs.getInt(crashCountKey, 0);
  }

  /**
   * The marker key uses the version stored under the bare bundle name, e.g. "home" at version "7"
   * gives key "home_7_crash_info" with value "home_7". After the stored version changes,
   * getCrashInfo looks up a different key and returns "" until the marker is saved again.
   */
  public void saveCrashInfo(String bundleName) {
    String bundleVersion = getString(bundleName);
    String keyCrashInfo = crashInfoKey(bundleName, bundleVersion);
    String crashInfo = bundleName + "_" + bundleVersion;
    prefs.edit().putString(keyCrashInfo, crashInfo).apply();
  }

  public String getCrashInfo(String bundleName) {
    String bundleVersion = getString(bundleName);
    String keyCrashInfo = crashInfoKey(bundleName, bundleVersion);
    return prefs.getString(keyCrashInfo, "");
  }

  @NonNull
  private String crashCountKey(String bundleName) {
    return bundleName + "_crash_count";
  }

  @NonNull
  private String crashInfoKey(String bundleName, String bundleVersion) {
    return bundleName + "_" + bundleVersion + "_crash_info";
  }

  /**
   * Uses MODE_MULTI_PROCESS from Honeycomb on and MODE_PRIVATE below it; the null check keeps an
   * opened instance.
   */
  private void initPrefs(Context context) {
    if (prefs == null) {
      prefs = context.getSharedPreferences("BundleInfo",
          Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }
  }

  /** Records the checksum of a downloaded bundle under its name. */
  public void putChecksum(String bundleName, String checksum) {
    // Read back with readString("checksum_" + bundleName), since storeString and readString use
    // the same prefs.
    storeString("checksum_" + bundleName, checksum);
  }

  public void storeString(String key, String value) {
    prefs.edit().putString(key, value).apply();
  }

  public String readString(String key) {
    return prefs.getString(key, "");
  }

  /**
   * Writes 0 rather than removing the key, so getCrashCount returns 0 either way.
   */
  public void resetCrashCount(String bundleName) {
    String keyCrash = crashCountKey(bundleName);
    prefs.edit().putInt(keyCrash, 0).apply();
  }
}
