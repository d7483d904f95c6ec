/*
 * Covers the main screen with a dimmed frame and shows the guide pictures given to setResourceIds,
 * one per tap, starting at the first. Each tap advances index, and showCurrent then either shows
 * that picture or, once past the end, calls finishGuide. finishGuide removes the fragment, hides
 * the parent frame and posts ON_MAINACTIVITY_HIDE_GUIDE. setResourceIds has to run before the view
 * is created, since the first picture is shown there.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first-start guide pictures one after another over the main screen; a tap moves on.
 * After the last one it removes itself, hides its frame and posts ON_MAINACTIVITY_HIDE_GUIDE.
 */
public class GuideFragment extends Fragment {
    private final List<Integer> resourceIds = new ArrayList<>();
    /**
     * Position of the picture on show, starting at 0 and only growing. With three pictures, the
     * third tap makes it 3 and ends the guide.
     */
    private int index;
    private ImageView imageView;

    /**
     * Keeps its own copy of the ids; a null list leaves it empty.
     */
    public void setResourceIds(List<Integer> ids) {
        resourceIds.clear();
        if (ids != null) {
            resourceIds.addAll(ids);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Translucent black (alpha 0xB3), so the main screen stays faintly visible behind the
        // picture.
        root.setBackgroundColor(0xB3000000);
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                showCurrent();
            }
        });
        // With no pictures set, this first call goes straight to finishGuide.
        showCurrent();
        return root;
    }

    private void showCurrent() {
        if (index < resourceIds.size()) {
            try {
                // A resource that can't be loaded leaves a blank picture instead of failing; the
                // next tap still moves on.
                imageView.setImageResource(resourceIds.get(index));
            } catch (Exception e) {
                imageView.setImageDrawable(null);
            }
            return;
        }
        finishGuide();
    }

    private void finishGuide() {
        // The parent is looked up before the removal is committed, while the view still sits in
        // it.
        View frame = getView() == null ? null : (View) getView().getParent();
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (frame != null) {
            frame.setVisibility(View.GONE);
        }
        // Posted even when there was no fragment manager or frame to act on.
        EventManager.getInstance().post(EventId.ON_MAINACTIVITY_HIDE_GUIDE, null);
    }
}
