/*
 * Starts the React Native host screen. The static launchers check that the component name and
 * module URI are non-empty, put them and the optional param into the Intent extras, and start the
 * activity; the base class reads those extras when it is created.
 */
package com.tencent.rn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.infer.annotation.Assertions;
import com.tencent.rn.base.BaseRNActivity;

public class RNHostActivity extends BaseRNActivity {

    public static void launch(Context context, String mainComponentName, String moduleUrl, String param) {
        start(context, mainComponentName, moduleUrl, param);
    }

    public static void start(Context context, String mainComponentName, String moduleUrl, String param) {
        // Only these two values are checked. param may be null or empty, and then the base class
        // passes no initial props at all.
        Assertions.a(!TextUtils.isEmpty(mainComponentName), " mainComponentName can not be empty");
        Assertions.a(!TextUtils.isEmpty(moduleUrl), " moduleUri can not be empty");

        Intent intent = new Intent(context, RNHostActivity.class);
        // The extra keys must match the ones BaseRNActivity reads: mainComponent, moduleUri and
        // param.
        intent.putExtra("mainComponent", mainComponentName);
        intent.putExtra("moduleUri", moduleUrl);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
