// Stand-in for the wifi SDK's page: an empty screen.
package com.wifisdk.ui;

import android.app.Activity;

public class WifiSDKUIActivity extends Activity {
}
