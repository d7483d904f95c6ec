/*
 * Weapon comparison screen for this game, built on PUBGWeaponCompareActivity. start hands the two
 * weapon ids and this class to the base launch helper. The subclass skins the navigation bar and
 * back icon, colours the title and returns the shared PGWeaponProfileConfig.
 */
package com.tencent.gamehelper.pg.profile;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.wegame.pubg.profile.PUBGWeaponCompareActivity;
import com.tencent.wegame.pubg.profile.ProfileConfig;

public class PGWeaponCompareActivity extends PUBGWeaponCompareActivity {

    public static void start(Context context, String weaponIdA, String weaponIdB) {
        // This class is passed in so that the base launch helper opens this subclass rather than
        // the base screen.
        launch(context, weaponIdA, weaponIdB, PGWeaponCompareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is skinned after super.onCreate so that nav_bar can be found. The empty view is
        // then added to the set-up screen.
        SkinManager.getInstance().applySkin(findViewById(R.id.nav_bar), new int[]{73}, SkinSupportType.Background);
        addEmptyView();
    }

    @Override
    protected void styleTitle(TextView titleView) {
        if (titleView != null) {
            // A null title view is skipped. Otherwise the title text is given the c31 colour
            // resource.
            titleView.setTextColor(getResources().getColor(R.color.c31));
        }
    }

    @Override
    protected void setBackIcon(ImageView view) {
        if (view != null) {
            SkinManager.getInstance().applySkin(view, new int[]{69}, SkinSupportType.Src);
        }
    }

    @Override
    protected ProfileConfig createConfig() {
        return PGWeaponProfileConfig.getInstance();
    }
}
