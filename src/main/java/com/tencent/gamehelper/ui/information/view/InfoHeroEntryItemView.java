/*
 * Shows a single hero entry card whose title, description and icon all come from the JSON text in
 * the bean's f_param. After the base bind, the entry button is given the shared clickListener, so
 * tapping it lands in onItemClick, which parses f_param again and packs the hero URL, id and an
 * optional button name into a Bundle. openEntry then picks one destination from that Bundle: a web
 * view when a URL is present, or a button action when only a button name is given.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.webview.WebViewParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoHeroEntryItemView extends InfoItemView {

    @ViewInject(viewId = R.id.tv_title)
    private TextView heroTitle;
    @ViewInject(viewId = R.id.tv_desc)
    private TextView heroDesc;
    @ViewInject(viewId = R.id.iv_icon)
    private ImageView heroIcon;
    @ViewInject(viewId = R.id.tv_entry)
    private TextView heroEntryButton;

    public InfoHeroEntryItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hero_detail_entry;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    public void setPageContext(InfoConfig pageContext) {
        // Views are injected after the base setup, so bindData must not run before setPageContext.
        super.setPageContext(pageContext);
        ViewInjector.of(this).injectViews();
    }

    @Override
    public void bindData(InfoData item) {
        // The base bind stores itemData, which onItemClick later reads; the base title step does
        // nothing here because getTitleViewId returns 0.
        super.bindData(item);

        InformationBean bean = item.bean;

        try {
            // optString returns an empty string for a missing key, so absent fields give blank
            // text instead of an exception. If f_param is not valid JSON, the views keep their
            // previous contents and the button gets no new listener.
            JSONObject jsonObject = new JSONObject(bean.f_param);

            // 标题
            String dailyBestTitle = jsonObject.optString("heroTitle");
            heroTitle.setText(dailyBestTitle);

            // 介绍
            String dailyBestIntroduction = jsonObject.optString("heroView");
            heroDesc.setText(dailyBestIntroduction);

            heroEntryButton.setOnClickListener(clickListener);
            String heroIconUrl = jsonObject.optString("heroIcon");
            ImageLoader.getInstance().displayImage(heroIconUrl, heroIcon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onItemClick(View view) {
        // The row itself also uses clickListener from the base constructor, but only a tap on the
        // entry button matches this case; taps anywhere else fall through and do nothing.
        switch (view.getId()) {
            case R.id.tv_entry:
                InformationBean bean = itemData.bean;
                try {
                    JSONObject jsonObject = new JSONObject(bean.f_param);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", jsonObject.optString("heroUrl"));
                    // optInt yields 0 when heroId is missing.
                    int heroId = jsonObject.optInt("heroId");
                    bundle.putInt("heroId", heroId);
                    // A button name is added only when it is present and non-empty, which lets
                    // openEntry tell the two kinds of entry apart.
                    if (jsonObject.has("param")) {
                        String buttonName = jsonObject.optString("param");
                        if (!TextUtils.isEmpty(buttonName)) {
                            bundle.putString("button", buttonName);
                        }
                    }
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    openEntry(context, gameItem, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns silently when any argument is null. A non-empty URL always wins: with url "" and
     * button "x" the button action is dispatched, with any non-empty url the web view opens even
     * if a button is set, and with both empty nothing happens.
     */
    public static void openEntry(Context context, GameItem gameItem, Bundle bundle) {
        if (context == null || bundle == null || gameItem == null) {
            return;
        }
        String button = bundle.getString("button");
        String url = bundle.getString("url");

        if (!TextUtils.isEmpty(button) && TextUtils.isEmpty(url)) {
            ButtonInfo buttonInfo = new ButtonInfo(button);
            ButtonActionHandler.dispatchAction(context, gameItem, buttonInfo);
        } else if (!TextUtils.isEmpty(url)) {
            WebViewParams params = new WebViewParams();
            params.context = context;
            params.url = bundle.getString("url");
            params.gameId = gameItem.f_gameId;
            params.hasShareButton = true;
            params.isInfo = true;
            AccountLoginUtils.openWebView(params);
        }
    }
}
