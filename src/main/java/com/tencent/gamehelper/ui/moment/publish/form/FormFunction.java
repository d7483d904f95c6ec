/*
 * Builds a small toolbar with move-up, move-down and delete buttons for a single form item in the
 * publish editor. It holds the form to act on and passes each button tap to the
 * FormOperationListener taken from the PublishController. setFormData and setCurrentForm must both
 * be called first; until then, taps do nothing.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.publish.PublishController;

/**
 * 表单item的功能切换组件
 */
public class FormFunction extends LinearLayout {

    private Context context;
    private BaseForm currentForm;
    /**
     * The controller is kept only so its formOperationListener can be read in setFormData.
     */
    private PublishController formData;
    private FormOperationListener listener;

    /**
     * A single listener serves all three buttons and chooses the action by view id. Each action
     * needs both a listener and a current form, otherwise the tap is dropped.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.function_move_up:
                    if (listener != null && currentForm != null) {
                        listener.onMoveUp(currentForm);
                    }
                    break;
                case R.id.function_move_down:
                    if (listener != null && currentForm != null) {
                        listener.onMoveDown(currentForm);
                    }
                    break;
                case R.id.function_del:
                    if (listener != null && currentForm != null) {
                        listener.onDelete(currentForm);
                    }
                    break;
            }
        }
    };

    public FormFunction(Context context) {
        this(context, null);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Every constructor chains to this one, so the buttons are inflated and wired before any
        // caller can use the view.
        initView();
    }


    private void initView() {
        // Because this view is passed as the root, the layout's children are attached directly to
        // this LinearLayout.
        inflate(context, R.layout.form_function, this);
        findViewById(R.id.function_move_up).setOnClickListener(buttonClickListener);
        findViewById(R.id.function_move_down).setOnClickListener(buttonClickListener);
        findViewById(R.id.function_del).setOnClickListener(buttonClickListener);
        setBackgroundResource(R.drawable.bottom_radius_with_stroke_gray_bg);
    }

    public void setFormData(PublishController formData){
        this.formData = formData;
        // The listener is read once, at this point. If the controller's formOperationListener
        // changes later, this toolbar keeps the old one until setFormData is called again. Passing
        // null turns the buttons off.
        this.listener = formData != null ? formData.formOperationListener : null;
    }

    /**
     * Sets which form later taps act on; null turns the buttons off.
     */
    public void setCurrentForm(BaseForm form){
        this.currentForm = form;
    }

    public interface FormOperationListener{
        void onMoveUp(BaseForm form);
        void onMoveDown(BaseForm form);
        void onDelete(BaseForm form);
    }
}
