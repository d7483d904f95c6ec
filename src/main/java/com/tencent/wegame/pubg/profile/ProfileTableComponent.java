/*
 * Renders property tables as a vertical LinearLayout built in code: for each category a title bar,
 * then rows of key/value cells with columnCount cells per row. The column count comes from the
 * "columns" attribute when the component is inflated, defaulting to 3. renderTable rebuilds the
 * whole view on every call. Which keys appear, and in what order, comes from tableData under the
 * category name plus "Order". Keys whose value is missing or empty are skipped without leaving a
 * gap.
 */
package com.tencent.wegame.pubg.profile;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ui.component.Component;
import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ColorParser;
import com.tencent.ui.layout.util.ResourceRefParser;
import com.tencent.ui.layout.util.ResourceUtils;
import com.tencent.ui.layout.util.TextSizeParser;
import com.tencent.wegame.common.utils.NumberUtils;

import java.util.List;
import java.util.Map;

/**
 * 武器属性。
 *
 */
public class ProfileTableComponent extends Component {

    /**
     * Cells per row. It is also the row's weight sum, so each cell (weight 1) takes an equal share
     * of the width.
     */
    private int columnCount = 3;
    @Override
    public View createView() {
        return getLayout();
    }

    @Override
    public void inflate(ViewNode node, List<Component> childComps) {
        super.inflate(node, childComps);

        // An absent or empty attribute keeps the current value.
        String countAttr = node.attributes.get("columns");
        if (!TextUtils.isEmpty(countAttr)) {
            columnCount = NumberUtils.parseInt(countAttr);
        }
    }

    public LinearLayout getLayout() {
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            view = linearLayout;
        }

        return (LinearLayout) view;
    }

    /**
     * Each entry of categroies is a single-key map from a category name to that category's
     * key/value table. Entries with no keys are skipped, and any keys after the first are ignored.
     */
    public void renderTable(List<Map<String, Object>> categroies, Map<String, Object> tableData) {
        // Clearing first stops repeated calls from stacking old tables under new ones.
        getLayout().removeAllViews();

        for (Map<String, Object> category : categroies) {
            if (category.keySet().isEmpty()) {
                continue;
            }

            String categoryName = category.keySet().iterator().next();
            TextView mainTitle = new TextView(getContext());
            mainTitle.setText(categoryName);
            // Style tokens such as "C3", "D0" and "T3" are resolved through the layout library's
            // parsers.
            mainTitle.setBackgroundColor(ColorParser.parse("C3"));
            mainTitle.setGravity(Gravity.CENTER_VERTICAL);
            mainTitle.setPadding(
                    ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D0")),
                    ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D2")),
                    0,
                    ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D2")));
            mainTitle.setTextColor(ColorParser.parse("C2"));
            mainTitle.setTextSize(TextSizeParser.parse("T3"));
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            titleLayoutParams.setMargins(0, ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D0")), 0 ,0);
            mainTitle.setLayoutParams(titleLayoutParams);

            getLayout().addView(mainTitle);

            // Column position and current row restart for each category, so a category never
            // continues a partly filled row from the one before.
            int colIndex = 0;
            LinearLayout rowLayout = null;
            Map<String, Object> categoryTable = (Map<String, Object>) category.get(categoryName);
            // The order list drives the loop, so keys present in the table but absent from the
            // list are never shown.
            List<String> order = (List<String>) tableData.get(categoryName + "Order");
            for (String key : order) {
                Object propValue = categoryTable.get(key);
                // Skipping here happens before colIndex advances, so the next shown value takes
                // this slot.
                if (propValue == null) {
                    continue;
                }

                String strPropValue = propValue.toString();
                if (strPropValue.length() == 0) {
                    continue;
                }

                // A new row starts whenever the column position wraps to 0. For example, with 3
                // columns and five shown values, rows of 3 and 2 are built. Because of the weight
                // sum, the second row's last third stays empty.
                if (colIndex == 0) {
                    rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setWeightSum(columnCount);
                    LinearLayout.LayoutParams rowLayoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    rowLayoutParam.setMargins(0, ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D0")), 0, 0);
                    rowLayout.setLayoutParams(rowLayoutParam);

                    getLayout().addView(rowLayout);
                }

                // Zero width with weight 1 lets the row split its width by weight.
                LinearLayout columnLayout = new LinearLayout(getContext());
                columnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                columnLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams columnLayoutParam = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                columnLayoutParam.weight = 1;
                columnLayout.setLayoutParams(columnLayoutParam);

                rowLayout.addView(columnLayout);

                TextView keyTitle = new TextView(getContext());
                keyTitle.setText(key);
                // Keys are held to one line with an ellipsis; values are not.
                keyTitle.setMaxLines(1);
                keyTitle.setEllipsize(TextUtils.TruncateAt.END);
                keyTitle.setTextColor(ColorParser.parse("C2"));
                keyTitle.setTextSize(TextSizeParser.parse("T3"));

                LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                keyTitle.setLayoutParams(titleLayoutParam);

                columnLayout.addView(keyTitle);

                TextView valueTitle = new TextView(getContext());
                valueTitle.setText(strPropValue);
                valueTitle.setTextColor(ColorParser.parse("C1"));
                valueTitle.setTextSize(TextSizeParser.parse("T1"));
                LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                valueParam.setMargins(0, ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D1")), 0, 0);
                valueTitle.setLayoutParams(valueParam);

                columnLayout.addView(valueTitle);

                // Wraps back to 0 after the last column, which makes the next value open a new
                // row.
                colIndex = (colIndex + 1) % columnCount;
            }

            // Gives only the category's last row a bottom margin. If no value was shown, rowLayout
            // is still null and nothing changes.
            if (null != rowLayout) {
                LinearLayout.LayoutParams rowLayoutParam = (LinearLayout.LayoutParams)rowLayout.getLayoutParams();
                rowLayoutParam.setMargins(0, ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D0")), 0, ResourceUtils.toPixels(getContext(), ResourceRefParser.parse("D0")));
            }
        }
    }
}
