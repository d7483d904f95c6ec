// Stand-in for the MTA track SDK: records its setup; nothing is sent.
package com.tencent.mta.track;

public enum DebugMode {
    DEBUG_OFF,
    DEBUG_ONLY,
    DEBUG_AND_TRACK
}
