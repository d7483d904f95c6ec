/*
 * Turns storage and app events into home page updates, posted on uiHandler. The constructor binds
 * the events only when a fragment exists and is the attached page. eventProc switches on the event
 * id. Contact events make the info listener use its cache and mark the tab visible. Friendship
 * events re-notify moment state when isAppFriend holds. Role events are forwarded to the fragment.
 * Remark events update the remark text for this page's user. Feed and moment-tip events refresh or
 * update the page. All cases read pageInfo, fragment and the listeners from the superclass.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePageEventHandler extends HomePagePresenter implements EventListener {

    public HomePageEventHandler(HomePageBaseFragment homePageFragment) {
        super(homePageFragment);
        // Events can arrive as soon as the constructor returns, because binding happens here.
        checkAppFriendship();
    }

    private void checkAppFriendship() {
        // With no fragment, or one that is not the attached page, nothing is bound and
        // eventSubscription stays as the superclass left it.
        if (null == fragment || !fragment.isAttachedPage()) {
            return;
        }
        // A new binder is created on each call, and twenty-one events are bound to this handler.
        eventSubscription = new EventBinder();
        eventSubscription.bind(EventId.ON_STG_APPCONTACT_ADD, this);
        eventSubscription.bind(EventId.ON_STG_APPCONTACT_MOD, this);
        eventSubscription.bind(EventId.ON_STG_APPCONTACT_DEL, this);
        eventSubscription.bind(EventId.ON_STG_GAME_ADD, this);
        eventSubscription.bind(EventId.ON_STG_GAME_MOD, this);
        eventSubscription.bind(EventId.ON_STG_GAME_DEL, this);
        eventSubscription.bind(EventId.ON_STG_ROLE_ADD, this);
        eventSubscription.bind(EventId.ON_STG_ROLE_MOD, this);
        eventSubscription.bind(EventId.ON_STG_ROLE_DEL, this);
        eventSubscription.bind(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventSubscription.bind(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        eventSubscription.bind(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventSubscription.bind(EventId.ON_MATCH_VISIBLE_CHANGE, this);
        eventSubscription.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventSubscription.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventSubscription.bind(EventId.ON_NEW_MOMENT_TIP, this);
        eventSubscription.bind(EventId.ON_STG_USER_REMARK_ADD, this);
        eventSubscription.bind(EventId.ON_STG_USER_REMARK_MOD, this);
        eventSubscription.bind(EventId.ON_STG_USER_REMARK_DEL, this);
        eventSubscription.bind(EventId.ON_STG_MOMENT_SLIDER_ENTER, this);
        eventSubscription.bind(EventId.ON_ACCOUNT_SWITCH, this);
    }

    @Override
    public void eventProc(EventId id, final Object data) {
        // Bound events without a case below, such as the three game events, do nothing.
        switch (id) {
            case ON_STG_APPCONTACT_ADD: {
                // The listener calls run on uiHandler's thread rather than the thread that raised
                // the event.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoListener != null) {
                            infoListener.setUseCache(true);
                        }
                        if (tabListener != null) {
                            tabListener.onVisibilityChanged(true);
                        }
                    }
                });
                break;
            }
            case ON_STG_APPCONTACT_MOD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoListener != null) {
                            infoListener.setUseCache(true);
                        }
                        if (tabListener != null) {
                            tabListener.onVisibilityChanged(true);
                        }
                    }
                });
                break;
            }
            case ON_STG_APPCONTACT_DEL: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoListener != null) {
                            infoListener.setUseCache(true);
                        }
                        if (tabListener != null) {
                            tabListener.onVisibilityChanged(true);
                        }
                    }
                });
                break;
            }
            case ON_STG_APPFRIENDSHIP_ADD: {
                // The friendship check runs on the raising thread before anything is posted, using
                // pageInfo's lastUpdateTime and expireTime. Nothing is posted when it is false.
                if (AppFriendShipManager.getInstance().isAppFriend(pageInfo.lastUpdateTime, pageInfo.expireTime)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null && fragment.getPageInfo() != null) {
                                HomePageState info = fragment.getPageInfo();
                                // isLoadingMore is cleared before the fragment and the game friend
                                // listener receive the same state object.
                                info.isLoadingMore = false;
                                fragment.onMomentUpdated(info);
                                if (gameFriendListener != null) {
                                    gameFriendListener.onMomentUpdated(info);
                                }
                            }
                        }
                    });
                }
                break;
            }
            case ON_STG_APPFRIENDSHIP_DEL: {
                if (AppFriendShipManager.getInstance().isAppFriend(pageInfo.lastUpdateTime, pageInfo.expireTime)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null && fragment.getPageInfo() != null) {
                                HomePageState info = fragment.getPageInfo();
                                info.isLoadingMore = false;
                                fragment.onMomentUpdated(info);
                                if (gameFriendListener != null) {
                                    gameFriendListener.onMomentUpdated(info);
                                }
                            }
                        }
                    });
                }
                break;
            }
            case ON_STG_APPFRIENDSHIP_MOD: {
                if (AppFriendShipManager.getInstance().isAppFriend(pageInfo.lastUpdateTime, pageInfo.expireTime)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null && fragment.getPageInfo() != null) {
                                HomePageState info = fragment.getPageInfo();
                                info.isLoadingMore = false;
                                fragment.onMomentUpdated(info);
                                if (gameFriendListener != null) {
                                    gameFriendListener.onMomentUpdated(info);
                                }
                            }
                        }
                    });
                }
                break;
            }
            case ON_ACCOUNT_SWITCH: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when lastUpdateTime equals expireTime and a current account
                        // role exists.
                        if (pageInfo.lastUpdateTime != pageInfo.expireTime) {
                            return;
                        }
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        if (role == null || fragment == null) {
                            return;
                        }
                        List<Role> records = fragment.getRoles();
                        // Looks for the fragment's role whose id matches the account's current
                        // role and stops at the first match.
                        for (int i = 0; i < records.size(); i++) {
                            Role listRole = records.get(i);
                            if (listRole.f_roleId == role.f_roleId) {
                                // The old scrollOffset is kept in selectedTabIndex before
                                // scrollOffset takes the matched role's account type, so the two
                                // fields hold the old and new values.
                                fragment.getPageInfo().selectedTabIndex = fragment.getPageInfo().scrollOffset;
                                fragment.getPageInfo().scrollOffset = listRole.f_accountType;
                                // With pageSize 10034 and a changed value, the app bar is notified
                                // instead of moving to index i. For example, an old value of 1 and
                                // a new value of 2 call onAppBarChanged(false); equal values
                                // dispatch the index.
                                if (10034 == fragment.getPageInfo().pageSize && fragment.getPageInfo().scrollOffset != fragment.getPageInfo().selectedTabIndex) {
                                    fragment.onAppBarChanged(false);
                                } else {
                                    fragment.dispatchIndex(i);
                                }
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_ROLE_ADD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.dispatchEvent(data);
                        }
                    }
                });
                break;
            }
            case ON_STG_ROLE_MOD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.dispatchEvent(data);
                        }
                    }
                });
                break;
            }
            case ON_STG_ROLE_DEL: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.dispatchEvent(data);
                        }
                    }
                });
                break;
            }
            case ON_MATCH_VISIBLE_CHANGE: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Payloads that are not a Bundle are ignored. Missing keys default to
                        // false, false and 0.
                        if (null == data || !(data instanceof Bundle)) {
                            return;
                        }
                        Bundle bundle = (Bundle) data;
                        boolean fromOthers = bundle.getBoolean("FROM_OTHERS", false);
                        boolean isHiddenMatch = bundle.getBoolean("IS_MATCH_HIDDEN", false);
                        long roleId = bundle.getLong("ROLE_ID", 0);
                        if (fragment != null) {
                            fragment.notifyUserChanged(fromOthers, isHiddenMatch, roleId);
                        }
                    }
                });
                break;
            }
            case ON_STG_FEED_ITEM_ADD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == data || !(data instanceof FeedItem)) {
                            return;
                        }
                        FeedItem feedItem = (FeedItem) data;
                        // Only feeds whose f_userId equals lastUpdateTime are handled. The text is
                        // parsed with 23 dp emoji, and the page refreshes only when the parsed
                        // text is empty.
                        if (feedItem.f_userId == pageInfo.lastUpdateTime) {
                            int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
                            String momentText = feedItem.f_text;
                            String linkText = feedItem.f_links;
                            CharSequence parseText = EmojiParser.parse(momentText, linkText, emojiSize, emojiSize);
                            if (TextUtils.isEmpty(parseText)) {
                                refreshHomePage(pageInfo.lastUpdateTime == pageInfo.expireTime);
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A deleted feed always refreshes, with no check of whose feed it was. The
                        // argument is whether lastUpdateTime equals expireTime.
                        refreshHomePage(pageInfo.lastUpdateTime == pageInfo.expireTime);
                    }
                });
                break;
            }
            case ON_NEW_MOMENT_TIP: {
                // These checks run on the raising thread and return before anything is posted. The
                // payload must be a JSONObject whose type is momentFeed.
                if (pageInfo.lastUpdateTime != pageInfo.expireTime) {
                    return;
                }
                if (null == data || !(data instanceof JSONObject)) {
                    return;
                }
                final JSONObject object = (JSONObject) data;
                if (!TextUtils.equals("momentFeed", object.optString("type"))) {
                    return;
                }
                int gameId = object.optInt("gameId");
                int tabCount = pageInfo.tabCount;
                int pageSize = pageInfo.pageSize;
                // With a tabCount of 0, the tip's gameId must equal pageSize; any nonzero tabCount
                // accepts every gameId.
                if (tabCount == 0 && gameId != pageSize) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // hasNewFeed equal to 1 updates the page. Otherwise a missing momentInfo
                        // refreshes it, and a present one refreshes it only when its parsed text
                        // is empty.
                        if (object.optInt("hasNewFeed") == 1) {
                            updatePage(pageInfo.lastUpdateTime == pageInfo.expireTime, pageInfo.lastUpdateTime == pageInfo.expireTime);
                        } else {
                            JSONObject feedObj = object.optJSONObject("momentInfo");
                            if (null == feedObj) {
                                refreshHomePage(pageInfo.lastUpdateTime == pageInfo.expireTime);
                            } else {
                                int emojiSize = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 23);
                                String momentText = feedObj.optString("text");
                                String linkText = feedObj.optString("links");
                                CharSequence parseText = EmojiParser.parse(momentText, linkText, emojiSize, emojiSize);
                                if (TextUtils.isEmpty(parseText)) {
                                    refreshHomePage(pageInfo.lastUpdateTime == pageInfo.expireTime);
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_USER_REMARK_ADD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first element of the ArrayList is examined. It must be a
                        // UserRemarkItem whose f_userId equals lastUpdateTime.
                        if (null == data || !(data instanceof ArrayList)) {
                            return;
                        }
                        ArrayList remarkItems = (ArrayList) data;
                        if (remarkItems.size() > 0) {
                            Object first = remarkItems.get(0);
                            if (null != first && (first instanceof UserRemarkItem)) {
                                UserRemarkItem remarkItem = (UserRemarkItem) first;
                                if (remarkItem.f_userId == pageInfo.lastUpdateTime) {
                                    if (infoListener != null) {
                                        infoListener.updateRemark(remarkItem.f_remark);
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_USER_REMARK_MOD: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == data || !(data instanceof ArrayList)) {
                            return;
                        }
                        ArrayList remarkItems = (ArrayList) data;
                        if (remarkItems.size() > 0) {
                            Object first = remarkItems.get(0);
                            if (null != first && (first instanceof UserRemarkItem)) {
                                UserRemarkItem remarkItem = (UserRemarkItem) first;
                                if (remarkItem.f_userId == pageInfo.lastUpdateTime) {
                                    if (infoListener != null) {
                                        infoListener.updateRemark(remarkItem.f_remark);
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_USER_REMARK_DEL: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A deleted remark clears the shown remark to an empty string instead of
                        // passing the item's text.
                        if (null == data || !(data instanceof ArrayList)) {
                            return;
                        }
                        ArrayList remarkItems = (ArrayList) data;
                        if (remarkItems.size() > 0) {
                            Object first = remarkItems.get(0);
                            if (null != first && (first instanceof UserRemarkItem)) {
                                UserRemarkItem remarkItem = (UserRemarkItem) first;
                                if (remarkItem.f_userId == pageInfo.lastUpdateTime) {
                                    if (infoListener != null) {
                                        infoListener.updateRemark("");
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_STG_MOMENT_SLIDER_ENTER: {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            HomePageState info = fragment.getPageInfo();
                            // The page updates only when lastUpdateTime equals expireTime. The
                            // call passes false for the first flag and true for the second.
                            if (info.lastUpdateTime == info.expireTime) {
                                updatePage(false, true);
                            }
                        }
                    }
                });
                break;
            }
        }
    }
}
