package com.tencent.gamehelper;

import android.os.Bundle;

import com.tencent.gamehelper.ui.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * The start command: boots the app as the launcher does, against the server stand-in, and shows
 * what is on the screen: the view tree (id names and texts) on stdout and a PNG of the window.
 * <pre>
 * mvn -q test -Dtest=StartAppTest                                  the launcher's first screen
 * mvn -q test -Dtest=StartAppTest -Daccount=10001                  signed in as 10001: the main screen
 * mvn -q test -Dtest=StartAppTest -Dactivity=com.tencent.gamehelper.about.AboutActivity -Dextras=game_ID=i:20005
 * </pre>
 * System properties: account (signs in with the typed-account sign-in stand-in), activity (a class
 * to start after the launcher, as "am start -n"), extras (comma separated key=value, a value as
 * i:int, l:long, b:bool or a plain string), data (the intent's data URI, as "am start -d"), wait (milliseconds to run, default 3000) and png (the
 * picture's path, default target/start/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    static Bundle parseExtras(String spec) {
        Bundle extras = new Bundle();
        if (spec == null || spec.trim().isEmpty()) {
            return extras;
        }
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.startsWith("i:")) {
                extras.putInt(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("l:")) {
                extras.putLong(key, Long.parseLong(value.substring(2)));
            } else if (value.startsWith("b:")) {
                extras.putBoolean(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                extras.putString(key, value);
            }
        }
        return extras;
    }

    @Test
    public void start() throws Exception {
        long wait = Long.parseLong(System.getProperty("wait", "3000"));
        AppDriver app = new AppDriver().launch();
        app.run(wait);
        String account = System.getProperty("account");
        if (account != null && !account.isEmpty() && app.current() instanceof LoginActivity) {
            // the typed account signs in, through the game choice of a first sign-in, to the main screen
            app.signIn(account);
            app.run(wait);
        }
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            app.startActivity(activity, parseExtras(System.getProperty("extras")), System.getProperty("data"));
            app.run(wait);
        }
        System.out.println(app.dump());
        File png = new File(System.getProperty("png", "target/start/screen.png"));
        System.out.println("PNG: " + app.writePng(png).getAbsolutePath());
        app.finishAll();
    }
}
