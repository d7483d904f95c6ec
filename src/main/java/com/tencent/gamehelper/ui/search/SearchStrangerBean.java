package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONObject;

/**
 * 陌生人搜索数据
 */

public class SearchStrangerBean {

    public Contact contact;
    public String keyword;

    /**
     * A null obj leaves both keyword and contact null, so callers must check contact before use.
     */
    public SearchStrangerBean(JSONObject obj, String keyword) {
        if (obj != null) {
            this.keyword = keyword;
            contact = Contact.parseContact(obj);
        }

    }

    @Override
    public String toString() {
        return "SearchStrangerBean{" +
                "mContact=" + contact +
                '}';
    }
}
