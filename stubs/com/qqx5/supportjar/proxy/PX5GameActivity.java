// Stand-in for the QQX5 game support jar: records its setup; no game runs.
package com.qqx5.supportjar.proxy;

import com.tencent.gamehelper.BaseActivity;

/** The activity that hosts the QQX5 game. */
public class PX5GameActivity extends BaseActivity {
}
