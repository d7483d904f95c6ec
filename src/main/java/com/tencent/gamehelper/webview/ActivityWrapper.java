/*
 * Mutable holder for the activity JsCommonApi uses to start screens.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;

/**
 * @brief activity包装
 */
public class ActivityWrapper {

    public Activity activity;

}
