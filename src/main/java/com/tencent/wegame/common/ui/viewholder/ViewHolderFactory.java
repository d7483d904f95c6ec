package com.tencent.wegame.common.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives an adapter the ViewHolder of a recycled item view, or of a new one from the layout.
 */
public class ViewHolderFactory {

    public static ViewHolder create(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
