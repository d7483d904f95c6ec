package com.tencent.gamehelper.pubgm.wxapi;

import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;

/** The screen WeChat answers to, under the name WeChat gives it: the app's package and .wxapi.WXEntryActivity. */
public class WXEntryActivity extends BaseWXEntryActivity {
}
