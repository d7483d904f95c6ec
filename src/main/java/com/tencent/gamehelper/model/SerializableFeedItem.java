/*
 * Copies feed items into a Serializable form so they can be handed on. convertList keeps only
 * items whose f_type is 2 and converts each one in list order. convert copies the scalar fields
 * one by one and takes the original-image list from the PhotoForm built for the item.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.ui.moment.model.PhotoForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SerializableFeedItem implements Serializable {

    public long f_feedId;
    public String f_name;
    public String f_desc;
    public String f_content;
    public int f_isLike;
    public String f_likeTotal;
    public String f_text;
    public long f_time;
    public String f_timeDesc;
    public String f_commentTotal;
    public int f_type;
    public String f_forwardTotal;
    public List<String> thumbnail = new ArrayList<>();
    public List<String> original = new ArrayList<>();

    public SerializableFeedItem() {
    }

    public static SerializableFeedItem convert(FeedItem feedItem) {
        SerializableFeedItem serializableFeedItem = new SerializableFeedItem();
        serializableFeedItem.f_name = feedItem.f_name;
        serializableFeedItem.f_feedId = feedItem.f_feedId;
        serializableFeedItem.f_desc = feedItem.f_desc;
        serializableFeedItem.f_content = feedItem.f_content;
        serializableFeedItem.f_isLike = feedItem.f_isLike;
        serializableFeedItem.f_text = feedItem.f_text;
        serializableFeedItem.f_time = feedItem.f_time;
        serializableFeedItem.f_timeDesc = feedItem.f_timeDesc;
        serializableFeedItem.f_type = feedItem.f_type;
        serializableFeedItem.f_forwardTotal = feedItem.f_forwardTotal;
        serializableFeedItem.f_commentTotal = feedItem.f_commentTotal;
        serializableFeedItem.f_likeTotal = feedItem.f_likeTotal;
        // The cast needs PhotoForm.getForm to return a PhotoForm for this item, or a
        // ClassCastException is thrown. The list reference is shared with that form, not copied.
        PhotoForm photoForm = (PhotoForm) PhotoForm.getForm(feedItem);
        serializableFeedItem.original = photoForm.original;
        return serializableFeedItem;
    }

    public static List<SerializableFeedItem> convertList(List<FeedItem> list) {
        List<SerializableFeedItem> result = new ArrayList<>();
        for (FeedItem feedItem : list) {
            // Items of any other type are dropped, so the result may be shorter than the input or
            // empty.
            if (feedItem.f_type == 2) {
                SerializableFeedItem item = convert(feedItem);
                result.add(item);
            }
        }
        return result;
    }
}
