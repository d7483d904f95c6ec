package com.tencent.gamehelper.ui.region.model;

import android.content.Intent;

/**
 * A crop result handed on from the region map's onActivityResult to the views that asked for it.
 */
public class ClipResultEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;
}
