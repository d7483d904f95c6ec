// Stand-in for the app framework's base UI library (com.tencent.base): list adapters whose rows are holders built by reflection.
package com.tencent.base.ui;

import android.view.View;

/** The views of one row; its public fields are filled from the row's layout. */
public class BaseHolder {
    public View rootView;
}
