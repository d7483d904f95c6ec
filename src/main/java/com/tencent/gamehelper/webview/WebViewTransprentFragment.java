/*
 * WebViewFragment variant with the title hidden, a transparent layout and a transparent WebView
 * background applied after base page setup.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.pubgm.R;

/**
 * 透明WebView
 */
public class WebViewTransprentFragment extends WebViewFragment {

    public WebViewTransprentFragment(){
        // Set in the constructor, so it is in place before any lifecycle call.
        setHideTitle(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_main_transparent;
    }

    @Override
    protected void initPage() {
        super.initPage();
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }
}
