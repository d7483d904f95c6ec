/*
 * Renders a list of recent battle records, one row per BattleDetail. Callers fill or reset the
 * adapter's private list with setBattles, appendBattles or clearBattles, and each of these calls
 * notifyDataSetChanged so the list view rebuilds. getView reuses or inflates a row through
 * ViewHolderFactory. It fills the mode image, an optional tag, a win or top-ten line, a summary
 * and an update time. It also fills five label/value stat cells, driven by three parallel arrays
 * that must stay in the same order and length.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.common.utils.TimeUtils;
import com.tencent.wegame.common.ui.viewholder.ViewHolder;
import com.tencent.wegame.common.ui.viewholder.ViewHolderFactory;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.game_data.BattleDisplayUtils;
import com.tencent.wegame.game_data.SeasonInfo.SeasonColor;
import com.tencent.wegame.game_data.SeasonInfo.SeasonDimension;
import com.tencent.wegame.game_data.SeasonInfo.SeasonModeSource;
import com.tencent.wegame.game_data.SeasonInfo.SeasonValues;
import com.tencent.wegame.game_data.pb.BattleDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BattleDetailAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: appendBattles copies the caller's elements in with addAll and never
     * keeps the caller's list itself.
     */
    private List<BattleDetail> battleList = new ArrayList<>();
    private Context context;

    @Override
    public Object getItem(int i) {
        return getBattle(i);
    }

    public BattleDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing first and then delegating to appendBattles means only one notifyDataSetChanged
     * fires. A null or empty argument leaves the adapter empty.
     */
    public void setBattles(List<BattleDetail> battles) {
        battleList.clear();
        appendBattles(battles);
    }

    /**
     * notifyDataSetChanged runs even when the incoming list is null or empty, so callers can use
     * this to refresh without adding rows.
     */
    public void appendBattles(List<BattleDetail> battles) {
        if (!CollectionUtils.isEmpty(battles)) {
            battleList.addAll(battles);
        }
        notifyDataSetChanged();

    }

    public void clearBattles() {
        battleList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return battleList.size();
    }

    /**
     * Expects 0 <= i < getCount(); List.get throws IndexOutOfBoundsException otherwise.
     */
    public BattleDetail getBattle(int i) {
        return battleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Passing the recycled view lets the factory reuse an existing row instead of inflating a
        // new one each time.
        ViewHolder viewHolder = ViewHolderFactory.create(context, SeasonValues.listitem_pubg_recent_battle,
                view, viewGroup);
        BattleDetail item = getBattle(i);

        ImageView iv = viewHolder.findView(SeasonModeSource.iv_battle_mode, ImageView.class);
        String imageUrl = BattleDisplayUtils.buildModeImageUrl(item);
        WGImageLoader.display(imageUrl, iv);

        String customTag = StringUtils.safeText(item.tag);
        ViewGroup layout = (ViewGroup) viewHolder.findView(SeasonModeSource.fl_battle_tag);
        // The custom tag box is shown only outside the overseas build and only when the tag text
        // is non-empty; otherwise it is removed from layout with GONE.
        if (!AppConfig.isOverseas() && !TextUtils.isEmpty(customTag)) {
            layout.setVisibility(View.VISIBLE);
            TextView textView = viewHolder.findView(SeasonModeSource.tv_battle_tag, TextView.class);
            textView.setText(customTag);
        } else {
            layout.setVisibility(View.GONE);
        }

        {
            // An empty description hides the rates line entirely rather than leaving a blank row.
            String battleRates = BattleDisplayUtils.buildWinOrTopTenDesc(context, item);
            if (TextUtils.isEmpty(battleRates)) {
                viewHolder.findView(SeasonModeSource.tv_battle_rates).setVisibility(View.GONE);
            } else {
                TextView textView = viewHolder.findView(SeasonModeSource.tv_battle_rates, TextView.class);
                textView.setVisibility(View.VISIBLE);
                textView.setText(battleRates);
            }
        }

        TextView textView = viewHolder.findView(SeasonModeSource.tv_battle_summary, TextView.class);
        textView.setText(BattleDisplayUtils.buildBattleSummary(context, item));

        textView = viewHolder.findView(SeasonModeSource.tv_battle_time, TextView.class);
        // The timestamp is whole seconds. Multiplying by the long literal 1000L promotes the
        // product to long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        textView.setText(TimeUtils.formatDateTime(NumberUtils.toInt(item.battle_timestamp) * 1000L) + "更新");

        Resources resources = context.getResources();
        String[] descTexts = new String[] {
                resources.getString(SeasonDimension.pubg_rating_score),
                resources.getString(SeasonDimension.rank_column_kd),
                resources.getString(SeasonDimension.wording_kill_num),
                resources.getString(SeasonDimension.wording_total_damage),
                resources.getString(SeasonDimension.rank_column_top10rate),
        };

        // Score followed by a colored rating change, e.g. "1200(+15)"
        CharSequence score = NumberUtils.format(item.rating);
        // With score "1200" and a change of 15, the text becomes "1200(+15)". The first span
        // covers 0–4 (the score) and the second covers 4–9 (the bracketed change). A change of 0
        // leaves the plain score with no spans.
        int ratingChange = NumberUtils.toInt(item.rating_change);
        if (ratingChange > 0) {
            SpannableString spannableString =
                    new SpannableString(score + "(+" + ratingChange + ")");
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(SeasonColor.c3)),
                    0, score.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Gains and losses each get their own fixed ARGB color for the bracketed part, while
            // the score keeps the theme color.
            spannableString.setSpan(new ForegroundColorSpan(0xFF32A618),
                    score.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            score = spannableString;
        } else if (ratingChange < 0) {
            SpannableString spannableString =
                    new SpannableString(score + "(-" + Math.abs(ratingChange) + ")");
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(SeasonColor.c3)),
                    0, score.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFFD7504F),
                    score.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            score = spannableString;
        }

        // Raw stats arrive scaled as integers. For example, kd 235 → "2.35", damage_dealt 1234 →
        // "123.4" and top10_rate 4567 → "45.67%". The number format follows the default locale.
        CharSequence[] descValues = new CharSequence[] {
                score,
                String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(item.kd) / 100.0f),
                NumberUtils.format(item.kills),
                String.format(Locale.getDefault(), "%.1f", NumberUtils.toInt(item.damage_dealt) / 10.0f),
                String.format(Locale.getDefault(), "%.2f", NumberUtils.toInt(item.top10_rate) / 100.0f) + "%",
        };

        // Index j of layoutIds, descTexts and descValues must describe the same stat; reordering
        // one array without the others mislabels the cells.
        int[] layoutIds = new int[] {
                SeasonModeSource.layout_score,
                SeasonModeSource.layout_k_d,
                SeasonModeSource.layout_kill_count,
                SeasonModeSource.layout_damage_dealt,
                SeasonModeSource.layout_top_ten_count,
        };

        // Each stat layout is assumed to contain both a desc and a value TextView. The layout and
        // textView variables are reused here only as scratch references.
        for (int j = 0; j < layoutIds.length; j++) {
            layout = (ViewGroup) viewHolder.findView(layoutIds[j]);
            textView = layout.findViewById(SeasonModeSource.tv_item_desc);
            textView.setText(descTexts[j]);

            textView = layout.findViewById(SeasonModeSource.tv_item_value);
            textView.setText(descValues[j]);
        }

        return viewHolder.getConvertView();
    }
}
