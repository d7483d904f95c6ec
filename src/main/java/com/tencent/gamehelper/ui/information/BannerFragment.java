/*
 * Shows one banner page built from a JSON string passed in the fragment arguments. bindBanner sets
 * the caption and icon and stores data on the image as tags: the JSON object, the position and,
 * when present, the info id. It runs from onActivityCreated and again on every onResume. When the
 * fragment, its parent and the resumed state all allow it, it also logs an exposure event. A click
 * turns the stored JSON into a ButtonInfo for ButtonActionHandler and, for a positive info id,
 * reports recommend details using the argument values eventId, modId, pos1, pos2 and channelId.
 */
package com.tencent.gamehelper.ui.information;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends Fragment {

    /**
     * Images are cached in memory and on disc and decoded as RGB_565. default_banner is shown
     * while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).
            showImageForEmptyUri(R.drawable.default_banner).showImageOnFail(R.drawable.default_banner).
            showImageOnLoading(R.drawable.default_banner).build();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Relies on the tags set in bindBanner, which attaches this listener only after the
            // JSON and position tags are in place.
            JSONObject tagObject = (JSONObject) view.getTag();
            // The JSON text already carries the param rewritten with iInfoPos in bindBanner.
            ButtonInfo info = new ButtonInfo(tagObject.toString());
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonActionHandler.dispatchAction(getActivity(), game, info);

            String recommendId = "";
            String algoType = "";
            String docid = "";
            String taskId = "";
            String pageType = "";
            // param is a nested JSON string. If it is missing or cannot be parsed, the trace is
            // printed and all five recommend fields stay empty strings.
            String param = tagObject.optString("param");
            try{
                JSONObject paramObj = new JSONObject(param);
                recommendId = paramObj.optString("recommendId");
                algoType = paramObj.optString("algoType");
                docid = paramObj.optString("docid");
                taskId = paramObj.optString("taskId");
                pageType = paramObj.optString("pageType");
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            int pos = (Integer)view.getTag(R.id.position);
            Object tag = view.getTag(R.id.infoId);
            // Only a positive Long info id is reported. An id of 0, or no infoId tag when param
            // was empty, skips the report, as do missing arguments.
            if (tag != null && tag instanceof Long && ((Long) tag).longValue() > 0) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    GameStatReporter.reportRecommendDetail("", "", ((Long) tag).longValue(), bundle.getInt("eventId"), bundle.getInt("modId"), 0, 1, bundle.getInt("pos1"), bundle.getInt("pos2"), pos, recommendId, algoType, bundle.getLong("channelId"), docid, taskId, pageType);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.information_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first bind, once both the view and the activity exist.
        bindBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after onActivityCreated on first display. Because isResumed() is false during
        // onActivityCreated, only this call can log the exposure event, and it can log again on
        // each later resume.
        bindBanner();
    }

    private void bindBanner() {
        Bundle arguments = getArguments();
        View view = getView();
        try {
            if (arguments != null && view != null) {
                // The image and caption views are found by the ids image and text from the support
                // design R class.
                ImageView bannerImage = (ImageView) view.findViewById(android.support.design.R.id.image);
                TextView textView = (TextView) view.findViewById(android.support.design.R.id.text);
                JSONObject data = new JSONObject(arguments.getString("data"));
                textView.setText(data.optString("name"));
                // Only the right padding changes, taken from indicatorMargin; the other paddings
                // are kept.
                int paddingRight = arguments.getInt("indicatorMargin");
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), paddingRight, textView.getPaddingBottom());
                // The same JSONObject is stored as the tag and then edited below, so a click sees
                // the rewritten param.
                bannerImage.setTag(data);
                int position = arguments.getInt("position");
                bannerImage.setTag(R.id.position, position);
                // Parses param, adds iInfoPos equal to the position, tags the image with iInfoId,
                // and writes param back as a string.
                try {
                    String param = data.optString("param");
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject paramObj = new JSONObject(param);
                        paramObj.put("iInfoPos", position);
                        long infoId = JsonUtils.getLong(paramObj, "iInfoId");
                        bannerImage.setTag(R.id.infoId, infoId);
                        data.put("param", paramObj.toString());
                    }
                } catch (Exception e) {
                    // The banner is still bound after a failure here, but it may lack the infoId
                    // tag, in which case a click does not report recommend details.
                    e.printStackTrace();
                }
                bannerImage.setOnClickListener(clickListener);
                // The exposure event needs this fragment's user-visible hint, a non-null parent
                // that is also user-visible, and the resumed state.
                boolean visibility = getUserVisibleHint();
                if (visibility) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment != null && parentFragment.getUserVisibleHint() && isResumed()) {
                        Properties kv = GameStatReporter.buildBaseProperties("540");
                        kv.put("name", data.optString("name"));
                        kv.put("position", position+"");
                        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(),
                                "22623", kv);
                    }
                }
                // The icon URL comes from the same JSON; an empty value falls back to
                // default_banner.
                ImageLoader.getInstance().displayImage(data.optString("icon"), bannerImage, imageOptions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
