package com.tencent.gamehelper;

/**
 * The application under the name that the web view's proxy setting (SettingProxy) is given.
 */
public class NewApplication extends MainApplication {
}
