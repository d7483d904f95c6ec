/*
 * Holds a tab's view, its position (-1 until set) and a selected flag.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.view.View;

public class TabViewHolder {
    public View view;
    public int position = -1;
    public boolean selected = false;
}
