package com.tencent.gamehelper.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.Contact;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's avatar: its own icon, else its members' icons (f_memberIcon, a JSON array of URLs).
 * In an ImageView the first icon shows; in a view group each ImageView child takes the next icon.
 */
public class AvatarUtils {

    private static List<String> icons(Contact contact) {
        List<String> icons = new ArrayList<>();
        if (!TextUtils.isEmpty(contact.f_roleIcon)) {
            icons.add(contact.f_roleIcon);
        }
        if (!TextUtils.isEmpty(contact.f_memberIcon)) {
            try {
                JSONArray array = new JSONArray(contact.f_memberIcon);
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        icons.add(url);
                    }
                }
            } catch (Exception ignored) {
                // not a list of icons
            }
        }
        return icons;
    }

    /** Shows the group's avatar in the view; sizeArrayRes names the avatar's sizes for the caller's layout. */
    public static void loadGroupAvatar(Contact contact, View view, int sizeArrayRes) {
        if (contact == null || view == null) {
            return;
        }
        List<String> icons = icons(contact);
        if (view instanceof ImageView) {
            if (!icons.isEmpty()) {
                ImageLoader.getInstance().displayImage(icons.get(0), (ImageView) view, DisplayUtil.ROLE_AVTAR_OPTIONS);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            // The member icons, the group's own icon left out when members are known.
            List<String> members = icons.size() > 1 && !TextUtils.isEmpty(contact.f_roleIcon) ? icons.subList(1, icons.size()) : icons;
            ViewGroup group = (ViewGroup) view;
            int next = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ImageView) {
                    if (next < members.size()) {
                        child.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(members.get(next++), (ImageView) child, DisplayUtil.ROLE_AVTAR_OPTIONS);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
