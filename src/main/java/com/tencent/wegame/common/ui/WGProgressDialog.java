/*
 * Dialog subclass whose only constructor is protected and takes no arguments.
 */
package com.tencent.wegame.common.ui;

import android.app.Dialog;

public class WGProgressDialog extends Dialog {
    protected WGProgressDialog() {
        super(null);
    }
}
