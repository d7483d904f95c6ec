/*
 * Shows CommonHeaderItem.extraInfo in one text view and hides it when that text is empty. The
 * constructor inflates getLayoutId into this view and then calls initViews. Subclasses change the
 * layout by overriding those two methods, and the overrides run before the subclass's own field
 * initializers.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.pubgm.R;

/**
 * <pre>
 *     desc   : 通用额外描述区域
 * </pre>
 */

public class ComExtraDescGroup extends RelativeLayout implements CommonHeaderBinder {

    protected TextView descText;

    public ComExtraDescGroup(Context context) {
        this(context,null);
    }

    public ComExtraDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComExtraDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(getLayoutId(),this,true);
        initViews();
    }

    public void initViews(){
        descText = (TextView) findViewById(R.id.extra_text);
    }

    public int getLayoutId(){
        return R.layout.common_extra_desc;
    }

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        setDescText(item.extraInfo);
    }

    /**
     * 设置额外描述文案，为空时隐藏
     *
     * @param desc
     */
    public void setDescText(String desc) {
        // Both null and "" hide the view; any other string, even a single space, shows it.
        if (descText != null) {
            if (TextUtils.isEmpty(desc)) {
                descText.setVisibility(GONE);
            } else {
                descText.setVisibility(VISIBLE);
                descText.setText(desc);
            }
        }
    }

    /**
     * The size is taken as raw pixels, not scaled units; this method has no null check on
     * descText.
     */
    public void setTextSize(float textSize){
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }
}
