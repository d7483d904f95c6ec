package com.tencent.gamehelper.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section at the bottom of a role card: a title, a link, and key/value rows.
 */
public class RoleBottomModel implements Serializable {

    public static class RoleBottomEntry implements Serializable {
        public String key;
        public String value;
    }

    public String title;
    public String url;
    public List<RoleBottomEntry> entries = new ArrayList<>();
}
