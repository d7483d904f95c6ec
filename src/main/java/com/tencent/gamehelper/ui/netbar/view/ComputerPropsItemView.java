/*
 * Shows one row of a table as equal-width text cells laid side by side. setColumnCount builds the
 * cells and bindProps fills them, so setColumnCount must run first. Until it does, columnCount is
 * 0 and bindProps rejects any props whose value list is not empty. Each cell starts in color c3
 * and is recolored whenever props are bound.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarComputerProps;

public class ComputerPropsItemView extends LinearLayout {
    private Context context;

    private int columnCount;
    private NetbarComputerProps props;

    public ComputerPropsItemView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
    }

    /**
     * Counts below 1 are ignored and the current cells stay. Any other count throws away all
     * children and builds fresh cells in the default style.
     */
    public void setColumnCount(int columnCount){
        if(columnCount < 1){
            return ;
        }

        this.columnCount = columnCount;

        removeAllViews();
        for(int i = 0; i < columnCount; i++){
            addView(createCellView());
        }
    }

    public void bindProps(NetbarComputerProps props){
        if(props == null){
            return ;
        }
        // The number of values must equal the number of cells. For example, a row built with 3
        // columns ignores props with 4 values, and any earlier text stays in the cells.
        if(props.values.size() != columnCount){
            return ;
        }

        this.props = props;
        for(int i = 0; i < columnCount; i++){
            TextView cell = (TextView) getChildAt(i);
            cell.setText(this.props.values.get(i));

            // A textColor of 0 is treated as unset, and every cell falls back to color c4.
            if(this.props.textColor != 0){
                cell.setTextColor(this.props.textColor);
            } else {
                cell.setTextColor(context.getResources().getColor(R.color.c4));
            }
        }
    }

    private TextView createCellView(){
        TextView cell = new TextView(context);
        cell.setTextColor(context.getResources().getColor(R.color.c3));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.n_textsize_20px));
        cell.setGravity(Gravity.CENTER);
        // Long values wrap to at most two lines and are cut with an ellipsis at the end.
        cell.setMaxLines(2);
        cell.setEllipsize(TextUtils.TruncateAt.END);

        // Every cell has weight 1, so the cells share the row's width equally whatever their text
        // length.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER_VERTICAL;

        cell.setLayoutParams(params);

        return cell;
    }
}
