/*
 * Reads the ad list from the intent and falls back to an empty array when it is missing or not
 * valid JSON, then walks it with index, which starts at -1 so that the first showNext shows entry
 * 0. Each showNext decodes the ad's image file, shows it and records it through markShown. Running
 * past the end, which also happens at once with an empty list, finishes the activity. markShown is
 * static and package-visible, so other code in the package can record an ad the same way.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the ads that MainActivity picked ("AD_JSON": their saved image "sAdvertisementUrl",
 * buttonId and param) one after another, and records each one shown as its "frequent" asks: 1 once
 * ever, 2 once a day, 3 once a start of the app. A tap on an ad runs its button; skip shows the next.
 */
public class AdvertisementActivity extends BaseActivity {
    private JSONArray ads = new JSONArray();
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        try {
            ads = new JSONArray(getIntent().getStringExtra("AD_JSON"));
        } catch (Exception e) {
            ads = new JSONArray();
        }
        findViewById(R.id.ad_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });
        findViewById(R.id.ad_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject ad = ads.optJSONObject(index);
                if (ad != null) {
                    ButtonActionHandler.dispatchAction(AdvertisementActivity.this,
                            AccountMgr.getInstance().getCurrentGameInfo(), new ButtonInfo(ad));
                }
                // Finish runs even when there is no ad at index, so a tap on the image always
                // closes the screen.
                finish();
            }
        });
        showNext();
    }

    private void showNext() {
        index++;
        JSONObject ad = ads.optJSONObject(index);
        if (ad == null) {
            finish();
            return;
        }
        // The field holds a local file path; BitmapFactory.decodeFile returns null for a file it
        // cannot read, and the image view is then cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(ad.optString("sAdvertisementUrl"));
        ((ImageView) findViewById(R.id.ad_image)).setImageBitmap(bitmap);
        // An ad counts as shown when it is displayed, whether or not it is tapped.
        markShown(ad);
    }

    static void markShown(JSONObject ad) {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the key uses game id 0.
        int gameId = game == null ? 0 : game.f_gameId;
        // Game 12 with button 5 gives the key "12_5", so the same button is tracked separately for
        // each game.
        String key = gameId + "_" + ad.optInt("buttonId");
        int frequent = 1;
        String param = ad.optString("param");
        if (!TextUtils.isEmpty(param)) {
            try {
                // A param without "frequent", or param text that is not valid JSON, falls back to
                // 1, once ever.
                frequent = new JSONObject(param).optInt("frequent", 1);
            } catch (Exception e) {
                frequent = 1;
            }
        }
        GlobalPrefs prefs = GlobalPrefs.getInstance();
        // A frequent value other than 1, 2 or 3 records nothing.
        if (frequent == 1) {
            prefs.putBoolean2("ADVERTISEMENT_ONCE_" + key, true);
        } else if (frequent == 2) {
            // The daily case stores the current date from DateUtils rather than a flag.
            prefs.putString2("ADVERTISEMENT_DAILY_" + key, DateUtils.getCurrentDate());
        } else if (frequent == 3) {
            prefs.putBoolean2("ADVERTISEMENT_START_APP_" + key, true);
        }
    }
}
