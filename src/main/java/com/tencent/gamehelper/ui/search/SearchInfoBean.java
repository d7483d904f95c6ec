/*
 * Holds one search entry: the query key given at construction, plus an information record and
 * title.
 */
package com.tencent.gamehelper.ui.search;

import com.tencent.gamehelper.model.InformationBean;

public class SearchInfoBean {

    public SearchInfoBean(String key) {
        this.key = key;
    }

    public String key;

    public InformationBean information;

    public String title;
}
