/*
 * Turns a mixed list of CircleDescItem and ContactCategory objects into rows: circle entries with
 * a chat-room button, group entries with stacked avatars, section titles, an empty-state block and
 * thin spacers. getItemViewType maps each object to a type from 0 to 6, and getView either builds
 * that row itself or hands category rows to buildCategoryView. Every button shares
 * buttonClickListener, which tells them apart by view id, while whole category rows share
 * itemClickListener. Both listeners find their row through the R.id.position tag written at bind
 * time. Web links come from GlobalPrefs keys made of a fixed prefix plus the current game id, and
 * those keys are read both when a row is bound (to show or hide a button) and again when it is
 * clicked.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.gamehelper.webview.WebViewParams;

import java.util.List;

public class CircleListAdapter extends BaseListAdapter<Object> {

    public CircleListAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Objects of any other class, and categories of any other type, stay at 0 and fall to the
        // blank default row in getView.
        int viewType = 0;
        Object object = getItem(position);
        if (object instanceof CircleDescItem) {
            // A description item carries its own row type; getView handles 3 (my-circles title), 4
            // (recommended title), 5 (not-joined state) and 6 (spacer).
            viewType = ((CircleDescItem) object).type;
        } else if (object instanceof ContactCategory) {
            // Category type 11 becomes a circle row (1) and 12 becomes a group row (2); any other
            // category type is left at 0.
            switch (((ContactCategory) object).type) {
                case 11:
                    viewType = 1;
                    break;
                case 12:
                    viewType = 2;
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Seven types, 0 through 6. ListView recycles views per type index, so every value
        // getItemViewType returns must stay below this count.
        return 1 + 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 1:
            case 2:
                view = buildCategoryView(convertView, position, itemType);
                break;
            case 3:
                // Title rows ignore convertView and are inflated anew on every call, with no
                // parent, so none of their state carries over between binds.
                view = LayoutInflater.from(context).inflate(R.layout.circle_mine_title, null);
                bindHeaderButtons(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.circle_recommond_title, null);

                int gameId = AccountMgr.getInstance().getCurrentGameId();
                // The key is the prefix plus the game id, so each game has its own link; an empty
                // or missing value hides the More button.
                String url = GlobalPrefs.getInstance().getString2("CIRCLE_MORE_URL" + gameId);
                View more = ViewUtils2.findView(view, R.id.circle_more);
                if (TextUtils.isEmpty(url)) {
                    more.setVisibility(View.GONE);
                } else {
                    more.setVisibility(View.VISIBLE);
                    more.setOnClickListener(buttonClickListener);
                }
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.circle_none_join, null);
                bindHeaderButtons(view);
                break;
            case 6:
                // A spacer holds nothing specific to its position, so a recycled view is returned
                // unchanged. New spacers are 10dp tall with the c0 background.
                view = convertView;
                if (view == null) {
                    view = new View(context);
                    view.setBackgroundResource(R.color.c0);
                    view.setMinimumHeight(DisplayUtil.dp2px(context, 10));
                }
                break;
            default:
                // Type 0 and any unhandled type get an empty View, reused when one is offered.
                view = convertView;
                if (view == null) {
                    view = new View(context);
                }
                break;
        }
        return view;
    }

    private View buildCategoryView(View convertView, int position, int itemType) {
        ContactCategory category = (ContactCategory) getItem(position);
        Circle circle = category.circle;

        View view = convertView;
        CommonLeftView infoView;
        // Styling is applied only when the row is first inflated. A recycled row of the same type
        // keeps these settings, and only its data is bound again below.
        if (view == null) {
            if (itemType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.circle_common_item, null);
            } else if (itemType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.circle_group_item, null);
            } else {
                // getView calls this only with types 1 and 2.
                view = new View(context);
            }

            infoView = (CommonLeftView) ViewUtils2.findView(view, R.id.circle_info_view);
            int avatarSize = DisplayUtil.dp2px(context, 40);
            infoView.setAvatarOnlineState(avatarSize, avatarSize);
            infoView.setAvatarBorderVisibility(View.GONE);
            // Pixel units, matching the pixel values that getDimension
            // returns.
            infoView.setNickNameTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.n_textsize_32px));
            infoView.setRoleDescTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.n_textsize_24px));
            infoView.setTitleMaxLines(Integer.MAX_VALUE);
            infoView.setNickNameMaxWidth(DisplayUtil.dp2px(context, 180));

            // The listener is attached once per view, yet it still works after recycling because
            // it reads the position tag, which is set again on every bind.
            view.setOnClickListener(itemClickListener);
        } else {
            infoView = (CommonLeftView) ViewUtils2.findView(view, R.id.circle_info_view);
        }

        CommonHeaderItem itemData = CommonHeaderItem.createItem(circle);
        infoView.bind(context, itemData);
        if (itemType == 1) {
            TextView function = (TextView) ViewUtils2.findView(view, R.id.function);
            function.setText(context.getString(R.string.chat_room));
            function.setOnClickListener(buttonClickListener);
            // This tag is how buttonClickListener's function case finds the circle whose group
            // chat it should open.
            function.setTag(R.id.position, position);

            // hide the divider when the next row is a spacer
            View divider = ViewUtils2.findView(view, R.id.cir_divider);
            int visibility = View.VISIBLE;
            // If row 4 is a circle row and row 5 is a spacer (type 6), row 4's divider goes
            // INVISIBLE, which hides the line but keeps its space. The last row has no next row,
            // so its divider stays visible.
            if (position < getCount()-1 && getItemViewType(position+1) == 6) {
                visibility = View.INVISIBLE;
            }
            divider.setVisibility(visibility);
        } else if (itemType == 2) {
            AvatarGroupView avatarGroupView = (AvatarGroupView) ViewUtils2.findView(view, R.id.avatar_group);
            avatarGroupView.setAvatars(circle.getAvatars());
        }

        // This must be rewritten on every bind; itemClickListener unboxes it and would otherwise
        // open the wrong circle for a recycled row.
        view.setTag(R.id.position, position);
        return view;
    }

    /**
     * Shared by the my-circles title and the not-joined layout. The null checks let a layout that
     * lacks either button skip it.
     */
    private void bindHeaderButtons(View view) {
        if (view == null) {
            return;
        }

        TextView create = (TextView) ViewUtils2.findView(view, R.id.circle_create);
        if (create != null) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            String url = GlobalPrefs.getInstance().getString2("CIRCLE_CREATE_URL" + gameId);
            if (TextUtils.isEmpty(url)) {
                create.setVisibility(View.GONE);
                // With no URL the create button is hidden and its listener is removed, so a row
                // recycled from an earlier state cannot open a stale link.
                create.setOnClickListener(null);
            } else {
                create.setVisibility(View.VISIBLE);
                create.setOnClickListener(buttonClickListener);
            }
        }

        ImageView guide = (ImageView) ViewUtils2.findView(view, R.id.question_guide);
        if (guide != null) {
            guide.setOnClickListener(buttonClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This unboxing cast relies on buildCategoryView having set the tag, and only category
            // rows get this listener.
            int tag = (Integer) view.getTag(R.id.position);
            Object object = getItem(tag);
            if (object instanceof ContactCategory) {
                Circle circle = ((ContactCategory) object).circle;
                if (circle != null) {
                    CircleActivity.startCircle(context, circle.f_circleId);
                }
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int gameId = 0;
            String url = null;
            // Each link case reads its URL at click time. For game id 7, the guide button reads
            // "CIRCLE_GUIDE_URL7" and the More button reads "CIRCLE_MORE_URL7".
            switch (view.getId()) {
                case R.id.circle_create:
                    gameId = AccountMgr.getInstance().getCurrentGameId();
                    url = GlobalPrefs.getInstance().getString2("CIRCLE_CREATE_URL" + gameId);
                    openUrl(url);
                    break;
                case R.id.question_guide:
                    gameId = AccountMgr.getInstance().getCurrentGameId();
                    url = GlobalPrefs.getInstance().getString2("CIRCLE_GUIDE_URL" + gameId);
                    openUrl(url);
                    break;
                case R.id.circle_more:
                    gameId = AccountMgr.getInstance().getCurrentGameId();
                    url = GlobalPrefs.getInstance().getString2("CIRCLE_MORE_URL" + gameId);
                    openUrl(url);
                    break;
                case R.id.function:
                    Object param = view.getTag(R.id.position);
                    // The instanceof checks turn a missing tag, or a row that is no longer a
                    // category, into a no-op.
                    if (param instanceof Integer) {
                        Object category = getItem((Integer) param);
                        if (category instanceof ContactCategory) {
                            Circle circle = ((ContactCategory) category).circle;
                            // launchGroupChat needs an Activity, so if the adapter was built with
                            // any other Context the chat button does nothing.
                            if (circle != null && context instanceof Activity) {
                                ChatActivity.launchGroupChat((Activity) context, AccountMgr.getInstance().getCurrentRoleId(),
                                        circle.f_groupId, circle.f_groupType);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void openUrl(String url) {
        // A null or empty URL is ignored, so a guide button whose key has no value does nothing
        // when tapped.
        if (!TextUtils.isEmpty(url)) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            WebViewParams params = new WebViewParams();
            params.url = url;
            // The page opens as a new page and is tagged with the game id read at click time,
            // which may differ from the one used to pick the URL if the game changed in between.
            params.openInNewPage = true;
            params.gameId = gameId;
            params.context = context;
            AccountLoginUtils.openWebView(params);
        }
    }
}
