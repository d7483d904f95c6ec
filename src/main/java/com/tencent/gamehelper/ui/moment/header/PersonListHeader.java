/*
 * Shows a short horizontal row of people built from a FriendListNetScene for the wrapper's game
 * and friend user. Each person has an avatar, a corner image, a sex icon and a nickname.
 * parseItems turns the response's data array into PersonItem objects. When there are one to three
 * people, it also computes left margins that spread them across the screen. bindItemView later
 * applies those margins, so margin state is written during parsing and read during binding. A tap
 * opens moments for that person through MomentNavigator and reports a stat event.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.FriendListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListHeader extends HorizontalListHeader
{
    /**
     * The most people for which custom spacing is computed; larger lists keep the default margins.
     */
    private final int      maxItems     = 3;
    private       int      itemWidth;
    /**
     * itemGap, firstItemMargin and otherItemMargin are recomputed only for 1 to 3 items. Other
     * counts keep the previous values.
     */
    private       int      itemGap      = 0;
    private       int      contentPadding;
    private       int      availableWidth;
    private       int      firstItemMargin = 0;
    private       int      otherItemMargin = 0;

    public PersonListHeader(Activity activity) {
        super(activity);
        itemWidth = activity.getResources().getDimensionPixelSize(R.dimen.moment_person_width);
        contentPadding = activity.getResources().getDimensionPixelSize(R.dimen.feed_content_padding);
        // Screen width minus the content padding on both sides.
        availableWidth = DisplayUtil.getScreenWidth(activity) - 2 * contentPadding;
        // Default spacing between items for lists that get no custom spacing.
        otherItemMargin = contentPadding / 2;
    }

    @Override
    protected BaseNetScene createNetScene() {
        // Reads contextWrapper, so bind must have run before refresh.
        FriendListNetScene friendListNetScene = new FriendListNetScene(contextWrapper.gameId, contextWrapper.friendUserId);
        friendListNetScene.setExtra(Long.valueOf(contextWrapper.friendUserId));
        return friendListNetScene;
    }

    public List<Object> parseItems(JSONObject responseJson) {
        List<Object> list = new ArrayList<>();
        // A JSONException stops the loop, but people parsed so far are still returned. If the data
        // array is missing, the result is an empty list.
        try {
            JSONArray data = responseJson.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                list.add(new PersonItem(json));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        int count = list.size();
        // With only a few people, spread them across the available width
        if (count <= maxItems && count > 0) {
            // Worked example with availableWidth 1000, itemWidth 200 and contentPadding 30. Two
            // items: spaceWidth 600, gap 200, first margin 230, others 200. Three items:
            // spaceWidth 400, gap 200, first 0, others 200. One item: spaceWidth 800, gap 400,
            // first 430, other 0.
            int spaceWidth = availableWidth - itemWidth * count;
            itemGap = (count == 2 ? spaceWidth/3 : spaceWidth/2);
            // Gaps smaller than the padding collapse to 0. Zero margins are then skipped in
            // bindItemView, so the layout's own margins apply.
            itemGap = (itemGap >= contentPadding ? itemGap : 0);
            firstItemMargin = (count <= 2 ? itemGap + contentPadding : 0);
            otherItemMargin = (count >= 2 ? itemGap : 0);
        }
        return list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.moment_person_header;
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stat event is reported on every tap, including taps whose item is not a
                // PersonItem.
                Object object = PersonListHeader.this.adapter.getItem(position);
                if (object != null && object instanceof PersonItem) {
                    PersonItem item = (PersonItem)object;
                    MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.userId, item.jumpType);
                }
                GameStatReporter.reportEvent23401();
            }
        };
    }

    @Override
    protected void bindItemView(int position, View convertView, Object object) {
        if (object != null && object instanceof PersonItem) {
            PersonItem item = (PersonItem)object;
            ImageView avatar = (ImageView)ViewUtils2.findView(convertView, R.id.avatar);
            ImageView corner = (ImageView)ViewUtils2.findView(convertView, R.id.corner);
            ImageView sex = (ImageView)ViewUtils2.findView(convertView, R.id.sex);
            TextView name = (TextView)ViewUtils2.findView(convertView, R.id.name);
            RelativeLayout content = (RelativeLayout)ViewUtils2.findView(convertView, R.id.content);
            name.setText(item.nickname);

            // Both images load asynchronously through Universal Image Loader, with the avatar and
            // default display options.
            ImageLoader.getInstance().displayImage(item.avatarUrl, avatar, DisplayUtil.ROLE_AVTAR_OPTIONS);
            ImageLoader.getInstance().displayImage(item.cornerUrl, corner, DisplayUtil.defaultOptions);

            // Sex 1 shows the male icon and 2 the female icon. Any other value clears the icon, so
            // a recycled view does not keep the previous person's icon.
            if (item.sex == 1) {
                sex.setImageResource(R.drawable.contact_male);
            }else if (item.sex == 2) {
                sex.setImageResource(R.drawable.contact_female);
            }else {
                sex.setImageDrawable(null);
            }

            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams)content.getLayoutParams();
            // Only a positive computed margin is written; when it is zero the view's existing left
            // margin is left as it is.
            if (position == 0 && firstItemMargin > 0) {
                params.leftMargin = firstItemMargin;
            }else if (position > 0 && otherItemMargin > 0) {
                params.leftMargin = otherItemMargin;
            }
            // Setting the params again makes the modified margin take effect in layout.
            content.setLayoutParams(params);
        }
    }

    /**
     * One person parsed from a data element. optString yields an empty string and optInt yields 0
     * for missing keys.
     */
    public static class PersonItem
    {
        public String nickname;
        public long userId;
        public String avatarUrl;
        public int    sex;
        public String cornerUrl;
        public int jumpType;

        public PersonItem(JSONObject json) {
            userId = JsonUtils.getLong(json, "userId");
            avatarUrl = json.optString("avatar");
            nickname = json.optString("nickname");
            sex = json.optInt("sex");
            cornerUrl = json.optString("corner");
            jumpType = json.optInt("jumpType");
        }
    }
}
