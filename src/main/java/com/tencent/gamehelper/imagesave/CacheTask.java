package com.tencent.gamehelper.imagesave;

/** Housekeeping of the image cache that runs after images are saved. */
public interface CacheTask {
    void execute();
}
