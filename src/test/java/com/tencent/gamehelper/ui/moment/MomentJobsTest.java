package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.AppDriver;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.camera.CameraActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.CircleJoinConfirmActivity;
import com.tencent.gamehelper.ui.circle.CircleLocationActivity;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.netbar.NetbarActivity;
import com.tencent.gamehelper.ui.selectimage.ImageScanActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentPoi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import server.BackendServer;

import static com.tencent.gamehelper.AppDriver.otherPhone;
import static com.tencent.gamehelper.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moments, posting and circles, from a signed-in app against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {
    private AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        // the moment tests' rows over the seed: a moment of one's own, a card opening a moment, net bars and places,
        // account 10002 (100102) as a friend whom 10001 added, and account 10009 (100109) with a moment of a high id
        AppDriver.startServer("src/test/resources/moment-seed.json");
    }

    /** Another account posts a moment in game 20005 from its role, as the editor sends it. */
    private static void postMoment(JSONObject account, String roleId, String type, String text, String content, String circles) throws Exception {
        post(account, "/moment/add", "gameId", "20005", "roleId", roleId, "type", type, "text", text, "content", content,
                "links", "[]", "cleIds", circles);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.finishAll();
        }
    }

    private void signIn(String account) {
        app = new AppDriver().launch();
        app.signIn(account);
    }

    private static File picture(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The first request to the path since the given count of requests, or "". */
    private static String sent(String path, int from) {
        for (String request : AppDriver.sentSince(from)) {
            if (request.startsWith(path + " ")) {
                return request;
            }
        }
        return "";
    }

    /** Runs the app until a request to the path is sent after the given count of requests; that request. */
    private String awaitSent(String path, int from) {
        app.waitFor("a request to " + path, () -> !sent(path, from).isEmpty());
        return sent(path, from);
    }

    /** Opens the moments tab of the main screen and waits for its tabs. */
    private void openMomentsTab() {
        openMomentsTab("10001");
    }

    /** Signs the account in and opens the moments tab of the main screen, once its tabs are there. */
    private void openMomentsTab(String account) {
        signIn(account);
        app.clickText("社区");
        // the tabs come from the server, then the pager lays out their pages
        app.waitFor("the moments tab", () -> app.current().findViewById(R.id.moment_create_float) != null);
        assertTrue(app.dump(), app.shownTexts().contains("好友") && app.current().findViewById(R.id.moment_create_float) != null);
        app.run(1000);
    }

    /** Clicks the shown view of the given id: hidden tabs of the main screen hold views of the same id. */
    private void clickShown(int id) {
        List<View> found = new ArrayList<>();
        collectShown(app.current().getWindow().getDecorView(), id, found);
        assertFalse("no shown view of id " + id, found.isEmpty());
        found.get(0).performClick();
        app.run(200);
    }

    private static void collectShown(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The texts of the rows of every shown list of the screen in front, as the lists show them. */
    private List<String> rowTexts() {
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        List<String> shown = new ArrayList<>();
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<TextView> texts = new ArrayList<>();
                collectTexts(list.getAdapter().getView(i, null, list), texts);
                for (TextView text : texts) {
                    shown.add(text.getText().toString());
                }
            }
        }
        return shown;
    }

    /** The row, as its list shows it, of the first shown list of the screen in front that shows the text, once one does. */
    private View rowShowing(String text) {
        android.util.Pair<AdapterView<?>, Integer> place = placeOf(text);
        return place.first.getAdapter().getView(place.second, null, place.first);
    }

    /** The first shown list of the screen in front that has a row showing the text, once one does, and that row's position. */
    private android.util.Pair<AdapterView<?>, Integer> placeOf(String text) {
        awaitRow(text);
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<TextView> texts = new ArrayList<>();
                collectTexts(list.getAdapter().getView(i, null, list), texts);
                for (TextView shown : texts) {
                    if (text.contentEquals(shown.getText())) {
                        return new android.util.Pair<AdapterView<?>, Integer>(list, i);
                    }
                }
            }
        }
        throw new AssertionError("no row " + text + "\n" + rowTexts());
    }

    /** Runs the app until a shown list of the screen in front has a row showing the text: the rows come from the server. */
    private void awaitRow(String text) {
        app.waitFor("a row " + text, () -> rowTexts().contains(text));
    }

    /** Runs the app until some row of a shown list of the screen in front holds the text (a comment shows after its writer's name). */
    private void awaitRowsHolding(String text) {
        app.waitFor("a row holding " + text, () -> rowTexts().toString().contains(text));
    }

    /** The first row, as its list shows it, of the shown lists of the screen in front that holds a view of the id. */
    private View rowWith(int id) {
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (View view : lists) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row.findViewById(id) != null) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row with " + id + "\n" + rowTexts());
    }

    /** Taps the row that shows the text in any shown list of the screen in front, once one does. */
    private void clickRow(String text) {
        android.util.Pair<AdapterView<?>, Integer> place = placeOf(text);
        AdapterView<?> list = place.first;
        list.performItemClick(list.getAdapter().getView(place.second, null, list), place.second, list.getAdapter().getItemId(place.second));
        app.run(500);
    }

    private static void collectLists(View view, List<View> out) {
        if (view instanceof AdapterView && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of the given text in the bottom sheet in front. */
    private void chooseInSheet(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<TextView> rows = new ArrayList<>();
        collectTexts(sheet.getWindow().getDecorView(), rows);
        for (TextView row : rows) {
            if (text.contentEquals(row.getText())) {
                row.performClick();
                app.run(500);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The phone's media store: the album holds the pictures of the list. */
    public static class PhoneAlbum extends ContentProvider {
        static final List<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File picture : PICTURES) {
                cursor.addRow(new Object[] {picture.getPath(), "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** The scan of a file handed to another app (the camera's output) answers the file's own address. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** From the moments tab, opens the post editor and types the text, with one picture in the phone's album. */
    private Activity openEditor() throws IOException {
        PhoneAlbum.PICTURES.clear();
        PhoneAlbum.PICTURES.add(picture("album_pick.jpg"));
        Robolectric.setupContentProvider(PhoneAlbum.class, MediaStore.AUTHORITY);
        openMomentsTab();
        app.click(R.id.moment_create_float);
        Activity editor = app.runUntil(SubmitMomentActivity.class, 5000);
        app.run(1000);
        return editor;
    }

    /** From the editor, opens the album picker through the add button's sheet. */
    private Activity openAlbum() {
        app.click(R.id.add_img);
        chooseInSheet("从手机相册选取");
        Activity picker = app.runUntil(MultiImageSelectorActivity.class, 5000);
        app.run(500);
        return picker;
    }

    /** The cell of the picker's grid at the position (0 is the camera), as the grid shows it. */
    private static View cell(Activity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.image_grid);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int editorImages(Activity editor) {
        return ((GridView) editor.findViewById(R.id.pic_grid_view)).getAdapter().getCount();
    }

    @Test
    public void aMomentWithTextAndAPickedPictureIsPostedFromTheMomentsTabAndOneWithoutIsRefused() throws Exception {
        Activity editor = openEditor();
        app.type(0, "A sunny drop at Pochinki");
        // back with text typed asks first, its confirm button in a word
        editor.onBackPressed();
        app.run(300);
        ViewGroup leave = (ViewGroup) ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("exit").getView();
        assertEquals("确定退出", ((TextView) ((ViewGroup) leave.getChildAt(2)).getChildAt(1)).getText().toString());
        ((ViewGroup) leave.getChildAt(2)).getChildAt(0).performClick();
        int before = BackendServer.posted().size();
        app.click(R.id.funcation);
        app.run(1500);
        assertEquals("必须选择一张图片！", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.sentSince(before).toString().contains("/moment/add"));

        Activity picker = openAlbum();
        cell(picker, 1).findViewById(R.id.checkmark).performClick();
        app.click(R.id.commit);
        app.runUntil(SubmitMomentActivity.class, 5000);
        assertEquals(2, editorImages(editor));

        app.click(R.id.funcation);
        String added = awaitSent("/moment/add", before);
        assertTrue(added, added.contains("A sunny drop at Pochinki"));
        assertTrue(added, added.contains("static-cdn.example\\/upload\\/") && added.contains(".jpg"));
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
        awaitRow("A sunny drop at Pochinki");
        assertTrue(rowTexts().toString(), rowTexts().contains("A sunny drop at Pochinki"));
        // under the posting role's area, and with its privacy in words
        View row = rowShowing("A sunny drop at Pochinki");
        assertEquals("微信一区", ((TextView) row.findViewById(R.id.feed_title_server)).getText().toString());
        assertEquals("公开", ((TextView) row.findViewById(R.id.feed_title_lock)).getText().toString());
    }

    @Test
    public void aDraftTypedInTheEditorStaysWhenThePhoneIsTurnedSoBackStillAsksFirst() throws Exception {
        Activity editor = openEditor();
        app.type(0, "Half a drop at Pochinki");
        // turned with the phone, the editor is created anew over its saved state
        editor.recreate();
        app.run(500);
        FragmentActivity turned = (FragmentActivity) app.current();
        assertTrue(turned != editor);
        turned.onBackPressed();
        app.run(300);
        assertTrue(app.dump(), turned.getSupportFragmentManager().findFragmentByTag("exit") != null);
    }

    @Test
    public void aForwardedMomentShowsInTheFeedWithItsOriginalAndCountsOnIt() throws Exception {
        openMomentsTab();
        rowShowing("跳伞落点两张图").findViewById(R.id.feed_attach_forward).performClick();
        app.runUntil(SubmitMomentActivity.class, 5000);
        app.run(1000);
        app.type(0, "转发老鹰的落点");
        int before = BackendServer.posted().size();
        app.click(R.id.funcation);
        String added = awaitSent("/moment/add", before);
        assertTrue(added, added.contains("type=7") && added.contains("forwardId=1009"));
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
        awaitRow("转发老鹰的落点");
        assertTrue(rowTexts().toString(), rowTexts().contains("@老鹰跳伞落点两张图"));
        // the original sits on a light block, on which its text and its author's name read
        int block = ((android.graphics.drawable.GradientDrawable) rowShowing("转发老鹰的落点").findViewById(R.id.inner_bkg)
                .getBackground()).getColor().getDefaultColor();
        assertTrue(Integer.toHexString(block), Color.red(block) > 0xD0 && Color.green(block) > 0xD0 && Color.blue(block) > 0xD0);
        // started anew, the feed holds the forward with its original, which counts it
        app.finishAll();
        app = new AppDriver().launch();
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 10000);
        app.clickText("社区");
        awaitRow("转发老鹰的落点");
        assertTrue(rowTexts().toString(), rowTexts().contains("@老鹰跳伞落点两张图"));
        awaitCount("跳伞落点两张图", R.id.feed_attach_forward, 1);
        // the forward taken back, so that one's feed keeps its earlier moments on its first page for the other tests
        android.util.Pair<AdapterView<?>, Integer> forward = placeOf("转发老鹰的落点");
        post(otherPhone("10001"), "/moment/del", "momentId",
                String.valueOf(((com.tencent.gamehelper.model.FeedItem) forward.first.getAdapter().getItem(forward.second)).f_feedId));
    }

    /** Forwards the row's moment from its forward button with the text, and waits for the main screen again. */
    private void forward(View row, String text) {
        row.findViewById(R.id.feed_attach_forward).performClick();
        app.runUntil(SubmitMomentActivity.class, 5000);
        app.run(1000);
        app.type(0, text);
        app.click(R.id.funcation);
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
    }

    @Test
    public void anOwnForwardIsListedInAFeedWhoseTopMomentHasAHighId() throws Exception {
        // 10009's feed tops with its moment 2551001 (moment-seed.json): what it posts is numbered after that, so goes on top
        openMomentsTab("10009");
        forward(rowShowing("哨兵的旧动态"), "转发哨兵的旧动态");
        awaitRow("转发哨兵的旧动态");
    }

    @Test
    public void aForwardOfAForwardShowsItsTextWithTheFirstOriginalAndCountsOnIt() throws Exception {
        // the friend 10002 forwards 老鹰's moment, and 10001 forwards that forward
        JSONObject friend = otherPhone("10002");
        String first = post(friend, "/moment/add", "gameId", "20005", "roleId", "90002", "type", "7", "text", "先转老鹰的落点",
                "forwardId", "1009", "content", "", "links", "[]", "cleIds", "[]").getString("momentId");
        openMomentsTab();
        int forwards = count(rowShowing("跳伞落点两张图"), R.id.feed_attach_forward);
        forward(rowShowing("先转老鹰的落点"), "再转老鹰的落点");
        // it shows its own text and the first original
        List<TextView> texts = new ArrayList<>();
        collectTexts(rowShowing("再转老鹰的落点"), texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> "@老鹰跳伞落点两张图".contentEquals(text.getText())));
        // started anew, the original counts it; the forwards taken back, so that one's feed keeps its earlier moments on its
        // first page for the other tests
        post(friend, "/moment/del", "momentId", first);
        app.finishAll();
        app = new AppDriver().launch();
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 10000);
        app.clickText("社区");
        awaitCount("跳伞落点两张图", R.id.feed_attach_forward, forwards + 1);
        android.util.Pair<AdapterView<?>, Integer> forward = placeOf("再转老鹰的落点");
        post(otherPhone("10001"), "/moment/del", "momentId",
                String.valueOf(((com.tencent.gamehelper.model.FeedItem) forward.first.getAdapter().getItem(forward.second)).f_feedId));
    }

    @Test
    public void aPhotoAFriendPostedIsLoadedFromTheServerIntoTheFeed() throws Exception {
        // account 10002's phone uploads an 80x60 photo and posts it in a moment, as its editor sends them
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        HttpURLConnection upload = (HttpURLConnection) new URL("http://static-cdn.example/user/uploadimage?name=flare.png").openConnection();
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(photo.toByteArray());
        }
        String url = new JSONObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        postMoment(otherPhone("10002"), "90002", "2", "信号弹照片", "[{\"p\":\"" + url + "\",\"s\":\"80x60\"}]", "[]");

        // on 10001's phone the friend's moment shows that photo, fetched from the server, not the grey placeholder
        openMomentsTab();
        awaitRow("信号弹照片");
        app.waitFor("the loaded photo", () -> shownPhoto("信号弹照片") != null);
        assertEquals(80, shownPhoto("信号弹照片").getWidth());
        assertEquals(60, shownPhoto("信号弹照片").getHeight());
    }

    @Test
    public void aLongMomentPostedInACircleShowsItsCoverInTheCirclesFeed() throws Exception {
        // account 10004 posts in 海岛战队 a long moment (type 8) as its editor sends it: the title, the cover ({"p", "s"}) and the body
        postMoment(otherPhone("10004"), "90007", "8", "", "{\"title\":\"空投长文\",\"cover\":{\"p\":"
                + "\"http://static-cdn.example/image/moment/1009_1.jpg\",\"s\":\"64x64\"},\"body\":[{\"type\":1,\"text\":\"正文\"}]}", "[77]");
        openMomentsTab();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_label_layout).performClick();
        app.runUntil(CircleActivity.class, 5000);
        awaitRow("空投长文");
        // the cover's picture, fetched from the server, not the grey placeholder
        app.waitFor("the loaded cover", () -> shownPhoto("空投长文") != null);
    }

    @Test
    public void theFriendsFeedOfOneWithoutMomentsSaysSo() {
        // account 10008 has no moments and no friends
        openMomentsTab("10008");
        app.waitFor("the empty feed's word", () -> app.shownTexts().contains("暂无动态"));
    }

    @Test
    public void aFriendsFeedPulledWhileOfflineTakesItsFailureOnTheUiThread() throws Exception {
        openMomentsTab();
        // the phone loses its network, then the feed is pulled down: its page request fails
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        View list = app.current().findViewById(R.id.moment_listview);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        // the feed's page state hides the create button (off the UI thread its views threw instead)
        app.waitFor("the hidden create button", () -> app.current().findViewById(R.id.moment_create_float).getVisibility() == View.GONE);
    }

    /** The bitmap that the first picture (or the long moment's cover) of the shown feed row with the text holds, or null while it shows no bitmap. */
    private Bitmap shownPhoto(String text) {
        ArrayList<View> found = new ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View row : found) {
            while (row.getParent() instanceof View && row.findViewById(R.id.pic_content) == null && row.findViewById(R.id.article_image) == null) {
                row = (View) row.getParent();
            }
            ViewGroup pictures = row.findViewById(R.id.pic_content);
            ImageView picture = pictures != null && pictures.isShown() && pictures.getChildCount() > 0
                    ? (ImageView) pictures.getChildAt(0) : (ImageView) row.findViewById(R.id.article_image);
            if (picture != null && picture.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) picture.getDrawable()).getBitmap();
            }
        }
        return null;
    }

    @Test
    public void aPictureOfTheAlbumIsPreviewedAndCommittedIntoThePost() throws Exception {
        Activity editor = openEditor();
        cell(openAlbum(), 1).performClick();
        app.runUntil(ImageScanActivity.class, 5000);
        app.click(R.id.commit);
        app.runUntil(SubmitMomentActivity.class, 5000);
        assertEquals(2, editorImages(editor));
    }

    @Test
    public void theOwnMomentsOpenFromOnesAvatarInTheFeedAndShowOnesMoments() {
        openMomentsTab();
        int before = BackendServer.posted().size();
        // the server marks one's own moment to lead to one's moments (jumpType 1)
        rowShowing("我的海岛日记").findViewById(R.id.avatar).performClick();
        Activity moments = app.runUntil(MomentMainActivity.class, 5000);
        awaitRow("我的海岛日记");
        assertTrue(editorOf(moments) instanceof MineMomentFragment);
        assertTrue(rowTexts().toString(), rowTexts().contains("我的海岛日记") && !rowTexts().contains("今晚海岛战队集合"));
        String sent = AppDriver.sentSince(before).toString();
        assertTrue(sent, sent.contains("100100"));
    }

    @Test
    public void theLobbyHasATabForEachOfTheGamesTagsAndShowsTheFirstTabsMoments() {
        signIn("10001");
        // moment-seed.json adds the tag 岛上 to the game's tags
        MomentMainActivity.startLobbyMoment(app.current(), 0L, 5, "");
        app.runUntil(MomentMainActivity.class, 5000);
        app.waitFor("the lobby's tabs", () -> app.shownTexts().containsAll(Arrays.asList("推荐", "附近", "岛上")));
        awaitRow("我的海岛日记");
    }

    private static Fragment editorOf(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aPictureTakenWithTheCameraFromTheMomentsTabIsSavedAndSent() throws Exception {
        openMomentsTab();
        app.click(R.id.moment_header_camera);
        Activity camera = app.runUntil(CameraActivity.class, 5000);
        View preview = camera.findViewById(R.id.blur_frame);
        assertEquals(View.GONE, preview.getVisibility());

        app.click(R.id.iv_album);
        Intent pick = app.lastOutsideIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(picture("album.jpg"));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        app.run(1000);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_controls).getVisibility());

        int before = BackendServer.posted().size();
        app.click(R.id.upload);
        // the uploaded picture comes back to the moments tab, which opens the editor carrying it
        app.runUntil(SubmitMomentActivity.class, 15000);
        File[] saved = new File(DirManager.getSaveRootDir()).listFiles();
        List<String> names = new ArrayList<>();
        if (saved != null) {
            for (File file : saved) {
                names.add(file.getName());
            }
        }
        assertTrue(names.toString(), names.toString().contains("original"));
        assertTrue(names.toString(), names.toString().contains("blur"));
        app.type(0, "Fresh from the camera");
        app.click(R.id.funcation);
        String added = awaitSent("/moment/add", before);
        assertTrue(added, added.contains("Fresh from the camera"));
        assertTrue(added, added.contains("static-cdn.example\\/upload\\/") && added.contains(".jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backFromAPickedPictureBeforeItsBlurIsDoneReturnsToTheCamera() throws Exception {
        openMomentsTab();
        app.click(R.id.moment_header_camera);
        Activity camera = app.runUntil(CameraActivity.class, 5000);
        app.click(R.id.iv_album);
        Intent pick = app.lastOutsideIntent();
        // the picture's blur, made on the camera's image thread, is not done yet when the user goes back
        Object photoModule = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(camera, "cameraController"), "photoModule");
        android.os.Looper imageLooper = ((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(photoModule, "imageHandler")).getLooper();
        shadowOf(imageLooper).pause();
        try {
            shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
            app.run(200);
            assertEquals(View.VISIBLE, camera.findViewById(R.id.blur_frame).getVisibility());
            camera.onBackPressed();
            app.run(200);
            assertEquals(View.GONE, camera.findViewById(R.id.blur_frame).getVisibility());
            assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_controls).getVisibility());
        } finally {
            shadowOf(imageLooper).unPause();
            shadowOf(imageLooper).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCamerasShutterTakesAPictureThatIsPostedAndShowsInTheFeed() throws Exception {
        openMomentsTab();
        app.click(R.id.moment_header_camera);
        Activity camera = app.runUntil(CameraActivity.class, 5000);
        // the shutter shows once the phone's back camera previews
        app.waitFor("the shutter", () -> camera.findViewById(R.id.shutter_button).isShown());

        app.click(R.id.shutter_button);
        app.waitFor("the shot", () -> camera.findViewById(R.id.blur_frame).isShown());
        assertTrue(app.dump(), camera.findViewById(R.id.upload).isShown()
                && ((android.widget.ImageView) camera.findViewById(R.id.blur_view)).getDrawable() != null);

        // the uploaded shot opens the editor, which posts it (a phone's graphics read the shot's file, not its URL)
        app.click(R.id.upload);
        app.runUntil(SubmitMomentActivity.class, 15000);
        int before = BackendServer.posted().size();
        app.type(0, "Shot at the airfield");
        app.click(R.id.funcation);
        String added = awaitSent("/moment/add", before);
        assertTrue(added, added.contains("static-cdn.example\\/upload\\/"));
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
        app.waitFor("the shot in the feed", () -> shownPhoto("Shot at the airfield") != null);
    }

    @Test
    public void aTopicOfTheTopicsTabOpensItsMoments() throws Exception {
        // account 10003 posts one moment on the topic and one without it
        JSONObject other = otherPhone("10003");
        postMoment(other, "90004", "2", "#海岛跳伞# 落在P城", "[]", "[]");
        postMoment(other, "90004", "2", "落在天堂度假村", "[]", "[]");
        openMomentsTab();
        // the tabs are the page's bar, over its pages
        List<View> shown = new ArrayList<>();
        collectShown(app.current().getWindow().getDecorView(), R.id.tgt_information_indicator, shown);
        collectShown(app.current().getWindow().getDecorView(), R.id.tgt_information_viewpager, shown);
        View tabs = shown.get(0);
        int[] at = new int[2];
        int[] pages = new int[2];
        tabs.getLocationInWindow(at);
        shown.get(1).getLocationInWindow(pages);
        assertTrue(app.dump(), at[1] + tabs.getHeight() <= pages[1]);
        app.clickText("话题");
        int before = BackendServer.posted().size();
        clickRow("海岛跳伞");
        app.runUntil(TopicMomentActivity.class, 5000);
        String sent = awaitSent("/moment/topicmomentlist", before);
        assertTrue(sent, sent.contains("301"));
        awaitRowsHolding("落在P城");
        assertTrue(rowTexts().toString(), rowTexts().toString().contains("落在P城") && !rowTexts().toString().contains("天堂度假村"));
    }

    @Test
    public void theLoadingRowUnderTheTopicsOpensNoTopic() throws Exception {
        openMomentsTab();
        app.clickText("话题");
        ListView list = (ListView) placeOf("海岛跳伞").first;
        // scrolled to its end, the list shows its loading row last
        scrollFeedToEnd();
        int last = list.getAdapter().getCount() - 1;
        assertEquals(-1, ((com.tencent.gamehelper.ui.moment.model.TopicItem) list.getAdapter().getItem(last)).id);
        list.performItemClick(list.getAdapter().getView(last, null, list), last, list.getAdapter().getItemId(last));
        app.run(500);
        assertFalse(app.current() instanceof TopicMomentActivity);
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void theMessagesOfTheMomentsListTheLikesAndCommentsOthersLeftOnOnesMoments() throws Exception {
        // account 10003 likes and comments on 10001's own moment, and likes another's
        JSONObject other = otherPhone("10003");
        post(other, "/moment/like", "gameId", "20005", "roleId", "90004", "momentId", "1002", "type", "1");
        post(other, "/moment/addcomment", "gameId", "20005", "roleId", "90004", "momentId", "1002", "replyCommentId", "0",
                "text", "日记写得好", "links", "[]");
        post(other, "/moment/like", "gameId", "20005", "roleId", "90004", "momentId", "1001", "type", "1");
        JSONObject liker = otherPhone("10002");
        post(liker, "/moment/like", "gameId", "20005", "roleId", "90002", "momentId", "1002", "type", "1");
        openMomentsTab();
        int before = BackendServer.posted().size();
        clickShown(R.id.more_menu);
        app.runUntil(MessageMomentActivity.class, 5000);
        String sent = awaitSent("/moment/unreadmsglist", before);
        assertFalse(AppDriver.sentSince(before).toString(), sent.isEmpty());
        awaitRowsHolding("日记写得好");
        // the comment and the like on one's own moment, by their author
        assertEquals(rowTexts().toString(), 2, Collections.frequency(rowTexts(), "10003"));
        assertTrue(rowTexts().toString(), rowTexts().toString().contains("日记写得好"));
        // each row's head is its author's head picture (their users' avatar)
        android.util.Pair<AdapterView<?>, Integer> place = placeOf("日记写得好");
        java.util.Map<Long, String> heads = new java.util.HashMap<>();
        for (int i = 0; i < place.first.getCount(); i++) {
            com.tencent.gamehelper.model.FeedMsg msg = (com.tencent.gamehelper.model.FeedMsg) place.first.getAdapter().getItem(i);
            if (msg.f_userId != 0) {
                heads.merge(msg.f_userId, msg.f_roleIcon, (one, two) -> one.equals(two) ? one : one + " / " + two);
            }
        }
        java.util.Map<Long, String> expected = new java.util.HashMap<>();
        expected.put(other.getLong("userId"), other.getString("avatar"));
        expected.put(liker.getLong("userId"), liker.getString("avatar"));
        assertEquals(expected, heads);
        // each with the time it was left
        assertEquals(rowTexts().toString(), 3, rowTexts().stream().filter(text -> text.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d")).count());
        // the avatar at the side, the name and the text beside it, the time on the name's line
        View row = place.first.getChildAt(place.second - place.first.getFirstVisiblePosition());
        int[] ids = {R.id.message_title_avatar_layout, R.id.message_title_name_layout, R.id.message_title_time, R.id.textview_inner};
        int[][] at = new int[4][2];
        for (int i = 0; i < 4; i++) {
            row.findViewById(ids[i]).getLocationInWindow(at[i]);
        }
        View avatar = row.findViewById(ids[0]);
        assertTrue("avatar, name, time, text at " + java.util.Arrays.deepToString(at), at[1][0] >= at[0][0] + avatar.getWidth() && at[3][0] >= at[0][0] + avatar.getWidth()
                && at[3][1] < at[0][1] + avatar.getHeight() && at[2][1] < at[1][1] + row.findViewById(ids[1]).getHeight());
    }

    @Test
    public void theMessagesOfTheMomentsAndTheirFilterStayWhenThePhoneIsTurned() throws Exception {
        signIn("10001");
        org.robolectric.android.controller.ActivityController<MessageMomentActivity> messages =
                Robolectric.buildActivity(MessageMomentActivity.class).setup();
        messages.get().findViewById(R.id.message_filter).performClick();
        app.run(500);
        // turned, the screen is made anew from its saved state and asks for the comments only, as chosen
        int before = BackendServer.posted().size();
        messages.recreate();
        TextView filter = (TextView) messages.get().findViewById(R.id.message_filter);
        assertEquals("查看全部", filter == null ? null : filter.getText().toString());
        String asked = awaitSent("/moment/unreadmsglist", before);
        assertTrue(asked, asked.contains("type=2"));
        messages.pause().stop().destroy();
    }

    @Test
    public void theLongMomentEditorOpensFromTheEditorsTitleAsksForACoverFirstAndPostsThePageInOrder() throws Exception {
        openEditor();
        app.clickText("发布动态");
        View modes = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        modes.findViewById(R.id.submit_moment_long_layout).performClick();
        app.run(1000);
        assertTrue(app.shownTexts().toString(), app.shownTexts().contains("发布长文"));
        // the title field has its row under the cover, and the emoji panel waits for its button
        assertTrue(app.dump(), app.current().findViewById(R.id.title_edit).getWidth() > 0);
        assertFalse(app.current().findViewById(R.id.moment_emoji_viewpager).isShown());
        app.click(R.id.funcation);
        app.run(500);
        assertEquals(app.current().getString(R.string.moment_cover_select_tips), ShadowToast.getTextOfLatestToast());

        // a cropped cover, a title, a text and a picture put in with 插入图片 are posted as the moment's page
        app.click(R.id.form_cover);
        pickTheAlbumsPicture();
        app.runUntil(com.tencent.gamehelper.ui.clipimage.ClipImageActivity.class, 5000);
        app.click(R.id.clip_ok);
        app.runUntil(SubmitMomentActivity.class, 5000);
        app.waitFor("the cover", () -> app.shownTexts().contains("更换封面"));
        app.type(0, "海岛长文");
        app.click(R.id.function_rich_text);
        app.type(1, "先跳P城再转机场");
        app.click(R.id.function_insert_pic);
        pickTheAlbumsPicture();
        app.runUntil(SubmitMomentActivity.class, 5000);
        app.waitFor("the picture", () -> app.current().findViewById(R.id.root_container).findViewById(R.id.image) != null);
        app.click(R.id.funcation);
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);
        rowShowing("海岛长文").findViewById(R.id.article_image).performClick();
        app.runUntil(SingleMomentActivity2.class, 5000);
        // the page shows the text, then the picture, fetched from the server
        android.util.Pair<AdapterView<?>, Integer> text = placeOf("先跳P城再转机场");
        // the cover spans its row; the picture is as wide as the box its 64x48 height is worked out for
        View cover = app.current().findViewById(R.id.article_image);
        assertTrue(cover.getWidth() > 0 && cover.getWidth() == ((View) cover.getParent()).getWidth());
        text.first.setSelection(text.second);
        app.run(500);
        ImageView picture = text.first.getChildAt(text.second + 1 - text.first.getFirstVisiblePosition()).findViewById(R.id.feed_article_image);
        app.waitFor("the page's picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals(picture.getWidth() * 48 / 64, picture.getHeight(), 1);
    }

    @Test
    public void aPhotoTakenIntoALongMomentIsKeptWhenAnAlbumPickIsThenGivenUp() throws Exception {
        openEditor();
        app.clickText("发布动态");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit_moment_long_layout).performClick();
        app.run(1000);
        Activity editor = app.current();
        // the phone's camera app, which the editor may use
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // a photo taken with it goes into the page
        app.click(R.id.function_insert_pic);
        chooseInSheet("拍照");
        Intent capture = app.lastOutsideIntent();
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.copy(picture("shot.jpg").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        app.waitFor("the photo", () -> app.current().findViewById(R.id.root_container).findViewById(R.id.image) != null);
        // then the album opened and left without a pick: the photo stays on the phone
        app.click(R.id.function_insert_pic);
        chooseInSheet("从手机相册选取");
        app.runUntil(MultiImageSelectorActivity.class, 5000).finish();
        app.runUntil(SubmitMomentActivity.class, 5000);
        assertTrue(photo.getPath(), photo.exists());
    }

    /** Picks the album's picture in the picker that the sheet in front opens. */
    private void pickTheAlbumsPicture() {
        chooseInSheet("从手机相册选取");
        cell(app.runUntil(MultiImageSelectorActivity.class, 5000), 0).findViewById(R.id.checkmark).performClick();
    }

    /** Answers the screen's last permission request as the system's permission screen does, each permission alike. */
    private void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
        app.run(500);
    }

    @Test
    public void aMomentVideoIsRecordedOnceTheCameraAndMicrophoneAreAllowedAfterTheirReasonWhenRefusedBefore() throws Exception {
        Activity editor = openEditor();
        app.click(R.id.add_img);
        chooseInSheet("摄像");
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(asked.requestedPermissions));
        // refused: no recorder
        answerPermissions(editor, PackageManager.PERMISSION_DENIED);
        assertTrue(app.current().toString(), app.current() == editor);

        // asked again after a refusal: the reason first, whose "allow" asks the system again
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        app.click(R.id.add_img);
        chooseInSheet("摄像");
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reason != null && reason.isShowing());
        assertTrue(String.valueOf(shadowOf(reason).getMessage()), String.valueOf(shadowOf(reason).getMessage()).contains("相机和录音"));
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(200);
        assertTrue(shadowOf(editor).getLastRequestedPermission() != asked);
        answerPermissions(editor, PackageManager.PERMISSION_GRANTED);
        app.runUntil(com.tencent.gamehelper.ui.moment.video.MomentVideoActivity.class, 5000);
    }

    @Test
    public void aCircleOpensFromItsLabelInTheFeedAndIsJoinedWithAGreeting() throws Exception {
        openMomentsTab();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_label_layout).performClick();
        Activity circle = app.runUntil(CircleActivity.class, 5000);
        // the circle's head and its join bar come from the server
        awaitRow("海岛战队");
        app.waitFor("the join bar", () -> circle.findViewById(R.id.clique_join_btn).isShown());
        assertTrue(rowTexts().toString(), rowTexts().contains("海岛战队"));
        int before = BackendServer.posted().size();
        clickShown(R.id.clique_join_btn);
        app.runUntil(CircleJoinConfirmActivity.class, 5000);
        app.clickText("完成");
        // the confirmation closes on the server's reply
        app.runUntil(CircleActivity.class, 15000);
        String joined = sent("/circle/join", before);
        assertTrue(joined, joined.contains("circleId=77") && joined.contains("大家好"));
        // the circle asked for again has the user in it: the join bar goes, the post button shows
        app.waitFor("the post button", () -> circle.findViewById(R.id.clique_create_float).isShown()
                && !circle.findViewById(R.id.join_layout).isShown());
        // the joined circle is one's own in the message page's circles
        circle.finish();
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 5000);
        app.clickText("消息");
        app.run(1500);
        app.clickText("圈子");
        pullCircles();
        awaitRow("海岛战队");
        assertTrue(rowTexts().toString(), rowTexts().contains("海岛战队"));
    }

    @Test
    public void aCirclesChatRoomOpensFromTheMessagePagesCircles() throws Exception {
        // 10001 is in the circle 沙漠车队, whose chat room is the group 660001 (moment-seed.json)
        signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("圈子");
        pullCircles();
        awaitRow("沙漠车队");
        // the circle's row, and its 聊天室 button
        View row = rowWith(R.id.function);
        assertEquals("聊天室", ((TextView) row.findViewById(R.id.function)).getText().toString());
        row.findViewById(R.id.function).performClick();
        Activity chat = app.runUntil(com.tencent.gamehelper.ui.chat.ChatActivity.class, 5000);
        TextView title = (TextView) chat.findViewById(R.id.chat_title_nickname);
        app.waitFor(() -> "沙漠车队".contentEquals(title.getText()));
        assertEquals("沙漠车队", title.getText().toString());
    }

    /** Leaving the main screen (back twice) lets the message page's circles go of the circle storage events. */
    @Test
    public void theMessagePagesCirclesLetGoOfTheCircleEventsWhenTheMainScreenCloses() throws Exception {
        signIn("10001");
        app.clickText("消息");
        app.run(1500);
        app.clickText("圈子");
        awaitRow("沙漠车队");
        FragmentActivity main = (FragmentActivity) app.current();
        List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        Fragment circles = null;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof com.tencent.gamehelper.ui.contact.CircleContactFragment) {
                circles = fragments.get(i);
            } else if (fragments.get(i) != null) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
        main.onBackPressed();
        main.onBackPressed();
        app.run(500);
        assertTrue(main.isDestroyed());
        assertFalse(com.tencent.gamehelper.event.EventManager.getInstance().unregister(
                com.tencent.gamehelper.event.EventId.ON_STG_CIRCLE_MOD, (com.tencent.gamehelper.event.EventListener) circles));
    }

    /** A friends page whose tab asks for the simple header (headType 1) lets go of its unread-message card when its view goes. */
    @Test
    public void theFriendsPageWithTheSimpleHeaderLetsGoOfItsUnreadCardWhenItCloses() throws Exception {
        openMomentsTab();
        FragmentActivity main = (FragmentActivity) app.current();
        // the page as MomentMainFragment makes it for a 1001 tab with headType 1
        FriendMomentFragment page = new FriendMomentFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putLong("tagId", 1);
        arguments.putInt("tagType", 1001);
        arguments.putInt("headType", 1);
        page.setArguments(arguments);
        ContextWrapper wrapper = new ContextWrapper();
        wrapper.init(0L, 0, 5);
        page.setContextWrapper(wrapper);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        app.run(500);
        assertTrue(unreadCardsListening() > 0);
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        app.run(500);
        assertEquals(0, unreadCardsListening());
    }

    /** How many unread-message cards the event manager holds as listeners. */
    private int unreadCardsListening() throws Exception {
        java.lang.reflect.Field field = com.tencent.gamehelper.event.EventManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        int count = 0;
        for (java.util.Set<?> set : ((java.util.Map<?, ? extends java.util.Set<?>>) field.get(com.tencent.gamehelper.event.EventManager.getInstance())).values()) {
            for (Object listener : set) {
                count += listener instanceof UnreadMsgCard ? 1 : 0;
            }
        }
        return count;
    }

    /** Pulls the message page's circle list down, as a user does to have it asked for again. */
    private void pullCircles() throws Exception {
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        for (View list : lists) {
            if (((AdapterView<?>) list).getAdapter() instanceof com.tencent.gamehelper.ui.adapter.CircleListAdapter) {
                java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
            }
        }
        app.run(500);
    }

    @Test
    public void aCirclesFeedHoldsTheMomentsPostedToThatCircle() throws Exception {
        JSONObject friend = otherPhone("10002");
        postMoment(friend, "90002", "2", "战队今晚练枪", "[]", "[77]");
        postMoment(friend, "90002", "2", "别的圈子见", "[]", "[88]");
        openMomentsTab();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_label_layout).performClick();
        app.runUntil(CircleActivity.class, 5000);
        awaitRowsHolding("战队今晚练枪");
        assertTrue(rowTexts().toString(), rowTexts().toString().contains("战队今晚练枪")
                && rowTexts().toString().contains("今晚海岛战队集合") && !rowTexts().toString().contains("别的圈子见"));
    }

    @Test
    public void aStrangersMomentInACircleOffersToAddItsAuthorAsAFriend() throws Exception {
        // 路人甲 (100777), whom 10001 does not follow, posted in 海岛战队; tapping its count of likes opens the moment's actions
        openMomentsTab();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_label_layout).performClick();
        app.runUntil(CircleActivity.class, 5000);
        TextView likes = rowShowing("路人的跳伞攻略").findViewById(R.id.feed_comment_like);
        android.text.Spanned text = (android.text.Spanned) likes.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        spans[spans.length - 1].onClick(likes);
        View actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(actions.findViewById(R.id.add_friend).isShown());
        int before = BackendServer.posted().size();
        actions.findViewById(R.id.add_friend).performClick();
        String added = awaitSent("/user/addfriend", before);
        assertTrue(added, added.contains("friendUserId=100777"));
    }

    @Test
    public void aFriendsNewMomentShowsInTheFriendsFeedAndAStrangersDoesNot() throws Exception {
        // 10001 added 10002 as a friend (moment-seed.json), not 10003
        postMoment(otherPhone("10002"), "90002", "2", "好友的新动态", "[]", "[]");
        postMoment(otherPhone("10003"), "90004", "2", "陌生人的动态", "[]", "[]");
        openMomentsTab();
        awaitRow("好友的新动态");
        assertTrue(rowTexts().toString(), rowTexts().contains("好友的新动态") && !rowTexts().contains("陌生人的动态"));
    }

    @Test
    public void aMomentAndACommentOnItCarryTheirAuthorsHeadPicturesIntoTheFeed() throws Exception {
        // in 10003's own feed, which no other account's feed holds, with 10002's comment
        JSONObject author = otherPhone("10003");
        JSONObject other = otherPhone("10002");
        String momentId = post(author, "/moment/add", "gameId", "20005", "roleId", "90004", "type", "2", "text", "有头像的动态",
                "content", "[]", "links", "[]", "cleIds", "[]").getString("momentId");
        post(other, "/moment/addcomment", "gameId", "20005", "roleId", "90002", "momentId", momentId, "replyCommentId", "0",
                "text", "评论者的头像", "links", "[]");
        openMomentsTab("10003");
        android.util.Pair<AdapterView<?>, Integer> place = placeOf("有头像的动态");
        com.tencent.gamehelper.model.FeedItem feed = (com.tencent.gamehelper.model.FeedItem) place.first.getAdapter().getItem(place.second);
        // the moment's head is its author's head picture, and the comment's its writer's (their users' avatar)
        assertEquals(author.getString("avatar"), feed.f_icon);
        assertEquals(other.getString("avatar"), feed.commentItems.get(0).avatar);
    }

    @Test
    public void aFriendsVideoMomentPlaysTheUploadedVideoInTheFeed() throws Exception {
        // 10002 records a clip in the editor (held past the 2 s least) and posts it: the clip and its cover go to the server
        openMomentsTab("10002");
        app.click(R.id.moment_create_float);
        Activity editor = app.runUntil(SubmitMomentActivity.class, 5000);
        app.click(R.id.add_img);
        chooseInSheet("摄像");
        answerPermissions(editor, PackageManager.PERMISSION_GRANTED);
        ViewGroup capture = app.runUntil(com.tencent.gamehelper.ui.moment.video.MomentVideoActivity.class, 5000).findViewById(R.id.capture_layout);
        capture.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        app.run(2500);
        capture.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        app.run(500);
        capture.getChildAt(3).performClick();
        app.runUntil(SubmitMomentActivity.class, 5000);
        app.type(0, "我的吃鸡视频");
        app.click(R.id.funcation);
        app.runUntil(com.tencent.gamehelper.ui.main.MainActivity.class, 15000);

        // 10001, signed in after 10002 signs out, plays the friend's clip from the server's address
        app.clickItem(R.id.lv_slider_menu, "设置");
        app.runUntil(com.tencent.gamehelper.ui.main.SetActivity.class, 5000);
        app.click(R.id.tgt_btn_logout);
        app.confirmDialog("tgt_logout_dialog");
        app.signIn("10001");
        app.clickText("社区");
        View row = rowShowing("我的吃鸡视频");
        row.findViewById(R.id.video_start).performClick();
        app.run(500);
        com.tencent.gamehelper.video.PlayerView player = (com.tencent.gamehelper.video.PlayerView) row.findViewById(R.id.video_view);
        // by its url (source 1), not by its id
        assertEquals(1, player.getConfigVideo().f_source);
        String url = player.getConfigVideo().f_playUrl;
        assertTrue(url, url.startsWith("http://static-cdn.example/upload/" + player.getConfigVideo().f_videoId + "/"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void aVideoMomentByIdPlaysThatVideo() throws Exception {
        // in 10003's own feed, which no other account's feed holds
        postMoment(otherPhone("10003"), "90004", "3", "编号视频", "[{\"vid\":\"v7001\",\"sIsUrl\":0,\"width\":640,\"height\":360}]", "[]");
        openMomentsTab("10003");
        View row = rowShowing("编号视频");
        row.findViewById(R.id.video_start).performClick();
        app.run(500);
        // the player opens the moment's video by its id
        Object manager = org.robolectric.util.ReflectionHelpers.getField(row.findViewById(R.id.video_view), "manager");
        assertEquals("v7001", ((com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo) org.robolectric.util.ReflectionHelpers
                .getField(manager, "playerVideoInfo")).getVid());
    }

    @Test
    public void backFromAVideosFullScreenOnlyThatVideoGoesOnInTheFeed() throws Exception {
        JSONObject own = otherPhone("10003");
        postMoment(own, "90004", "3", "视频甲", "[{\"vid\":\"v8001\",\"sIsUrl\":0,\"width\":640,\"height\":360}]", "[]");
        postMoment(own, "90004", "3", "视频乙", "[{\"vid\":\"v8002\",\"sIsUrl\":0,\"width\":640,\"height\":360}]", "[]");
        openMomentsTab("10003");
        // the feed scrolled to show the lower half of the newer video and the upper half of the older one
        android.util.Pair<AdapterView<?>, Integer> place = placeOf("视频乙");
        ListView list = (ListView) place.first;
        list.setSelectionFromTop(place.second, -list.getChildAt(place.second - list.getFirstVisiblePosition()).getHeight() / 2);
        app.run(200);
        View[] rows = {list.getChildAt(place.second + 1 - list.getFirstVisiblePosition()), list.getChildAt(place.second - list.getFirstVisiblePosition())};
        assertTrue(rowTexts().toString(), ((TextView) rows[0].findViewById(R.id.textview_inner)).getText().toString().equals("视频甲"));
        for (View row : rows) {
            // each video plays in the feed, then opens full screen and is left again
            row.findViewById(R.id.video_start).performClick();
            app.run(500);
            row.findViewById(R.id.live_simple_controller).performClick();
            app.runUntil(com.tencent.gamehelper.video.SimplePlayerActivity.class, 5000).finish();
            app.run(500);
        }
        // the second video paused the first, which its full screen's end does not start again
        assertFalse(((com.tencent.gamehelper.video.PlayerView) rows[0].findViewById(R.id.video_view)).isPlaying());
        assertTrue(((com.tencent.gamehelper.video.PlayerView) rows[1].findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void anotherAccountsLikeAndCommentsCountOnTheMomentUnderTheirAuthorsNames() throws Exception {
        // 10003 likes and comments on 老鹰's moment (2 likes, no comments), and 10002 replies to that comment
        JSONObject other = otherPhone("10003");
        post(other, "/moment/like", "gameId", "20005", "roleId", "90004", "momentId", "1009", "type", "1");
        String commentId = post(other, "/moment/addcomment", "gameId", "20005", "roleId", "90004", "momentId", "1009",
                "replyCommentId", "0", "text", "这个落点好", "links", "[]").getString("commentId");
        post(otherPhone("10002"), "/moment/addcomment", "gameId", "20005", "roleId", "90002", "momentId", "1009",
                "replyCommentId", commentId, "text", "我也常跳", "links", "[]");
        openMomentsTab();
        awaitCount("跳伞落点两张图", R.id.feed_attach_like, 3);
        awaitCount("跳伞落点两张图", R.id.feed_attach_comment, 2);
        String shown = rowTexts().toString();
        assertTrue(shown, shown.contains("10003：这个落点好") && shown.contains("10002回复10003：我也常跳"));
    }

    @Test
    public void aMomentsCommentsOpenFromTheFeedAndTakeANewCommentAndALike() throws Exception {
        notLiked("1001");
        openMomentsTab();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_comment_more).performClick();
        app.runUntil(SingleMomentActivity2.class, 5000);
        // the moment and the first page of its comments (with one the cached moment lacks) come from the server, in either order
        awaitRowsHolding("我跟你跳");
        assertTrue(rowTexts() + app.dump(), rowTexts().contains("今晚海岛战队集合") && rowTexts().toString().contains("我跟你跳"));
        int before = BackendServer.posted().size();
        rowWith(R.id.feed_attach_comment).findViewById(R.id.feed_attach_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.simple_input_edit)).setText("Nice shot");
        input.findViewById(R.id.simple_input_send).performClick();
        String added = awaitSent("/moment/addcomment", before);
        assertTrue(added, added.contains("momentId=1001") && added.contains("Nice shot"));
        awaitRowsHolding("Nice shot");
        assertTrue(rowTexts().toString(), rowTexts().toString().contains("Nice shot") && rowTexts().contains("今晚海岛战队集合"));
        // and a like on it reaches the server
        before = BackendServer.posted().size();
        rowWith(R.id.feed_attach_like).findViewById(R.id.feed_attach_like).performClick();
        String liked = awaitSent("/moment/like", before);
        assertTrue(liked, liked.contains("momentId=1001") && liked.contains("type=1"));
    }

    /** Account 10001, on its other phone, takes back its like on the moment, which the tests that like it leave. */
    private static void notLiked(String momentId) throws Exception {
        post(otherPhone("10001"), "/moment/like", "gameId", "20005", "roleId", "90001", "momentId", momentId, "type", "0");
    }

    @Test
    public void aLikeGivenOnAnotherPhoneShowsAsOnesOwnSoTheLikeButtonTakesItBack() throws Exception {
        // 10001 liked 老鹰's moment on its other phone
        post(otherPhone("10001"), "/moment/like", "gameId", "20005", "roleId", "90001", "momentId", "1009", "type", "1");
        openMomentsTab();
        int likes = count(rowShowing("跳伞落点两张图"), R.id.feed_attach_like);
        int before = BackendServer.posted().size();
        rowShowing("跳伞落点两张图").findViewById(R.id.feed_attach_like).performClick();
        String liked = awaitSent("/moment/like", before);
        assertTrue(liked, liked.contains("momentId=1009") && liked.contains("type=0"));
        awaitCount("跳伞落点两张图", R.id.feed_attach_like, likes - 1);
    }

    @Test
    public void theFriendsFeedShowsAPageAndTheNextOneWhenScrolledToItsEnd() throws Exception {
        // account 10003's eleven moments, in its own friends' feed (no one else's): a page of ten, the oldest on the next
        JSONObject own = otherPhone("10003");
        for (int i = 1; i <= 11; i++) {
            postMoment(own, "90004", "2", "车队日记" + i, "[]", "[]");
        }
        openMomentsTab("10003");
        awaitRow("车队日记11");
        assertTrue(rowTexts().toString(), rowTexts().contains("车队日记2") && !rowTexts().contains("车队日记1"));
        scrollFeedToEnd();
        awaitRow("车队日记1");
        assertEquals(rowTexts().toString(), 1, Collections.frequency(rowTexts(), "车队日记1"));
        assertEquals(rowTexts().toString(), 1, Collections.frequency(rowTexts(), "车队日记2"));
    }

    /** Scrolls the shown moment list to its end as a finger does: the list asks for its next page there. */
    private void scrollFeedToEnd() throws Exception {
        List<View> lists = new ArrayList<>();
        collectLists(app.current().getWindow().getDecorView(), lists);
        java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        for (View view : lists) {
            if (view instanceof com.tencent.gamehelper.ui.moment.feed.FeedPageListView) {
                android.widget.ListView list = (android.widget.ListView) view;
                ((android.widget.AbsListView.OnScrollListener) listener.get(list))
                        .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                list.setSelection(list.getAdapter().getCount() - 1);
                ((android.widget.AbsListView.OnScrollListener) listener.get(list))
                        .onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        app.run(500);
    }

    @Test
    public void aMemberRemovedByACircleAdminIsNoLongerAmongItsMembers() throws Exception {
        // 10001 owns the circle 沙漠车队, which its own moment names, and where 海岛飞鹰 (10002) is a member (moment-seed.json)
        openMomentsTab();
        rowShowing("我的海岛日记").findViewById(R.id.feed_label_layout).performClick();
        app.runUntil(CircleActivity.class, 5000);
        ListView members = openCircleMembers();
        assertEquals("圈主", ((TextView) memberRow(members, "荒野猎手").findViewById(R.id.tv_identify)).getText().toString());
        View member = memberRow(members, "海岛飞鹰");
        member.performLongClick();
        app.run(200);
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.funtion1);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        app.run(200);
        int before = BackendServer.posted().size();
        app.confirmDialog("circle_del");
        String left = awaitSent("/circle/leave", before);
        assertTrue(left, left.contains("cleId=66") && left.contains("friendUserId=100102"));
        // the list opened again holds the owner and not the removed member
        app.current().finish();
        app.runUntil(CircleActivity.class, 5000);
        members = openCircleMembers();
        assertTrue(memberRow(members, "荒野猎手") != null);
        assertTrue(rowTexts().toString(), !rowTexts().contains("海岛飞鹰"));
    }

    /** Opens the member list from the head of the circle in front, once the head is shown; its list once it has rows. */
    private ListView openCircleMembers() {
        ListView feed = (ListView) app.current().findViewById(R.id.clique_listview);
        app.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0
                && feed.getAdapter().getView(0, null, feed).findViewById(R.id.circle_member_num_txt_layout) != null);
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.circle_member_num_txt_layout).performClick();
        ListView members = (ListView) app.runUntil(com.tencent.gamehelper.ui.chat.ChatMembersActivity.class, 5000).findViewById(R.id.lv_members);
        awaitRow("荒野猎手");
        return members;
    }

    /** The row of the member list that shows the name, as the list lays it out on the screen. */
    private static View memberRow(ListView members, String name) {
        for (int i = 0; i < members.getChildCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            collectTexts(members.getChildAt(i), texts);
            for (TextView text : texts) {
                if (name.contentEquals(text.getText())) {
                    return members.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no member " + name);
    }

    private static int count(View row, int id) {
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }

    /** Runs the app until the moment's row shows the count under the id. */
    private void awaitCount(String moment, int id, int expected) {
        app.waitFor("the count " + expected, () -> count(rowShowing(moment), id) == expected);
        assertEquals(expected, count(rowShowing(moment), id));
    }

    @Test
    public void aLikeAndACommentFromTheFeedCountOnTheMomentAndALikeTakenBackNoLonger() throws Exception {
        notLiked("1001");
        openMomentsTab();
        View row = rowShowing("今晚海岛战队集合");
        int likes = count(row, R.id.feed_attach_like);
        int comments = count(row, R.id.feed_attach_comment);
        int before = BackendServer.posted().size();
        row.findViewById(R.id.feed_attach_like).performClick();
        String liked = awaitSent("/moment/like", before);
        assertTrue(liked, liked.contains("momentId=1001") && liked.contains("type=1"));
        awaitCount("今晚海岛战队集合", R.id.feed_attach_like, likes + 1);

        before = BackendServer.posted().size();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_attach_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.simple_input_edit)).setText("Count me in");
        input.findViewById(R.id.simple_input_send).performClick();
        String added = awaitSent("/moment/addcomment", before);
        assertTrue(added, added.contains("momentId=1001") && added.contains("Count me in"));
        awaitCount("今晚海岛战队集合", R.id.feed_attach_comment, comments + 1);

        before = BackendServer.posted().size();
        rowShowing("今晚海岛战队集合").findViewById(R.id.feed_attach_like).performClick();
        liked = awaitSent("/moment/like", before);
        assertTrue(liked, liked.contains("momentId=1001") && liked.contains("type=0"));
        awaitCount("今晚海岛战队集合", R.id.feed_attach_like, likes);
    }

    @Test
    public void aTopicPickedInTheEditorGoesIntoTheMomentsText() throws Exception {
        openEditor();
        app.click(R.id.topic_moment_btn);
        app.runUntil(MomentTopicActivity.class, 5000);
        clickRow("#海岛跳伞#");
        Activity editor = app.runUntil(SubmitMomentActivity.class, 5000);
        List<TextView> fields = new ArrayList<>();
        collectTexts(editor.findViewById(R.id.moment_et_content), fields);
        assertTrue(fields.get(0).getText().toString(), fields.get(0).getText().toString().contains("#海岛跳伞#"));
    }

    @Test
    public void aMomentCardInTheFeedOpensTheMomentWithItsCommentsAndTakesALike() throws Exception {
        notLiked("1001");
        openMomentsTab();
        rowShowing("海岛战队集合帖").findViewById(R.id.link_content_bkg).performClick();
        app.runUntil(SingleMomentActivity.class, 5000);
        // the moment the card names comes from the server
        awaitRow("今晚海岛战队集合");
        awaitRowsHolding("我先跳机场");
        assertTrue(rowTexts().toString(), rowTexts().contains("今晚海岛战队集合") && rowTexts().toString().contains("我先跳机场"));
        int before = BackendServer.posted().size();
        rowWith(R.id.feed_attach_like).findViewById(R.id.feed_attach_like).performClick();
        String liked = awaitSent("/moment/like", before);
        assertTrue(liked, liked.contains("momentId=1001") && liked.contains("type=1"));
    }

    @Test
    public void thePlaceOfTheNetBarsIsChangedThroughThePlacePicker() {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        TencentLocationManager.setPlaces(Arrays.asList(new TencentPoi("海岸城", "文心五路33号", 22.517, 113.9355),
                new TencentPoi("深圳湾公园", "滨海大道", 22.51, 113.95)));
        try {
            app.signIn("10001");
            app.clickItem(R.id.lv_slider_menu, "附近网吧");
            app.runUntil(NetbarActivity.class, 5000);
            // the list's answer says where the fix is
            assertTrue(app.dump(), app.runUntilText("深圳湾科技生态园", 15000));
            app.click(R.id.netbar_change);
            app.runUntil(CircleLocationActivity.class, 5000);
            app.run(500);
            app.clickText("确定");
            assertEquals("请选择有效地理位置", ShadowToast.getTextOfLatestToast());
            app.clickItem(R.id.list, "海岸城");
            int before = BackendServer.posted().size();
            app.clickText("确定");
            app.runUntil(NetbarActivity.class, 5000);
            String asked = awaitSent("/circle/getinternetbars", before);
            assertTrue(app.dump(), app.runUntilText("海岸城", 15000) && !app.shownTexts().contains("深圳湾科技生态园"));
            assertTrue(asked, asked.contains("latitude=22.517"));
            // a keyword typed in the search box lists the places whose name or address holds it
            app.click(R.id.netbar_change);
            app.runUntil(CircleLocationActivity.class, 5000);
            app.run(500);
            app.type(0, "滨海").run(500);
            assertTrue(rowTexts().toString(), rowTexts().contains("深圳湾公园") && !rowTexts().contains("海岸城"));
            app.clickItem(R.id.list, "深圳湾公园");
            app.clickText("确定");
            app.runUntil(NetbarActivity.class, 5000);
            assertTrue(app.dump(), app.runUntilText("深圳湾公园", 15000));
        } finally {
            TencentLocationManager.setPlaces(new ArrayList<TencentPoi>());
        }
    }

    @Test
    public void aPlaceTypedInThePlacePickerIsListedWhenThePhoneHasNoFix() {
        app = new AppDriver().launch();
        setDeviceLocation(22.54, 113.93);
        TencentLocationManager.setPlaces(Arrays.asList(new TencentPoi("深圳湾公园", "滨海大道", 22.51, 113.95)));
        try {
            app.signIn("10001");
            app.clickItem(R.id.lv_slider_menu, "附近网吧");
            app.runUntil(NetbarActivity.class, 5000);
            app.run(500);
            // the phone loses its fix before the place picker opens
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            app.click(R.id.netbar_change);
            app.runUntil(CircleLocationActivity.class, 5000);
            app.run(500);
            // no fix, so no places near it: the keyword's place is listed on screen all the same
            app.type(0, "滨海").run(500);
            assertTrue(app.dump(), rowTexts().contains("深圳湾公园") && app.current().findViewById(R.id.list).isShown());
        } finally {
            TencentLocationManager.setPlaces(new ArrayList<TencentPoi>());
        }
    }

    private static void setDeviceLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void aWebTabOfTheMomentsLoadsItsUrlOnTheMainScreen() {
        signIn("10001");
        // a web tab (type 1007) of the moments, made as the moments pager makes it, on the main screen
        com.tencent.gamehelper.action.FragmentFactory.FragmentArgs args = new com.tencent.gamehelper.action.FragmentFactory.FragmentArgs();
        args.type = com.tencent.gamehelper.action.FragmentFactory.TYPE_WEB;
        args.url = "https://h5.example/moment/act.html";
        Fragment page = com.tencent.gamehelper.action.FragmentFactory.create(args);
        ((FragmentActivity) app.current()).getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, page).commitNow();
        app.waitFor("the tab's page", () -> {
            android.webkit.WebView web = page.getView().findViewById(R.id.tgt_id_webview);
            return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(args.url);
        });
    }
}
