/*
 * Shows the picked list, which may mix Contact and AppContact objects, as a row of 36dp square
 * ImageViews built in code. The avatar URL comes from f_roleIcon for a Contact and f_avatar for an
 * AppContact. Any other object, or a null or empty URL, leaves the default header image.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.List;

/**
 * The strip of picked contacts: one avatar each, tagged under R.id.contact with the contact, so a
 * tap on it can unpick that contact.
 */
public class SelectedAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> selected;

    public SelectedAdapter(Context context, List<Object> selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return selected.size();
    }

    @Override
    public Object getItem(int position) {
        return selected.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused, since that is the only view this adapter creates.
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = DisplayUtil.dp2px(context, 36);
        // Size and scale type are applied on every bind, to reused views as well as new ones.
        avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object data = selected.get(position);
        String url = data instanceof Contact ? ((Contact) data).f_roleIcon
                : data instanceof AppContact ? ((AppContact) data).f_avatar : null;
        // The default is set first so that a reused avatar does not keep the previous contact's
        // picture while loading or when there is no URL.
        avatar.setImageResource(R.drawable.common_default_header);
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage(url, avatar, DisplayUtil.defaultOptions);
        }
        // The tag is reset on every bind so that a reused avatar refers to the contact now at its
        // position.
        avatar.setTag(R.id.contact, data);
        return avatar;
    }
}
