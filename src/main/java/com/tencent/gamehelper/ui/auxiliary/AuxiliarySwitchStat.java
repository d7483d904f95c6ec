package com.tencent.gamehelper.ui.auxiliary;

import com.tencent.common.threadutil.MtaHelper;

import java.util.Properties;

/** Reports a change of one of the assistant's switches: the event, with "on" true or false. */
public class AuxiliarySwitchStat {
    public static void report(String event, boolean isChecked) {
        Properties properties = new Properties();
        properties.setProperty("on", Boolean.toString(isChecked));
        MtaHelper.traceEvent(event, properties, true);
    }
}
