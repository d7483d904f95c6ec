/*
 * Previews an external video inside a post. A cover image and a play button sit over a PlayerView.
 * showData loads the cover and configures the player from either a vid or a url. A tap on the
 * button starts playback and hides both overlays. toJson serializes only outerUrl, not the vid or
 * url used for playback.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;
import com.tencent.gamehelper.video.PlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class OuterVideoForm extends BaseForm<FormData> {

    private PlayerView player;
    private ImageView coverView;
    private ImageView controllerView;
    /**
     * This flag is set only once showData has configured the player; until then the play button
     * does nothing.
     */
    private boolean playing;

    public OuterVideoForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindViews(PublishController it_controller) {
        super.bindViews(it_controller);
        player = (PlayerView) findViewById(R.id.outer_player);
        controllerView = (ImageView) findViewById(R.id.outer_controller);
        coverView = (ImageView) findViewById(R.id.outer_cover);
        controllerView.setOnClickListener(controllerClickListener);
    }

    @Override
    public void showData(FormData it_data) {
        super.showData(it_data);
        // At least one of vid or url is needed to play. Without either, the player is left
        // unconfigured and the flag stays false.
        if (it_data == null || (TextUtils.isEmpty(it_data.vid) && TextUtils.isEmpty(it_data.url))) {
            return;
        }
        // The controller supplies the activity the player needs, so without it nothing is
        // configured.
        if (controller == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(it_data.imageUrl, coverView);
        player.setOuterVideo(true);
        player.setActivity(controller.activity);
        player.setVid(it_data.vid)
                .setUrl(it_data.url)
                .setVideoType(TextUtils.isEmpty(it_data.vid) ? 1 : 0)
                .setPosition(0)
                .setDefinition("shd");
        playing = true;
    }

    @Override
    public JSONObject toJson() {
        // When outerUrl is missing or empty, the form writes nothing, even if a vid or url can be
        // played.
        if (data == null || TextUtils.isEmpty(data.outerUrl)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", getFormType());
            jsonObject.put("url", data.outerUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the image form, a failed put gives null rather than a partly filled object.
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public int getFormType() {
        return FormData.Form.OUTER_VIDEO.value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.outer_video_form;
    }

    private View.OnClickListener controllerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.outer_controller:
                    if (playing) {
                        // The player is initialized only when this tap happens, then playback
                        // starts and the controls are refreshed. The cover and the button are
                        // hidden last, so the player shows through.
                        player.initPlayer();
                        player.startPlay();
                        player.updateControls();
                        controllerView.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
