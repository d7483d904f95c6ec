/*
 * Pairs plain text, empty by default, with a SpannableString form, a list of names and an int
 * type.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

public class SpannableText {
    public String text = "";
    public SpannableString spannable;
    public List<String> names = new ArrayList<>();
    public int type;
}
