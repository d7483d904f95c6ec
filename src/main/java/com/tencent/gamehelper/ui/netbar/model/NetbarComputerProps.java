package com.tencent.gamehelper.ui.netbar.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One row of a net bar's computer-spec table: type 1 is the header row built from the titles,
 * other rows hold one value per title key, in the title order.
 */
public class NetbarComputerProps {
    public int type;
    public List<String> values = new ArrayList<>();
    /** 0 means the row keeps the default cell colour. */
    public int textColor;

    public static class RankTitle {
        public String key;
        public String name;
    }

    /**
     * Reads the value of each title key from the row; a null row gives an empty row.
     */
    public static NetbarComputerProps parse(JSONObject row, List<String> titleKeys) {
        NetbarComputerProps props = new NetbarComputerProps();
        if (row == null) {
            return props;
        }
        for (String key : titleKeys) {
            props.values.add(row.optString(key));
        }
        return props;
    }
}
