/*
 * Holds an immutable, serializable name-value pair whose equality depends on both field values.
 * Helper methods convert arrays or lists of these pairs into Apache HttpClient BasicNameValuePair
 * arrays of the same length and order.
 */
package com.tencent.wegame.common.downloader;

import java.io.Serializable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.LangUtils;

public class NameValuePair implements Serializable {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public boolean equals(Object object) {
        if (!(object instanceof NameValuePair)) {
            return false;
        }
        NameValuePair that = (NameValuePair) object;
        // LangUtils.equals treats two nulls as equal, so pairs with null fields still compare by
        // value.
        if (LangUtils.equals(this.name, that.name) && LangUtils.equals(this.value, that.value)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Combines both fields, starting from seed 17, with LangUtils, which matches equals so
        // that equal pairs hash alike.
        return LangUtils.hashCode(LangUtils.hashCode(17, this.name), this.value);
    }

    public String toString() {
        // A null field prints as the text null.
        return this.name + "=" + this.value;
    }

    public static org.apache.http.NameValuePair[] toHttpClient(NameValuePair[] pairs) {
        // A null array or a null element throws NullPointerException.
        org.apache.http.NameValuePair[] nvpList = new org.apache.http.NameValuePair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            NameValuePair p = pairs[i];
            nvpList[i] = new BasicNameValuePair(p.getName(), p.getValue());
        }
        return nvpList;
    }

    public static org.apache.http.NameValuePair[] toHttpClient(List<NameValuePair> pairs) {
        org.apache.http.NameValuePair[] nvpList = new org.apache.http.NameValuePair[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            NameValuePair p = pairs.get(i);
            nvpList[i] = new BasicNameValuePair(p.getName(), p.getValue());
        }
        return nvpList;
    }
}
