package com.tencent.gamehelper.ui.personhomepage.editor;

import android.support.v4.app.Fragment;

/**
 * One editor page of EditActivity; the title bar's Save button hands the edit to save().
 */
public abstract class BaseEditFragment extends Fragment {

    protected abstract void save();
}
