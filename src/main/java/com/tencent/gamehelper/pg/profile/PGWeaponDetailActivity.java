/*
 * Weapon detail screen for this game on top of PUBGWeaponDetailActivity. After the base onCreate
 * it titles the screen with weaponName, skins the bar and adds an empty view. A right-hand nav
 * button opens the compare picker, and a tap on the detail container toggles the detail section.
 * Long strings shown through safeString are cut to five characters.
 */
package com.tencent.gamehelper.pg.profile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.ImageComponent;
import com.tencent.ui.component.TextComponent;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.pubg.profile.PUBGWeaponDetailActivity;
import com.tencent.wegame.pubg.profile.ProfileConfig;

public class PGWeaponDetailActivity extends PUBGWeaponDetailActivity {

    public static void start(Context context, String weaponId) {
        launch(context, weaponId, PGWeaponDetailActivity.class);
    }

    @Override
    protected ProfileConfig createConfig() {
        return PGWeaponProfileConfig.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This follows super.onCreate, so the title shows whatever weaponName holds once the base
        // setup has run.
        setTitle(weaponName);
        SkinManager.getInstance().applySkin(findViewById(R.id.nav_bar), new int[]{73}, SkinSupportType.Background);
        addEmptyView();
    }

    @Override
    protected void setupNavBar() {
        // Adds the compare icon to the right of the bar. Tapping it opens the compare-select
        // screen, passing weaponName as its weapon argument.
        this.addRightIconButton(R.drawable.common_weapon_compare_icon).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View it) {
                PGWeaponCompareSelectActivity.start(PGWeaponDetailActivity.this, weaponName);
            }
        });
    }

    @Override
    protected void styleTitle(TextView titleView) {
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.c31));
        }
    }

    @Override
    protected void bindDetailSwitch(final Component container, final TextComponent detailTip, final Component detailView) {
        // The cast assumes the layout declares this component id as an image component.
        Component ll_detailArrow = this.viewTree.findComponent("ll_weapon_detail_switch_arrow");
        final ImageComponent arrow = (ImageComponent) ll_detailArrow;
        final Resources res = getResources();

        container.setOnClickListener(new View.OnClickListener() {
            // The toggle state belongs to this listener instance. It starts collapsed each time
            // bindDetailSwitch is called and is not saved when the activity is recreated.
            public boolean expanded = false;

            @Override
            public void onClick(View v) {
                // The first tap sets expanded to true: the arrow turns 180 degrees, the detail
                // view becomes VISIBLE and the tip shows the collapse text. The second tap
                // reverses all three.
                expanded = !expanded;

                arrow.getView().setRotation(expanded ? 180.0F : 0.0F);
                detailView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                detailTip.setText(expanded ? res.getString(R.string.profile_collapse_detail) : res.getString(R.string.profile_expand_detail));
            }
        });
    }

    @Override
    protected void setBackIcon(ImageView view) {
        if (view != null) {
            SkinManager.getInstance().applySkin(view, new int[]{69}, SkinSupportType.Src);
        }
    }

    @Override
    protected String safeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else if (value.length() > 5) {
            return value.substring(0, 5);
        } else {
            return value;
        }
    }
}
