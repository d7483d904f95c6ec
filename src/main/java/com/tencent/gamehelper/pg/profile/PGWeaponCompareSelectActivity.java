/*
 * Screen for picking a second weapon to compare against a given one, for this game. It extends
 * PUBGWeaponCompareSelectActivity with this game's skinning, title and nav text colours and the
 * shared config. Once a pair is chosen, openCompare sends both ids on to PGWeaponCompareActivity.
 */
package com.tencent.gamehelper.pg.profile;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.wegame.pubg.profile.PUBGWeaponCompareSelectActivity;
import com.tencent.wegame.pubg.profile.ProfileConfig;

public class PGWeaponCompareSelectActivity extends PUBGWeaponCompareSelectActivity {

    public static void start(Context context, String weaponId) {
        // Passes this subclass to the base launch helper, which receives the single starting
        // weapon id.
        launch(context, weaponId, PGWeaponCompareSelectActivity.class);
    }

    @Override
    protected void openCompare(String weaponIdA, String weaponIdB) {
        // The ids are passed on in the order received, with this activity as the launching
        // context.
        PGWeaponCompareActivity.start(this, weaponIdA, weaponIdB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The skin is applied only after super.onCreate, when nav_bar can be found, and the empty
        // view is added last.
        SkinManager.getInstance().applySkin(findViewById(R.id.nav_bar), new int[]{73}, SkinSupportType.Background);
        addEmptyView();
    }

    @Override
    protected void styleTitle(TextView titleView) {
        if (titleView != null) {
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
    protected int getNavTextColor() {
        // An ARGB constant: alpha 0xff is fully opaque, and each colour channel is 0x33, giving a
        // dark grey.
        return 0xff333333;
    }

    @Override
    protected ProfileConfig createConfig() {
        return PGWeaponProfileConfig.getInstance();
    }
}
