package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.gamehelper.ui.moment.publish.PublishController;

import org.json.JSONObject;

/**
 * One form of the long-moment editor: inflates its layout, keeps its data, and writes its part
 * of the moment body. Forms that may be left out get the move and delete bar below them.
 */
public abstract class BaseForm<T> extends LinearLayout {
    protected Context context;
    protected PublishController controller;
    protected T data;
    protected FormFunction formFunction;

    public BaseForm(@NonNull Context context) {
        this(context, null);
    }

    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public void bindViews(PublishController it_controller) {
        this.controller = it_controller;
        if (isOptional()) {
            if (formFunction == null) {
                formFunction = new FormFunction(context);
                addView(formFunction);
            }
            formFunction.setFormData(it_controller);
            formFunction.setCurrentForm(this);
        }
    }

    public void showData(T it_data) {
        this.data = it_data;
    }

    public T getFormData() {
        return data;
    }

    /** The form's part of the moment body, or null when it has nothing to send. */
    public abstract JSONObject toJson();

    public abstract int getFormType();

    protected abstract int getLayoutId();

    /** Whether the user may move or delete the form. */
    protected boolean isOptional() {
        return true;
    }
}
