/*
 * Holds a label and a checked flag that starts false.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

public class ItemState {
    public String label;
    public boolean checked = false;
}
