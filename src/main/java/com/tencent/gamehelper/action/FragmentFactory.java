package com.tencent.gamehelper.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.webview.WebViewFragment;

/**
 * Makes the page of a moment tab from its page type, as the tab lists of the moment screens give
 * it: 1000 to 1002 are moment lists of a tag, 1003 a web page, 1004 and 1005 a topic's moments.
 * Any other type gets an EmptyFragment.
 */
public class FragmentFactory {
    public static final int TYPE_TAG_MIN = 1000;
    public static final int TYPE_WEB = 1003;
    public static final int TYPE_TOPIC = 1004;
    public static final int TYPE_TOPIC_2 = 1005;
    /** The tag type under which a moment list shows a topic. */
    private static final int TAG_TYPE_TOPIC = 5;

    /** What a page is made from: its type and, by type, its tag id, id and name, or url. */
    public static class FragmentArgs {
        public int type;
        public String tagId;
        public long id;
        public String name;
        public String url;
    }

    public static BaseContentFragment create(FragmentArgs args) {
        if (args == null) {
            return new EmptyFragment();
        }
        Bundle bundle = new Bundle();
        BaseContentFragment fragment;
        switch (args.type) {
            case TYPE_WEB: {
                String url = !TextUtils.isEmpty(args.url) ? args.url : args.tagId;
                fragment = new WebPageFragment();
                bundle.putString("open_url", url == null ? "" : url);
                break;
            }
            case TYPE_TOPIC:
            case TYPE_TOPIC_2:
                fragment = new FocusMomentFragment();
                bundle.putLong("tagId", args.id);
                bundle.putInt("tagType", TAG_TYPE_TOPIC);
                bundle.putString("topic", args.name);
                break;
            default:
                if (args.type < TYPE_TAG_MIN || args.type > TYPE_WEB) {
                    return new EmptyFragment();
                }
                fragment = new FocusMomentFragment();
                bundle.putLong("tagId", JsonUtils.toLong(args.tagId));
                bundle.putInt("tagType", args.type);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A tab page that shows a web page: it holds a WebViewFragment opened on its url. */
    public static class WebPageFragment extends BaseContentFragment {
        private static final int CONTAINER_ID = android.R.id.tabcontent;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(CONTAINER_ID);
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
                Fragment web = new WebViewFragment();
                web.setArguments(getArguments() == null ? new Bundle() : new Bundle(getArguments()));
                getChildFragmentManager().beginTransaction().add(CONTAINER_ID, web).commitAllowingStateLoss();
            }
        }
    }
}
