package com.tencent.gamehelper.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Points the app's singletons at this test's application and signs in the given user. */
public final class DataTestEnv {

    private DataTestEnv() {
    }

    public static Context setUp(String userId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field field = GameInitializer.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(GameInitializer.getInstance(), context);
        if (DeviceInfo.getInstance().getGameToolLooper() == null) {
            // Once per run: EventManager keeps a handler on the first looper.
            DeviceInfo.getInstance().init(context);
        }
        StorageManager.getInstance().close();
        signIn(userId);
        return context;
    }

    public static void signIn(String userId) {
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.userId = userId;
        info.uin = "uin" + userId;
        AccountMgr.getInstance().setPlatformAccountInfo(info);
    }

    /**
     * Runs the events posted so far on the event looper: the one EventManager's handler was made
     * on, which a MainApplication started by an earlier test may have replaced in DeviceInfo since.
     */
    public static void deliverEvents() {
        try {
            Field field = EventManager.class.getDeclaredField("handler");
            field.setAccessible(true);
            Looper looper = ((Handler) field.get(EventManager.getInstance())).getLooper();
            shadowOf(looper).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
