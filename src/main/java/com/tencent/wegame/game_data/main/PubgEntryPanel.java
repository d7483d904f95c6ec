/*
 * Builds a small panel of three shortcut entries, each of which opens an app route when tapped.
 * The constructor inflates the given layout without attaching it, so the caller must add getView()
 * to a parent. Each entry id and its route authority sit at the same index in two parallel arrays.
 * The click handler joins the app scheme to the authority and hands the URL to the router. With a
 * null container or a zero layout id nothing is inflated and getView returns null.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.util.UrlRouter;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.ui.viewholder.ViewHolder;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.game_data.SeasonInfo.SeasonModeSource;

public class PubgEntryPanel {
    private ViewGroup parentView;
    private int layoutResId;

    private View rootView;

    public PubgEntryPanel(ViewGroup container, int layout) {
        parentView = container;
        layoutResId = layout;
        bindEntries();
    }

    public void showContainer() {
        View view = rootView.findViewById(SeasonModeSource.container);
        view.setVisibility(View.VISIBLE);
    }

    public void hideContainer() {
        View view = rootView.findViewById(SeasonModeSource.container);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }

    private void bindEntries() {
        // Leaves rootView null in this case, which the show and hide methods rely on not
        // happening.
        if (parentView == null || layoutResId == 0) {
            return;
        }

        final Context context = parentView.getContext();

        // attachToRoot is false, so the parent only supplies layout params; adding the view is the
        // caller's job.
        rootView = LayoutInflater.from(context)
                .inflate(layoutResId, parentView, false);

        int[] entryIds = {
                SeasonModeSource.tv_weapon_base_entry,
                SeasonModeSource.tv_game_map_entry,
                SeasonModeSource.tv_player_rank_entry
        };

        // Route authorities opened by the entries above, in the same order
        final String[] hosts = new String[] {
                "pubg_profile",
                "map_main",
                "pubg_rank"
        };

        ViewHolder holder = new ViewHolder(rootView);

        for (int i = 0; i < entryIds.length; i++) {
            // The loop counter changes, so each listener captures its own final copy of the index.
            final int index = i;
            holder.findView(entryIds[i]).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(AppConfig.scheme).authority(hosts[index]);
                    UrlRouter.openUrl(context, builder.build().toString());
                }
            });
        }
    }
}
