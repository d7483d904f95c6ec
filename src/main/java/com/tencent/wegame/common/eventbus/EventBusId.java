package com.tencent.wegame.common.eventbus;

/**
 * Ids carried with EventBus topics.
 */
public class EventBusId {

    public static class Share {
        /** Where a share was started from. */
        public enum ShareSource {
            SHARE_SOURCE_NULL
        }
    }
}
