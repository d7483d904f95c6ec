/*
 * Shows a share image and a grid of share targets, and sends the image to the target the user
 * taps. Static helpers save a bitmap to the gallery if needed and pass its path, title, target
 * type codes and a bottom-bar flag to this activity in intent extras. onCreate reads them and
 * builds the grid. A background task decodes the file, optionally adds a bottom bar and re-saves
 * it, then shows the result on the UI thread. A tap routes the current imagePath to a ShareUtil
 * method chosen by its type code. Any successful ON_SHARE_RESULT event, posted by ShareUiListener
 * or by another screen, closes the activity.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.view.ShareHelper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageShareActivity extends BaseActivity implements EventListener
{
    /**
     * Type codes, one per grid cell in array order. The same array drives both the adapter's icons
     * and the click switch, so a position maps to the same code in both.
     */
    private int[] shareTypes;
    /**
     * Path of the file that is shared. It is reassigned by loadShareImage when a bottom bar is
     * added, so taps made after loading share the re-saved file.
     */
    private String imagePath;
    private String shareTitle;

    private ShareTypeAdapter adapter;
    private GridView gridView;
    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * Holds the values saved across recreation under one nested key. onSaveInstanceState reuses
     * this instance and onRestoreInstanceState replaces it.
     */
    private Bundle stateBundle = new Bundle();

    /**
     * One listener instance is shared by QQ shares and by onActivityResult, so SDK results reach
     * the same onComplete.
     */
    private ShareUiListener uiListener = new ShareUiListener();
    private ShareHelper shareHelper = new ShareHelper();
    private AccountMgr.PlatformAccountInfo platformAccountInfo;

    private boolean addShareBottom = false;

    /**
     * Null bitmaps are silently ignored. Otherwise the bitmap is written to the gallery first,
     * because the activity receives only a file path and never the bitmap itself. An empty
     * returned path shows an error toast and no activity starts.
     */
    public static void shareBitmap(Context context, String title, Bitmap bitmap3, boolean add_share_bottom)
    {
        if (bitmap3 != null)
        {
            String imgPath = ShareUtil.saveBitmapToGallery(bitmap3);
            if (TextUtils.isEmpty(imgPath))
            {
                TGTToast.showToast("生成分享图片失败！");
            }
            else
            {
                shareImagePath(context, title, imgPath, add_share_bottom);
            }
        }
    }

    /**
     * Same as shareBitmap with no bottom bar appended.
     */
    public static void shareBitmapSimple(Context context, String title, Bitmap bitmap3)
    {
        shareBitmap(context, title, bitmap3, false);
    }

    public static void shareImagePath(Context context, String title, String imagePath, boolean add_share_bottom)
    {
        // Uses the default target order. The grid shows type 8 first, then 5, 1, 2, 3 and 4.
        startShareActivity(context,title,new int[]{8, 5, 1, 2, 3, 4}, imagePath, add_share_bottom);
    }

    /**
     * The extra keys written here must match those read in onCreate and those saved in
     * onSaveInstanceState.
     */
    public static void startShareActivity(Context context, String title, int[] shareTypes, String imagePath, boolean add_share_bottom)
    {
        Intent intent = new Intent(context,ImageShareActivity.class);
        intent.putExtra("IMG_FILE_PATH_DATA", imagePath);
        intent.putExtra("IMAGE_SHARE_TYPES_DATA", shareTypes);
        intent.putExtra("SHARE_TITLE", title);
        intent.putExtra("DATA_ADD_SHARE_BOTTOM", add_share_bottom);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The four fields are copied into the reused stateBundle and nested under a single key.
        // onRestoreInstanceState reads them back from that key.
        stateBundle.putIntArray("IMAGE_SHARE_TYPES_DATA", this.shareTypes);
        stateBundle.putString("IMG_FILE_PATH_DATA", this.imagePath);
        stateBundle.putString("SHARE_TITLE", this.shareTitle);
        stateBundle.putBoolean("DATA_ADD_SHARE_BOTTOM", this.addShareBottom);
        outState.putBundle("BattleDetailActivity", stateBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
        {
            // Restoration runs after onCreate, so these values overwrite the ones read from the
            // intent extras. The adapter and views built in onCreate are not rebuilt here.
            stateBundle = savedInstanceState.getBundle("BattleDetailActivity");
            if (stateBundle != null)
            {
                this.shareTypes = stateBundle.getIntArray("IMAGE_SHARE_TYPES_DATA");
                this.imagePath = stateBundle.getString("IMG_FILE_PATH_DATA");
                this.shareTitle = stateBundle.getString("SHARE_TITLE");
                this.addShareBottom = stateBundle.getBoolean("DATA_ADD_SHARE_BOTTOM", false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);
        EventManager.getInstance().register(EventId.ON_SHARE_RESULT, this);
        // Assumes the activity was started with extras, as startShareActivity does. getExtras() is
        // dereferenced directly.
        this.shareTypes = getIntent().getExtras().getIntArray("IMAGE_SHARE_TYPES_DATA");
        this.imagePath = getIntent().getExtras().getString("IMG_FILE_PATH_DATA");
        this.shareTitle = getIntent().getExtras().getString("SHARE_TITLE");
        this.platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.addShareBottom = getIntent().getExtras().getBoolean("DATA_ADD_SHARE_BOTTOM", false);
        // The adapter must exist before initViews, which attaches it to the grid.
        this.adapter = new ShareTypeAdapter(ImageShareActivity.this, this.shareTypes);
        initViews();
        loadShareImage();
        // The action is set on the helper that the WeChat, moment and friend share calls below
        // receive.
        this.shareHelper.setShareAction(ShareUtil.ShareAction.SHARE_ACTION_BATTLE);
    }

    private void loadShareImage()
    {
        // An empty path skips loading entirely. The image view then stays blank and taps do
        // nothing, because the click listener checks the same field.
        if (!TextUtils.isEmpty(this.imagePath)) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        // That null reaches the UI-thread check below and shows the memory toast.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (addShareBottom)
                        {
                            bitmap = ShareUtil.appendShareBottomBar(GameInitializer.getInstance().getContext(), bitmap);
                            // The bitmap with the bar is saved as a new file, and imagePath is
                            // pointed at it so that shares send the image with the bar.
                            imagePath = ShareUtil.saveBitmapToGallery(bitmap);
                        }

                        final Bitmap finalBitmap = bitmap;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The task may finish after the user has left. Views are touched
                                // only while the activity is still alive.
                                if (!ActivityHelper.isActivityFinished(ImageShareActivity.this)) {
                                    if (finalBitmap != null) {
                                        showBitmap(finalBitmap);
                                    } else {
                                        TGTToast.showToast("内存不够,显示分享错误！");
                                    }
                                }
                            }
                        });
                    }
                    catch (final Throwable e)
                    {
                        // Every throwable is logged, but only OutOfMemoryError also shows a toast.
                        if (e instanceof OutOfMemoryError)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ActivityHelper.isActivityFinished(ImageShareActivity.this))
                                    {
                                        TGTToast.showToast("内存不够,显示分享错误！");
                                    }
                                }
                            });
                        }
                        TLog.e("ImageShareActivity", "", e);
                    }
                }
            });
        }
    }

    /**
     * Keeps a reference to the bitmap as well as displaying it.
     */
    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageView.setImageBitmap(this.bitmap);
    }

    private void initViews() {
        this.gridView = (GridView) this.findViewById(R.id.share_grid);
        this.imageView = (ImageView) this.findViewById(R.id.oneshare_shareimg);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);

        // Sets the title after the views are bound. A null shareTitle is passed to setTitle
        // unchanged.
        this.setTitle(shareTitle);
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate so the event manager drops this activity.
        EventManager.getInstance().unregister(EventId.ON_SHARE_RESULT, this);
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId id, Object param)
    {
        // Any successful share result closes this screen. ShareUiListener posts one with type 3
        // and ShareToFriendsActivity posts one with type 5. Failed results are ignored.
        if (id == EventId.ON_SHARE_RESULT && param instanceof ShareResult)
        {
            ShareResult result = (ShareResult) param;
            if (result.success)
            {
                finish();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Activity activity = ImageShareActivity.this;
            // Reads imagePath at tap time, so a tap after the bottom bar is added uses the
            // re-saved file. Taps while it is empty do nothing.
            if (!TextUtils.isEmpty(imagePath)) {
                String filePath = imagePath;
                Bundle shareBundle = new Bundle();
                // Each case first records the share source on the ShareUtil singleton.
                // ShareUiListener later reads that source. The case then starts the share and
                // reports a stat with the title and a target label. Codes not listed here do
                // nothing.
                switch (shareTypes[position]) {
                    case 3:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QQ);
                        // Types 3 and 4 both call shareImageToQQ and differ only in the integer
                        // mode (2 here, 1 for type 4). Both pass uiListener, which receives the
                        // result.
                        ShareUtil.getInstance().shareImageToQQ(activity, filePath, 2, uiListener);
                        GameStatReporter.reportShareEvent23100(shareTitle, "QQ好友");
                        break;
                    case 4:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QZONE);
                        ShareUtil.getInstance().shareImageToQQ(activity, filePath, 1, uiListener);
                        GameStatReporter.reportShareEvent23100(shareTitle, "QQ空间");
                        break;
                    case 1:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_WX);
                        ShareUtil.getInstance().shareImageToWeChat(filePath, shareHelper);
                        GameStatReporter.reportShareEvent23100(shareTitle, "微信好友");
                        break;
                    case 2:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_PYQ);
                        ShareUtil.getInstance().shareImageToWeChatMoments(filePath, shareHelper);
                        GameStatReporter.reportShareEvent23100(shareTitle, "朋友圈");
                        break;
                    case 8:
                        // The moment share takes a list of paths, so the single file is wrapped in
                        // a one-element list.
                        List<String> paths = new ArrayList<>(1);
                        paths.add(filePath);
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_MOMENT);
                        ShareUtil.getInstance().shareImagesToMoment(activity, paths, shareBundle, false, shareHelper);
                        GameStatReporter.reportShareEvent23100(shareTitle, "游戏圈");
                        break;
                    case 6:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_FRIENDS);
                        ShareUtil.getInstance().shareVideoToFriends(activity,filePath,shareBundle,-1,shareHelper);
                        GameStatReporter.reportShareEvent23100(shareTitle, "好友");
                        break;
                    case 5:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_CONTACT);
                        ShareUtil.getInstance().shareImageToFriends(activity,filePath,shareBundle,-1,shareHelper);
                        break;
                    case 7:
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_GROUP);
                        ShareUtil.getInstance().shareBattleToFriends(activity,filePath,shareBundle,-1,shareHelper);
                        GameStatReporter.reportShareEvent23100(shareTitle, "群");
                        break;
                }
            }
        }
    };

    /**
     * Supplies one grid cell per type code, with an icon and a label chosen by the code.
     */
    static class ShareTypeAdapter extends BaseAdapter {
        private Activity activity;
        private int[] shareTypes;

        public ShareTypeAdapter(Activity activity, int[] shareTypes) {
            this.activity = activity;
            this.shareTypes = shareTypes;
        }

        @Override
        public int getCount() {
            // A null code array yields an empty grid rather than an exception.
            return shareTypes == null ? 0 : shareTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered. The holder is stored as
                // the tag so recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(activity).inflate(R.layout.smoba_item_share, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.tgt_share_iv_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tgt_share_tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only codes 1, 2, 3, 4, 5 and 8 set an icon and label. Codes 5 and 8 get their icon
            // through SkinManager instead of a fixed drawable.
            switch (shareTypes[position]) {
                case 1:
                    viewHolder.icon.setImageResource(R.drawable.share_wx);
                    viewHolder.name.setText(R.string.share_wx);
                    break;
                case 2:
                    viewHolder.icon.setImageResource(R.drawable.share_wxquan);
                    viewHolder.name.setText(R.string.share_wxquan);
                    break;
                case 3:
                    viewHolder.icon.setImageResource(R.drawable.share_qq);
                    viewHolder.name.setText(R.string.share_qq);
                    break;
                case 4:
                    viewHolder.icon.setImageResource(R.drawable.share_qzone);
                    viewHolder.name.setText(R.string.share_qzone);
                    break;
                case 5:
                    SkinManager.getInstance().applySkin(viewHolder.icon, new int[]{166}, SkinSupportType.Src);
                    viewHolder.name.setText(R.string.share_contacts);
                    break;
                case 8:
                    SkinManager.getInstance().applySkin(viewHolder.icon, new int[]{165}, SkinSupportType.Src);
                    viewHolder.name.setText(R.string.share_moment);
                    break;
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Receives results from the QQ share calls and from the SDK hooks in onActivityResult.
     */
    public class ShareUiListener implements IUiListener
    {
        @Override
        public void onComplete(Object o)
        {
            // Posting a successful result makes eventProc finish this activity. The toast and the
            // second event still run after the post.
            ShareResult shareResult = new ShareResult();
            shareResult.success = true;
            shareResult.shareType = 3;
            EventManager.getInstance().post(EventId.ON_SHARE_RESULT, shareResult);

            TGTToast.showToast("分享成功");

            Map<String, Object> data = new HashMap<>();
            // The source is whatever the last tap stored on the ShareUtil singleton before the
            // share started.
            data.put("source", ShareUtil.getInstance().getShareSource().getValue());
            data.put("action", "shareMatch");
            EventManager.getInstance().post(EventId.ON_STG_SHARE_SUCCESS, data);
        }

        @Override
        public void onError(UiError uiError)
        {
            TLog.e("ImageShareActivity","MyUIListener onError");
        }

        @Override
        public void onCancel()
        {
            TLog.d("ImageShareActivity","MyUIListener onCancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for the SDK's own activities are passed to the Tencent SDK with uiListener so
        // the listener's callbacks fire. For one request code and three result codes, the data is
        // also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        if(requestCode == 10100){
            if(resultCode == 10103 || resultCode == 10104 || resultCode == 11103){
                Tencent.handleResultData(data, uiListener);
            }
        }
    }
}
