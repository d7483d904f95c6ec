/*
 * Base activity that makes its window see-through. After BaseActivity's own setup it sets a
 * transparent background, translucent status and navigation bars on API 19 and newer, and
 * translucent window animations. Finally it converts the activity to translucent through
 * reflection.
 */
package com.tencent.gamehelper;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.ReflectUtil;

import java.lang.reflect.Method;

/**
 * 透明方式，加入了一层指定的背景
 */
public class TranslucentBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
        makeActivityTranslucent();
    }

    private void makeActivityTranslucent() {
        try {
            // 通过反射调用 Activity 的隐藏方法 convertToTranslucent
            Class<?> activityClass = ReflectUtil.findClassInHierarchy(this, "Activity");
            if (activityClass != null) {
                // Every declared method with that name on the class found is invoked with two null
                // arguments. Any reflection failure is printed, and the window keeps the settings
                // applied in onCreate.
                for (Method method : activityClass.getDeclaredMethods()) {
                    if ("convertToTranslucent".equals(method.getName())) {
                        method.setAccessible(true);
                        method.invoke(this, null, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
