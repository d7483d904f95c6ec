/*
 * Shows rank entries as avatars in three fixed slots. bindRankAvatars fills the slots from the
 * first three objects of a JSON array and stores each entry's page URL as its avatar's tag. A tap
 * on a slot's enclosing layout opens that URL in WebViewActivity. The whole view is hidden unless
 * the array has at least three entries.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopList extends LinearLayout implements View.OnClickListener {

    @ViewInject(viewId = R.id.battle_rank_layout)
    private RelativeLayout battleRankLayout;
    @ViewInject(viewId = R.id.battle_list_layout)
    private RelativeLayout battleListLayout;
    @ViewInject(viewId = R.id.fun_list_layout)
    private RelativeLayout funListLayout;
    private CircleImageView battleRankAvatar;
    private CircleImageView battleListAvatar;
    private CircleImageView funListAvatar;
    private View container;

    public TopList(Context context) {
        super(context);
        init(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Avatars are looked up directly while the three layouts come from ViewInjector. Listeners are
     * attached only after injection, since the layout fields are null before it.
     */
    private void init(Context context) {
        container = LayoutInflater.from(context).inflate(R.layout.layout_list, this, true);
        battleRankAvatar = (CircleImageView) findViewById(R.id.battle_rank);
        battleListAvatar = (CircleImageView) findViewById(R.id.battle_list);
        funListAvatar = (CircleImageView) findViewById(R.id.fun_list);
        ViewInjector.of(this).injectViews();

        battleRankLayout.setOnClickListener(this);
        battleListLayout.setOnClickListener(this);
        funListLayout.setOnClickListener(this);
    }

    /**
     * Only the three layouts get this listener, so any view that is not one of the first two maps
     * to the fun-list avatar.
     */
    @Override
    public void onClick(View v) {
        // The tag is set on the avatar image, but the listener is on the enclosing layouts. The
        // matching avatar's tag is read here and may be null.
        View avatar = v == battleRankLayout ? battleRankAvatar : v == battleListLayout ? battleListAvatar : funListAvatar;
        String url = (String) avatar.getTag();
        // A null tag means the slot was never bound, and the tap is only logged.
        if (url == null) {
            TLog.i("TopList", "url is null on view " + v);
        } else {
            WebViewActivity.startWebView(getContext(), url, false);
        }
    }

    /**
     * A null array or fewer than three entries hides the whole view. Index 0, 1 and 2 fill the
     * rank, list and fun slots in that order, and the loop returns at index 3, so extra entries
     * are ignored. An empty avatar URL makes its slot invisible but keeps its space, so the other
     * slots stay in place. The tag comes from optString("url"), which gives an empty string rather
     * than null when the key is missing. An entry that is not an object is skipped with its stack
     * trace printed, leaving that slot's earlier image and tag.
     */
    public void bindRankAvatars(JSONArray ranks) {
        if (ranks == null || ranks.length() < 3) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            for (int i = 0; i < ranks.length(); i++) {
                try {
                    JSONObject avatar = ranks.getJSONObject(i);
                    String headUrl = avatar.optString("avatar");
                    CircleImageView headImage = null;
                    if (i == 0) {
                        headImage = battleRankAvatar;
                    } else if (i == 1) {
                        headImage = battleListAvatar;
                    } else if (i == 2) {
                        headImage = funListAvatar;
                    }

                    if (i == 3)
                        return;

                    // 没有头像时隐藏，但占位
                    headImage.setVisibility(TextUtils.isEmpty(headUrl) ? INVISIBLE : VISIBLE);
                    headImage.setTag(avatar.optString("url"));
                    ImageLoader.getInstance().displayImage(headUrl, headImage, MyImageLoader.placeholderOptions);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
        }
    }
}
