/*
 * Expandable profile list for this game. It replaces the base adapter so that rows in a tab whose
 * jsonName contains "weapon" are bound here from each item's map: name, picture, four stat fields
 * and a star rating. Rows in other tabs are drawn entirely by the base adapter. Headers use this
 * game's header layout. The config, image placeholder and weapon-detail target all come from this
 * game's classes, with PGWeaponProfileConfig shared as a singleton.
 */
package com.tencent.gamehelper.pg.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.NumberUtils;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.pubg.profile.ProfileConfig;
import com.tencent.wegame.pubg.profile.ProfileExpandableListFragment;

import java.util.Map;

public class PGProfileExpandableListFragment extends ProfileExpandableListFragment {

    /**
     * Adapter that swaps in this game's header layout and its own weapon row binding, and defers
     * everything else to ProfileExpandableAdapter.
     */
    private class PGWeaponListAdapter extends ProfileExpandableAdapter {
        @Override
        public View getHeaderView(int groupPosition, View convertView, ViewGroup parent) {
            // The game header layout is inflated only when no recycled view is passed in, and the
            // base method then fills whichever view it receives.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_list_header_pg, parent, false);
            }
            return super.getHeaderView(groupPosition, convertView, parent);
        }

        @Override
        public View getView(int groupPosition, View convertView, ViewGroup parent) {
            // Only a tab whose key (jsonName) contains "weapon" takes this path; other keys fall
            // through to the base adapter.
            if(jsonName.contains("weapon"))
            {
                // Recycled rows are reused as-is, so itemLayoutId must be a layout holding the
                // iv_pg_* and tv_pg_* views looked up below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(itemLayoutId, parent, false); 
                }
                
                // Each value below is read by string key from this group's item map.
                Map<String, Object> dict = getItemMap(groupPosition);

                String pictureName = getStringValue(dict, "Picture_Name");

                ImageView headImage = (ImageView)convertView.findViewById(R.id.iv_pg_head);

                TextView nameView = (TextView)convertView.findViewById(R.id.tv_pg_name);

                String nameStr = getStringValue(dict, "Name");
                if (!TextUtils.isEmpty(nameStr) && nameView != null) {
                    nameView.setText(nameStr);
                }

                // The URL is the config's weapon image directory with the picture name appended
                // and no separator added. A directory ending in "/" plus "x.png" gives that
                // directory followed by x.png.
                if (!TextUtils.isEmpty(pictureName) && headImage != null) {
                    String imgRootPath = profileConfig.getWeaponImageDir();
                    String imgUrl = imgRootPath + pictureName;
                    LogUtil.debug("imageUrl", imgUrl);
                    WGImageLoader.displayWithPlaceholderDefaultContext(imgUrl, headImage, getPlaceholderRes());
                }
                // Each stat key fills one text view: Hit_Damage to power, Range to fire range,
                // Stability to stability and Speed to fire rate.
                bindTextField(convertView, R.id.tv_pg_power, "Hit_Damage", dict);
                bindTextField(convertView, R.id.tv_pg_fire_range, "Range", dict);
                bindTextField(convertView, R.id.tv_pg_stability, "Stability", dict);
                bindTextField(convertView, R.id.tv_fire_rate, "Speed", dict);

                String starStr = getStringValue(dict, "Star");
                // 1 is passed as the fallback value for the star level.
                int starLevel = NumberUtils.parseInt(starStr, 1);

                ImageView starImage = (ImageView) convertView.findViewById(R.id.iv_pg_star);

                // Only levels 1 to 5 choose a drawable. Any other value, such as 0 or 6, leaves
                // the image as it was.
                if (starLevel == 1) {
                    starImage.setImageResource(R.drawable.pubg_weapon_star_1);
                } else if (starLevel == 2) {
                    starImage.setImageResource(R.drawable.pubg_weapon_star_2);
                } else if (starLevel == 3) {
                    starImage.setImageResource(R.drawable.pubg_weapon_star_3);
                } else if (starLevel == 4) {
                    starImage.setImageResource(R.drawable.pubg_weapon_star_4);
                } else if (starLevel == 5) {
                    starImage.setImageResource(R.drawable.pubg_weapon_star_5);
                }
            }
            else
            {
                // Non-weapon tabs are drawn by the base adapter, including inflating their views.
                convertView = super.getView(groupPosition, convertView, parent);
            }
            
            return convertView;
        }
    }

    @Override
    protected ProfileExpandableAdapter createAdapter() {
        // Each call returns a new adapter instance.
        return new PGWeaponListAdapter();
    }

    @Override
    protected void openWeaponDetail(String weaponId) {
        PGWeaponDetailActivity.start(getActivity(), weaponId);
    }

    @Override
    protected ProfileConfig getProfileConfig() {
        // Returns the same singleton that the list, main and weapon screens use.
        return PGWeaponProfileConfig.getInstance();
    }

    @Override
    protected int getPlaceholderRes() {
        // This drawable is also the placeholder passed to the image loader in the weapon rows.
        return R.drawable.small_deep_common_placeholder_pg;
    }
}
