/*
 * Hosts this game's profile screen on top of CommonProfileActivity. It skins the navigation bar
 * and back icon, sets the title colour, names the content layout and places a
 * PGProfileMainFragment in the fragment container. The two static starters differ only in whether
 * a game id rides along as an intent extra.
 */
package com.tencent.gamehelper.pg.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.profile.common.CommonProfileActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.wegame.common.activity.ActivityHelper;
import com.tencent.wegame.common.utils.DeviceUtils;

public class PGProfileActivity extends CommonProfileActivity {

    public static void start(Context context) {
        // A null context is ignored: no activity is started and nothing is thrown.
        if (context != null) {
            Intent intent = new Intent(context, PGProfileActivity.class);
            context.startActivity(intent);
        }
    }

    public static void startWithGameId(Context context, int gameId) {
        if (context != null) {
            Intent intent = new Intent(context, PGProfileActivity.class);
            // The id is stored under the string key "PROFILE_GAMEID_EXTRAL", so any code reading
            // it must use exactly that spelling.
            intent.putExtra("PROFILE_GAMEID_EXTRAL", gameId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, since findViewById can only find nav_bar once a content
        // view is set.
        SkinManager.getInstance().applySkin(findViewById(R.id.nav_bar), new int[]{73}, SkinSupportType.Background);
        // Before KitKat the bar is forced to 44dp, converted to pixels for this device; on KitKat
        // and later it keeps its layout height.
        if (!ActivityHelper.isKitKatOrLater()) {
            findViewById(R.id.nav_bar).getLayoutParams().height = DeviceUtils.dp2px(this, 44.0F);
        }
        SkinManager.getInstance().attachActivity(this);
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
    public int getContentLayoutId() {
        return R.layout.activity_pubg_profile;
    }

    @Override
    protected void addFragment() {
        // The new fragment is kept in the inherited mainFragment field. The transaction is
        // committed asynchronously, so the fragment is not attached as soon as commit returns.
        mainFragment = new PGProfileMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment_container, mainFragment);
        fragmentTransaction.commit();
    }
}
