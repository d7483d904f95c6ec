/*
 * Shows a bar's details in a full-width dialog anchored to the bottom of the screen, with a
 * NetbarPropsView as its whole content. The view is built and configured in the constructor, so
 * setLocation and setFromCircle can be called before show. show then displays the dialog and asks
 * the view to load details for the stored bar id. The view's entrance listener dismisses the
 * dialog.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.netbar.view.NetbarPropsView;
import com.tencent.mapsdk.raster.model.LatLng;

public class NetbarDetailDialog extends Dialog {

    private Context context;
    private long netbarId;
    private long cleId;

    private NetbarPropsView propsView;

    private NetbarPropsView.EntranceListener closeListener = new NetbarPropsView.EntranceListener() {
        @Override
        public void onEntranceClicked() {
            dismiss();
        }
    };

    public NetbarDetailDialog(@NonNull Context context, long netbarId, long cleId) {
        super(context, R.style.loading_dialog);
        init(context, netbarId, cleId);
    }
    
    private void init(Context context, long id, long cleId) {
        this.context = context;
        this.netbarId = id;
        this.cleId = cleId;

        propsView = new NetbarPropsView(context);
        // The props view fills the dialog window, and the window's own width is set to
        // MATCH_PARENT below.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        propsView.reset();
        setContentView(propsView, params);

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        Window window = getWindow();
        window.setAttributes(windowParams);
        window.setWindowAnimations(R.style.windowDialogAnimNormal);

        propsView.setCircleId(cleId);
        propsView.setListener(closeListener);
    }
    
    public void setLocation(LatLng latLng) {
        propsView.setLocation(latLng);
    }
    
    @Override
    public void show() {
        super.show();
        // Details are requested on every show, after the window is up, so showing the same dialog
        // again reloads them.
        propsView.requestDetail(netbarId);
        GameStatReporter.reportIfNotEmpty("630", "23702");
    }

    public void setFromCircle(boolean enabled) {
        if (propsView != null) {
            // The flag is passed straight through: true hides the view's entrance.
            propsView.setEntranceHidden(enabled);
        }
    }
}
