/*
 * Loads the circle's current name, description and icon into a CircleManagerData and shows the
 * first two for editing. On save, it sends one modify request for each of those fields that
 * changed. Each request carries the whole data object, and the modify type (1001 or 1003) names
 * the change. The screen closes with RESULT_OK straight after sending and does not wait for the
 * replies; a failed reply only shows its message.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.camerasdk.util.BlurUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.CircleDetailScene;
import com.tencent.gamehelper.netscene.CircleModifyScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * Lets a circle's admin change its name and description (modify types 1001 and 1003). The circle
 * id comes in CIRCLE_MANAGER_KEY; RESULT_OK tells the circle page that something changed.
 */
public class CircleManagerActivity extends BaseActivity {
    /** What /circle/modify changes. */
    public static class CircleManagerData {
        public long mCircleId;
        public String mCircleName;
        public String mAvatar;
        public String mCircleDescription;
        public double mLongitude;
        public double mLatitude;
        public String mLocation;
        public int mEnterWay;
    }

    /**
     * Holds the circle as last loaded or saved; save compares the edited text against it to decide
     * which requests to send.
     */
    private final CircleManagerData data = new CircleManagerData();
    private EditText nameEdit;
    private EditText descEdit;

    /** Shows the image in head and a blurred copy of it behind, in bg. */
    public static void loadBlurredBackground(String url, final ImageView head, final View bg) {
        // Nothing is loaded without a url or a head view. bg is optional and is checked only
        // before blurring.
        if (TextUtils.isEmpty(url) || head == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, head, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (bg != null && loadedImage != null) {
                    // Shrinking to a quarter of each side before blurring leaves a sixteenth of
                    // the pixels, so a 400x200 image is blurred at 100x50. max(1, ...) stops a
                    // side of 3 px from becoming 0, which createScaledBitmap would reject.
                    Bitmap small = Bitmap.createScaledBitmap(loadedImage,
                            Math.max(1, loadedImage.getWidth() / 4), Math.max(1, loadedImage.getHeight() / 4), true);
                    // The drawable stretches the small blurred bitmap to fill bg;
                    // setBackgroundDrawable is the older form of setBackground.
                    bg.setBackgroundDrawable(new BitmapDrawable(bg.getResources(), BlurUtil.blur(small, 8, true)));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_manager);
        setTitle(getString(R.string.circle_manager_title));
        // The id is 0 when the extra is absent, and the detail request is still sent with that
        // value.
        data.mCircleId = getIntent().getLongExtra("CIRCLE_MANAGER_KEY", 0);
        nameEdit = (EditText) findViewById(R.id.circle_manager_name);
        descEdit = (EditText) findViewById(R.id.circle_manager_desc);
        findViewById(R.id.circle_manager_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        CircleDetailScene scene = new CircleDetailScene(AccountMgr.getInstance().getCurrentGameId(), data.mCircleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object userData) {
                // The reply may arrive off the UI thread, so parsing happens here and only the
                // field and view updates are posted to the UI thread.
                final JSONObject detail = response == null ? null : response.optJSONObject("data");
                if (errType == 0 && errCode == 0 && detail != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // optString returns an empty string for a missing key, so after a
                            // successful load these fields are never null because of an absent
                            // key.
                            data.mCircleName = detail.optString("name");
                            data.mCircleDescription = detail.optString("desc");
                            data.mAvatar = detail.optString("icon");
                            nameEdit.setText(data.mCircleName);
                            descEdit.setText(data.mCircleDescription);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        // A name that is empty or only blank after trimming stops the save and keeps the screen
        // open.
        if (TextUtils.isEmpty(name)) {
            TGTToast.showToast(getString(R.string.circle_manager_name_empty));
            return;
        }
        // If the detail never loaded, mCircleName is still null, so any entered name counts as
        // changed and is sent.
        if (!name.equals(data.mCircleName)) {
            data.mCircleName = name;
            send(1001);
        }
        // A null description is compared as empty, so an empty box sends nothing whether the
        // description never loaded or was empty.
        if (!desc.equals(data.mCircleDescription == null ? "" : data.mCircleDescription)) {
            data.mCircleDescription = desc;
            send(1003);
        }
        // RESULT_OK is set even when nothing changed and before either request replies, so the
        // caller may refresh before the change reaches the server.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void send(int modifyType) {
        CircleModifyScene scene = new CircleModifyScene(data, modifyType);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object userData) {
                // Only failures are shown. Success is silent because the screen does not wait for
                // this reply.
                if (errType != 0 || errCode != 0) {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
