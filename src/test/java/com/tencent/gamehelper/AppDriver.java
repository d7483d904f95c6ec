package com.tencent.gamehelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as the system would: starts the launcher activity, then every
 * activity that the app starts, keeps them on a back stack, hands each result back to the
 * activity that asked for it, and runs the main looper while the app's background threads and
 * the server stand-in answer.
 */
public class AppDriver {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry parent;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry parent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    /** The port of the server stand-in that startServer started. */
    private static int serverPort;

    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private long lastStep = System.nanoTime();

    /**
     * Starts the activity that the manifest names as launcher, with the permissions the app asks for granted,
     * on a phone with WeChat (whose sign-in screen is the WeChat stand-in's).
     */
    public AppDriver launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        return launchAsIs();
    }

    /**
     * What a new process of the app starts without: Robolectric keeps the app's singletons from
     * the test classes run before in this JVM, while each test gets a new data folder and the
     * server stand-in numbers its users anew. The open database of an earlier user (the same user
     * id for another account), the global prefs read from an earlier data folder, the QQ sign-in
     * helper made on an earlier application, the IM client bound to an earlier IM service, the
     * signed-in account, the main screen's tabs, the share helper (whose WeChat handle starts
     * WeChat from an earlier application) and the moment lists' image loaders (which a scroll may
     * have left paused) are let go, as a fresh start has none of them.
     */
    private static void freshProcess() {
        try {
            java.lang.reflect.Field prefs = com.tencent.gamehelper.global.GlobalPrefs.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(com.tencent.gamehelper.global.GlobalPrefs.getInstance(), null);
            java.lang.reflect.Field login = com.tencent.gamehelper.ui.login.LoginManager.class.getDeclaredField("instance");
            login.setAccessible(true);
            login.set(null, null);
            java.lang.reflect.Field im = com.tencent.im.IMClient.class.getDeclaredField("instance");
            im.setAccessible(true);
            im.set(null, null);
            java.lang.reflect.Field share = com.tencent.gamehelper.ui.share.ShareUtil.class.getDeclaredField("instance");
            share.setAccessible(true);
            share.set(null, null);
            for (String name : new String[]{"steadyLoader", "frequentLoader", "normalLoader"}) {
                java.lang.reflect.Field loader = com.tencent.gamehelper.imagesave.MyImageLoader.class.getDeclaredField(name);
                loader.setAccessible(true);
                loader.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.tencent.gamehelper.manager.AccountMgr.getInstance().setPlatformAccountInfo(null);
        com.tencent.gamehelper.storage.StorageManager.getInstance().close();
        com.tencent.gamehelper.ui.main.HomeConfigManager.getInstance().release();
        forgetScreens();
    }

    /** True for a screen's object (activity, fragment, view, dialog) or an object made inside one. */
    private static boolean ofAScreen(Object listener) {
        for (int depth = 0; listener != null && depth < 4; depth++) {
            if (listener instanceof Activity || listener instanceof View || listener instanceof android.app.Dialog
                    || listener instanceof android.support.v4.app.Fragment || listener instanceof android.app.Fragment) {
                return true;
            }
            Object outer = null;
            for (java.lang.reflect.Field field : listener.getClass().getDeclaredFields()) {
                if (field.getName().startsWith("this$")) {
                    try {
                        field.setAccessible(true);
                        outer = field.get(listener);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        outer = null;
                    }
                }
            }
            listener = outer;
        }
        return false;
    }

    /**
     * The event listeners of the screens of an earlier run: a screen that an earlier test left
     * without its onDestroy keeps its listeners in the process-wide EventManager, where it would
     * act on this run's events (a welcome screen clearing the roles just fetched); a new process
     * has none of them.
     */
    @SuppressWarnings("unchecked")
    private static void forgetScreens() {
        try {
            java.lang.reflect.Field field = com.tencent.gamehelper.event.EventManager.class.getDeclaredField("listeners");
            field.setAccessible(true);
            java.util.Map<Integer, java.util.Set<Object>> listeners = (java.util.Map<Integer, java.util.Set<Object>>)
                    field.get(com.tencent.gamehelper.event.EventManager.getInstance());
            synchronized (listeners) {
                for (java.util.Set<Object> set : listeners.values()) {
                    for (java.util.Iterator<Object> it = set.iterator(); it.hasNext(); ) {
                        Object listener = it.next();
                        if (ofAScreen(listener)) {
                            it.remove();
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity with no permission granted. */
    public AppDriver launchAsIs() {
        freshProcess();
        // a bind to the app's IM service gets the service's binder, as the system hands it over
        Intent im = new Intent("com.tencent.im.gamehelper").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(im,
                new ComponentName(RuntimeEnvironment.getApplication(), com.tencent.im.IMCoreServer.class),
                Robolectric.setupService(com.tencent.im.IMCoreServer.class).onBind(im));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        start(intent, null, -1);
        return this;
    }

    /** Starts an activity by class name with extras, as "am start -n ... -e ..." does. */
    public AppDriver startActivity(String className, Bundle extras) {
        return startActivity(className, extras, null);
    }

    /** The same with a data URI (null for none), as "am start -n ... -d URI" does. */
    public AppDriver startActivity(String className, Bundle extras, String data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), className));
        if (data != null && !data.isEmpty()) {
            intent.setData(android.net.Uri.parse(data));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(intent, top(), -1);
        return this;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Entry parent, int requestCode) {
        ComponentName component = intent.getComponent();
        android.content.pm.ResolveInfo route = component != null ? null
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (route != null && route.activityInfo != null
                && RuntimeEnvironment.getApplication().getPackageName().equals(route.activityInfo.packageName)) {
            // a link to a screen of the app (one of its routes): the activity the manifest names for it
            component = new ComponentName(route.activityInfo.packageName, route.activityInfo.name);
            intent.setComponent(component);
        }
        if (component == null) {
            // an implicit intent (a browser, the system settings): nothing of the app to run
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + component.getClassName(), e);
        }
        Entry below = top();
        if (below != null && !below.stopped) {
            // the activity in front goes to the back, as the system stops it
            below.stopped = true;
            try {
                below.controller.pause().stop();
            } catch (RuntimeException e) {
                // it finished already
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Entry entry = new Entry(controller, intent, parent, requestCode);
        stack.add(entry);
        controller.setup();
    }

    /** The last intent the app started that no activity of the app answers (a picker, the system camera), or null. */
    public Intent lastOutsideIntent() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The home key: the screen in front goes to the back (paused and stopped), as when the user turns to another app. */
    public AppDriver home() {
        Entry top = top();
        if (top != null && !top.stopped) {
            top.stopped = true;
            top.controller.pause().stop();
        }
        step();
        return this;
    }

    /** The activity in front, or null when every activity has finished. */
    public Activity current() {
        Entry top = top();
        return top == null ? null : top.controller.get();
    }

    /**
     * From the sign-in screen, signs in with the typed account through the QQ button and the
     * sign-in stand-in's screen, and runs until the main screen is in front.
     */
    public Activity signIn(String account) {
        runUntil(com.tencent.gamehelper.ui.login.LoginActivity.class, 10000);
        click(com.tencent.gamehelper.pubgm.R.id.btn_login_qq);
        runUntil(oicq.wlogin_sdk.request.TypedLoginActivity.class, 5000);
        type(0, account).clickText("登录");
        long end = System.currentTimeMillis() + 20000;
        while (!(current() instanceof com.tencent.gamehelper.ui.main.MainActivity) && System.currentTimeMillis() < end) {
            run(200);
            if (current() instanceof com.tencent.gamehelper.ui.game.GameSelectActivity) {
                // a first sign-in asks for the games to follow: the first one is taken
                android.widget.GridView grid = (android.widget.GridView) current().findViewById(
                        com.tencent.gamehelper.pubgm.R.id.select_game_gridview);
                if (grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                    grid.getAdapter().getView(0, null, grid).performClick();
                    run(2000);
                }
            }
        }
        Activity main = runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 1000);
        run(1500);
        return main;
    }

    /**
     * Chooses the game in the drawer's list, as a user who follows more than one does (the app follows its own game
     * 20005 for every user, so a later sign-in starts in it), and runs until it is the current game.
     */
    public AppDriver chooseGame(int gameId) {
        android.widget.ListView games = (android.widget.ListView) current().findViewById(R.id.lv_slider_game);
        for (int i = 0; i < games.getAdapter().getCount(); i++) {
            if (((com.tencent.gamehelper.model.GameItem) games.getAdapter().getItem(i)).f_gameId == gameId) {
                games.getAdapter().getView(i, null, games).performClick();
            }
        }
        waitFor("the game " + gameId, () -> com.tencent.gamehelper.manager.AccountMgr.getInstance().getCurrentGameId() == gameId);
        return this;
    }

    /** Runs the app for the given time: the main looper, started and finished activities. */
    public AppDriver run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
        return this;
    }

    /** Runs the app until a view of the activity in front (shown or not) holds the text; false after the time. */
    public boolean runUntilText(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!allTexts().contains(text) && System.currentTimeMillis() < end) {
            run(100);
        }
        return allTexts().contains(text);
    }

    /** Runs the app until the condition holds (server replies come in any order), or fails after 15 s. */
    public void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + what + "\n" + dump());
            }
            run(250);
        }
    }

    public void waitFor(Callable<Boolean> condition) {
        waitFor("the condition", condition);
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the server stand-in with the rows of the file (null for none) laid over its seed, as
     * -Dbackend.seed.more does; other phones' requests (post) go to it.
     */
    public static void startServer(String seedMore) throws IOException {
        if (seedMore != null) {
            System.setProperty("backend.seed.more", seedMore);
        }
        try {
            serverPort = BackendServer.start(0);
        } finally {
            if (seedMore != null) {
                System.clearProperty("backend.seed.more");
            }
        }
    }

    /** The account signs in on another phone: its userId and token, for its requests (post). */
    public static JSONObject otherPhone(String uin) throws Exception {
        return post(null, "/user/login", "uin", uin);
    }

    /**
     * A request of another phone to the server stand-in (startServer's): the name-value pairs posted as a form,
     * after the userId and token of the account signed in there (otherPhone's answer; null for none); the answer's data.
     */
    public static JSONObject post(JSONObject account, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder(account == null ? ""
                : "userId=" + account.getString("userId") + "&token=" + account.getString("token"));
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + serverPort + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
    }

    /** What the server stand-in got since the given count of posts, oldest first. */
    public static List<String> sentSince(int before) {
        List<String> sent = BackendServer.posted();
        return sent.subList(before, sent.size());
    }

    /** Runs the app until the activity in front is of the given class, or fails after the time. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity current = current();
            if (type.isInstance(current) && !current.isFinishing()) {
                return type.cast(current);
            }
            sleep(20);
        }
        throw new AssertionError("waited " + millis + " ms for " + type.getSimpleName() + ", the screen is "
                + (current() == null ? "gone" : current().getClass().getName()) + "\n" + dump());
    }

    private void step() {
        // the main looper's clock is Robolectric's: it moves on as much as real time did, so the
        // app's delayed work (splash delays, retries) comes due as on a phone
        long now = System.nanoTime();
        long elapsed = Math.max(1, (now - lastStep) / 1000000L);
        lastStep = now;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startPending() | finishDone();
            if (!changed) {
                return;
            }
        }
    }

    private boolean startPending() {
        Activity anyActivity = current();
        if (anyActivity == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(anyActivity);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            started.add(next);
        }
        while (shadow.getNextStartedActivity() != null) {
            // the same starts, logged a second time without their request codes
        }
        Collections.reverse(started);
        Entry parent = top();
        for (ShadowActivity.IntentForResult intent : started) {
            start(intent.intent, parent, intent.requestCode);
        }
        return !started.isEmpty();
    }

    private boolean finishDone() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            changed = true;
            ShadowActivity shadow = shadowOf(activity);
            int resultCode = shadow.getResultCode();
            Intent resultData = shadow.getResultIntent();
            try {
                if (!entry.stopped) {
                    entry.controller.pause().stop();
                }
                entry.controller.destroy();
            } catch (RuntimeException e) {
                // an activity that finished inside onCreate has no later states to go through
            }
            Entry top = top();
            boolean backInFront = top != null && i == stack.size() && top.stopped && !top.controller.get().isFinishing();
            if (backInFront) {
                top.stopped = false;
                top.controller.restart();
            }
            if (entry.requestCode >= 0 && entry.parent != null && stack.contains(entry.parent)) {
                shadowOf(entry.parent.controller.get()).receiveResult(entry.intent, resultCode, resultData);
            }
            if (backInFront) {
                top.controller.resume();
            }
        }
        return changed;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Confirms the dialog fragment of the given tag in the activity in front, as its confirm
     * button does: runs the click listener it was given.
     */
    public AppDriver confirmDialog(String tag) {
        android.support.v4.app.Fragment dialog = ((android.support.v4.app.FragmentActivity) current())
                .getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null) {
            throw new AssertionError("no dialog " + tag);
        }
        for (Class<?> type = dialog.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (View.OnClickListener.class.isAssignableFrom(field.getType())
                        && field.getName().toLowerCase().contains("confirm")) {
                    try {
                        field.setAccessible(true);
                        View.OnClickListener listener = (View.OnClickListener) field.get(dialog);
                        listener.onClick(dialog.getView());
                        step();
                        return this;
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("the dialog " + tag + " has no confirm listener");
    }

    /** Clicks the view of the given id in the activity in front. */
    public AppDriver click(int id) {
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName(id) + " on " + current().getClass().getSimpleName());
        }
        view.performClick();
        step();
        return this;
    }

    /** Types into the n-th text field of the activity in front. */
    public AppDriver type(int index, String text) {
        List<EditText> fields = new ArrayList<>();
        collect(current().getWindow().getDecorView(), EditText.class, fields);
        fields.get(index).setText(text);
        return this;
    }

    /** Clicks the first visible view whose text is the given text. */
    public AppDriver clickText(String text) {
        List<TextView> views = new ArrayList<>();
        collect(current().getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                step();
                return this;
            }
        }
        throw new AssertionError("no view with text \"" + text + "\"\n" + dump());
    }

    /**
     * Clicks the row of the list (of the given id, in the activity in front) that shows the text,
     * as a tap on it does: the list's item listener, or else the row's own listener.
     */
    public AppDriver clickItem(int listId, String text) {
        android.widget.AdapterView<?> list = list(listId);
        int position = list == null ? -1 : rowShowing(list, text);
        if (position < 0) {
            throw new AssertionError("no row \"" + text + "\" in " + idName(listId) + "\n" + dump());
        }
        View row = list.getAdapter().getView(position, null, list);
        if (!list.performItemClick(row, position, list.getAdapter().getItemId(position))) {
            row.performClick();
        }
        step();
        return this;
    }

    /** True when the list of that id on the screen in front has a row that shows the text. */
    public boolean showsRow(int listId, String text) {
        android.widget.AdapterView<?> list = list(listId);
        return list != null && rowShowing(list, text) >= 0;
    }

    /** The list of that id in the activity in front, or one inside a pull-to-refresh or sticky-header wrapper of that id; null when none has an adapter. */
    private android.widget.AdapterView<?> list(int listId) {
        List<android.widget.AdapterView> lists = new ArrayList<>();
        View found = current().findViewById(listId);
        if (found != null) {
            collect(found, android.widget.AdapterView.class, lists);
        }
        return lists.isEmpty() || lists.get(0).getAdapter() == null ? null : lists.get(0);
    }

    /** The position of the list's first row, as the list lays it out, that holds a view with the text; -1 when none does. */
    private static int rowShowing(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<TextView> views = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), TextView.class, views);
            for (TextView view : views) {
                if (text.contentEquals(view.getText())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * From the main screen, opens the conversation of that name from the message tab's session list once it is
     * listed, and runs until its chat shows its messages.
     */
    public com.tencent.gamehelper.ui.chat.ChatActivity openConversation(String name) {
        clickText("消息");
        waitFor("the conversation " + name, () -> showsRow(R.id.session_list, name));
        clickItem(R.id.session_list, name);
        com.tencent.gamehelper.ui.chat.ChatActivity chat = runUntil(com.tencent.gamehelper.ui.chat.ChatActivity.class, 5000);
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.listview);
        waitFor("the chat's messages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        run(500);
        return chat;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    /** Every text that a shown view of the activity in front holds. */
    public List<String> shownTexts() {
        List<TextView> views = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The shown page counters ("2 / 5") of the activity in front, and that its pager's page at that index shows a picture. */
    public List<String> countersOverAPicture() {
        List<String> counters = new ArrayList<>();
        for (String text : shownTexts()) {
            if (text.matches("\\d+ / \\d+")) {
                counters.add(text);
            }
        }
        int index = ((ViewPager) current().findViewById(R.id.pager)).getCurrentItem();
        ImageView picture = current().findViewById(R.id.pager).findViewWithTag("tag_pre_fix" + index).findViewById(R.id.photoview_widget);
        if (!picture.isShown() || picture.getDrawable() == null || picture.getHeight() == 0) {
            counters.add("no picture");
        }
        return counters;
    }

    /** Every text that a view of the activity in front holds, shown or not (a closed drawer). */
    public List<String> allTexts() {
        List<TextView> views = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static String idName(int id) {
        if (id == View.NO_ID) {
            return "";
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    /** The view tree of the activity in front: class, id name, text, one view a line. */
    public String dump() {
        Activity activity = current();
        if (activity == null) {
            return "(no activity)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        String id = idName(view.getId());
        if (!id.isEmpty()) {
            out.append(" #").append(id);
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** One frame of the screen in front: its views draw, and their scrolls and slides move on. */
    public void frame() {
        View screen = current().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down on the view's middle, moved by dy in ten steps and lifted. */
    public void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            current().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Draws the window of the activity in front, and the dialogs shown over it in their middle, into a PNG file. */
    public File writePng(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == current()) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Finishes every activity, newest first. */
    public void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                Entry entry = stack.get(i);
                if (!entry.stopped) {
                    entry.controller.pause().stop();
                }
                entry.controller.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        stack.clear();
    }
}
