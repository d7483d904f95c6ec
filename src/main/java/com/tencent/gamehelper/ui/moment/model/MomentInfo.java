package com.tencent.gamehelper.ui.moment.model;

/**
 * What a home page knows of its owner's moments: status 0 hides them, momentCount is how many
 * there are, and recoverable says whether a tap may bring the app bar back.
 */
public class MomentInfo {
    public int status;
    public int momentCount;
    public boolean recoverable;
}
