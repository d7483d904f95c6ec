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
     * A null json leaves both keyword and contact null, so callers must check contact before use.
     */
    public SearchStrangerBean(JSONObject json, String keyword) {
        if (json != null) {
            this.keyword = keyword;
            contact = Contact.parseContact(json);
        }

    }

    @Override
    public String toString() {
        return "SearchStrangerBean{" +
                "mContact=" + contact +
                '}';
    }
}
