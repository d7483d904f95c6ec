/*
 * Builds the header view of a moments list and keeps it current. bind shows the user's avatar and
 * name and registers for ON_STG_APPCONTACT_MOD; each such event then repaints them on the UI
 * thread until unregisterEvents drops the binding. The camera button starts CameraActivity from
 * the fragment, so its result returns to the fragment, which must pass it on to onActivityResult
 * here. A returned photo path then opens SubmitMomentActivity with that single image. The user
 * shown is the wrapper's friendUserId, or 0 when there is no wrapper.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.camera.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The head of a user's moments: the user's avatar and name, a camera button and the empty-state
 * slot. A photo taken with the camera opens the moment editor carrying it.
 */
public class MomentHeader implements EventListener {
    /** The request code CameraActivity answers with its "imgPath", the shot's local file. */
    public static final int REQUEST_CAMERA = 8080;

    /**
     * Serves two purposes: its activity, which is null once detached and then stops every action
     * here, and starting activities so that their results reach it.
     */
    private final Fragment fragment;
    /**
     * May be null; showContact then looks up user 0 and leaves the name as it is when no contact
     * is found.
     */
    private final ContextWrapper wrapper;
    private final View view;
    private final ImageView avatarView;
    private final TextView nameView;
    private final LinearLayout emptyView;
    /**
     * Holds the contact-change registration made in bind; it lasts until unregisterEvents.
     */
    private final EventBinder eventBinder = new EventBinder();

    public MomentHeader(Fragment fragment, ContextWrapper wrapper, String sceneId) {
        this.fragment = fragment;
        this.wrapper = wrapper;
        // Inflated without a parent; the caller places it through getView.
        view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.moment_header, null);
        avatarView = (ImageView) view.findViewById(R.id.moment_header_avatar);
        nameView = (TextView) view.findViewById(R.id.moment_header_name);
        emptyView = (LinearLayout) view.findViewById(R.id.moment_header_empty);
        view.findViewById(R.id.moment_header_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
    }

    /** Shows whose moments these are, and follows changes of that user's profile. */
    public void bind() {
        // The current profile is shown at once; later changes arrive through eventProc.
        showContact();
        eventBinder.bind(EventId.ON_STG_APPCONTACT_MOD, this);
    }

    public View getView() {
        return view;
    }

    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openCamera() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            fragment.startActivityForResult(new Intent(activity, CameraActivity.class), REQUEST_CAMERA);
        }
    }

    /** A photo from the camera starts a moment with it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = fragment.getActivity();
        // Ignores other request codes, cancelled shots, missing data and a detached fragment.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || activity == null) {
            return;
        }
        String imgPath = data.getStringExtra("imgPath");
        if (imgPath == null || imgPath.isEmpty()) {
            return;
        }
        JSONObject publishData = new JSONObject();
        try {
            // The editor gets {"images":[path]}, a one-element array holding the shot's file.
            publishData.put("images", new JSONArray().put(imgPath));
        } catch (org.json.JSONException e) {
            return;
        }
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        // Mode 0, with the publishData JSON, is what this header hands the editor for a fresh
        // shot.
        intent.putExtra("PUBLISH_MODE", 0);
        intent.putExtra("publishData", publishData.toString());
        fragment.startActivity(intent);
    }

    public void unregisterEvents() {
        eventBinder.unbindAll();
    }

    @Override
    public void eventProc(EventId id, Object data) {
        Activity activity = fragment.getActivity();
        // The repaint is posted to the UI thread because it touches views; with no activity,
        // nothing is done.
        if (id == EventId.ON_STG_APPCONTACT_MOD && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContact();
                }
            });
        }
    }

    private void showContact() {
        long userId = wrapper != null ? wrapper.friendUserId : 0;
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        if (contact != null) {
            nameView.setText(contact.f_nickname);
            ImageLoader.getInstance().displayImage(contact.f_avatar, avatarView);
        } else if (wrapper != null) {
            nameView.setText(wrapper.nickName);
        }
    }
}
