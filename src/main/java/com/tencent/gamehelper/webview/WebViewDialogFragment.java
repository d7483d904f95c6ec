/*
 * Shows a web page in a transparent, full-screen-width dialog whose content is a child
 * WebViewTransprentFragment. show creates the dialog and calls setUrl, which writes the URL, the
 * current game id and a parameter flag into that child's arguments. onActivityCreated then places
 * the child into main_container. The tipClose view dismisses the dialog.
 */
package com.tencent.gamehelper.webview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.smoba.TransparentFullScreenDialog;

public class WebViewDialogFragment extends DialogFragment {

    /**
     * Created along with the dialog so that setUrl can give it arguments before show. It is only
     * attached in onActivityCreated.
     */
    private WebViewTransprentFragment transparentFragment = new WebViewTransprentFragment();

    public static void show(BaseActivity activity,String url){
        WebViewDialogFragment dialog = new WebViewDialogFragment();
        dialog.setUrl(url);
        dialog.show(activity.getSupportFragmentManager(),"WebViewDialogFragment");
    }

    /**
     * Call this before show, while the child fragment is still unattached. game_ID is left out
     * when there is no current game.
     */
    public void setUrl(String url) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Bundle arguments = new Bundle();
        arguments.putString("open_url", url);
        if (gameItem != null) {
            arguments.putInt("game_ID",gameItem.f_gameId);
        }
        arguments.putBoolean("needToAddParamForNormal",false);
        transparentFragment.setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstaceState) {
        return new TransparentFullScreenDialog(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Makes the background transparent and the width match the screen. The height stays
        // whatever the window attributes already hold.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_smabo_4s_show,container);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore the child manager brings back the saved child, so replace runs only on a
        // fresh start. Otherwise the restored child would be swapped for this new instance, which
        // after recreation has no arguments.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, transparentFragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View modelView){
        modelView.findViewById(R.id.tipClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialogFragment.this.dismiss();
            }
        });
    }

}
