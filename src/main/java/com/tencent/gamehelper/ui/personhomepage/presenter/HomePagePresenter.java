/*
 * Coordinates a personal homepage screen by sitting between a HomePageBaseFragment, the listener
 * callbacks registered on it, and a HomePageModel that is handed this presenter at construction.
 * Requests go out through the model (user info, roles per game, friend and blacklist changes,
 * moments). Results come back through onSceneResult, which dispatches by scene to a private
 * handler. Those handlers update the shared HomePageState, the selected game ids and the per-game
 * role lists, and most of them post their fragment and listener calls to the GameInitializer
 * handler. A top-level fragment caches each scene result, so a child fragment can replay the
 * cached role list instead of loading it again.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.clipimage.CropCallback;
import com.tencent.gamehelper.ui.clipimage.CropHelper;
import com.tencent.gamehelper.ui.clipimage.CropImageHelper;
import com.tencent.gamehelper.ui.moment.model.LinkInfo;
import com.tencent.gamehelper.ui.personhomepage.AvatarDeleter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;
import com.tencent.gamehelper.upload.ImageUploader;
import com.tencent.gamehelper.upload.UploadListener;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for homepage presenters; subclasses get the fragment, event binder, page state and
 * handler as protected fields. The fragment may be null after release, so every UI call below
 * checks it first.
 */
public abstract class HomePagePresenter {

    /**
     * Cleared by release; callbacks that arrive later then skip their UI work.
     */
    protected HomePageBaseFragment fragment;

    private HomePageModel model;

    /**
     * Not assigned here; release unbinds it only if a subclass has set it.
     */
    protected EventBinder eventSubscription;

    HomePageBaseFragment.TextCallback infoListener;

    HomePageBaseFragment.MomentCallback momentListener;

    private HomePageBaseFragment.Refreshable completionCallback;

    HomePageBaseFragment.HomePageView tabListener;

    HomePageBaseFragment.PageInfoListener gameFriendListener;

    /**
     * The page state shared with the fragment and listeners: handlers write flags into it and then
     * pass the same object to onPageInfoLoaded and onPageInfoChanged.
     */
    protected HomePageState pageInfo;

    /**
     * Ids of games whose roles are shown; refreshSelectedGames, handleGameRoleList and
     * initCurrentRole add to it, and resolveFriendState and updateSelectedGame read it.
     */
    private List<Integer> selectedGameIds = new ArrayList<>();
    /**
     * Game items ordered for display, rebuilt by updateSelectedGame.
     */
    private List<GameItem> gameItems = new ArrayList<>();

    /**
     * Role lists keyed by game id, filled by handleGameRoleList or initCurrentRole and read
     * through pageInfo.pageIndex.
     */
    private SparseArray<List<Role>> roleListsByGame = new SparseArray<>();

    protected Handler uiHandler;

    public HomePagePresenter(HomePageBaseFragment fragment) {
        // Result handlers post their UI work to this handler.
        uiHandler = GameInitializer.getInstance().getHandler();
        pageInfo = new HomePageState();
        // The model keeps this presenter so that its scene results can reach onSceneResult.
        this.model = new HomePageModel(this);
        this.fragment = fragment;
    }

    public void setInfoListener(HomePageBaseFragment.TextCallback infoListener) {
        this.infoListener = infoListener;
    }

    public void setMomentListener(HomePageBaseFragment.MomentCallback momentListener) {
        this.momentListener = momentListener;
    }

    public void setCompletionCallback(HomePageBaseFragment.Refreshable completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setTabListener(HomePageBaseFragment.HomePageView tabListener) {
        this.tabListener = tabListener;
    }

    public void setGameFriendListener(HomePageBaseFragment.PageInfoListener gameFriendListener) {
        this.gameFriendListener = gameFriendListener;
    }

    /**
     * Drops the fragment first, so that later scene results skip all fragment calls, then unbinds
     * any event subscriptions.
     */
    public void release() {
        if (fragment != null) {
            fragment = null;
        }

        if (eventSubscription != null) {
            eventSubscription.unbindAll();
        }
    }

    public HomePageState getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(HomePageState pageInfo) {
        this.pageInfo = pageInfo;
    }

    //加载用户信息
    public void loadUser(long lastUpdateTime) {
        // A non-positive id does nothing: no cached avatar is deleted and no request is sent.
        if (lastUpdateTime > 0) {
            // The id goes to the avatar deleter as a decimal string, before the user info load
            // starts.
            new AvatarDeleter(lastUpdateTime + "").execute();
            model.loadUserInfo(lastUpdateTime);
        }
    }

    /**
     * Copies the global selection only when it has at least two games. With zero or one game, or a
     * null list, showEmpty becomes true and the old selectedGameIds stay untouched.
     */
    public void refreshSelectedGames() {
        List<Integer> selectedGameIdList = GameManager.getInstance().getSelectedGameIdList();
        if (selectedGameIdList != null && selectedGameIdList.size() > 1) {
            pageInfo.showEmpty = false;
            selectedGameIds.clear();
            selectedGameIds.addAll(selectedGameIdList);
        } else {
            pageInfo.showEmpty = true;
        }
    }

    /**
     * When a crop helper is given, data must be non-null, because the result path is read from it
     * before the activity result is forwarded.
     */
    public void onCropResult(CropImageHelper presenter, Bundle data, int resultCode, int requestCode, Intent intent) {
        if (presenter != null) {
            presenter.setResultPath(data.getString("KEY_CROP_IMAGE_RESULT_PATH"));
            presenter.onActivityResult(resultCode, requestCode, intent);
        }
    }

    /**
     * Builds gameItems and returns whether the page should show as empty. When not loading, the
     * selected games are taken in GameManager's order and gameId is moved to the front. For
     * example, with ids [3,7,9], order [9,3,7] and gameId 7, the list becomes [7,9,3] and the
     * method returns false. When loading, only gameId's item is used and the result is always
     * true.
     */
    public boolean updateSelectedGame(boolean loading, int gameId) {
        boolean isRet = false;
        if (!loading) {
            List<GameItem> allGameList = GameManager.getInstance().getAllGameByOrder();
            List<GameItem> selectedGameList = new ArrayList<>();
            for (GameItem gameItem : allGameList) {
                // An id listed twice in selectedGameIds adds the same item twice.
                for (Integer selectedGameId : selectedGameIds) {
                    if (gameItem.f_gameId == selectedGameId) {
                        selectedGameList.add(gameItem);
                    }
                }
            }
            gameItems.clear();
            gameItems.addAll(selectedGameList);
            List<GameItem> temp = new ArrayList<>(gameItems);
            // Finds the first item with gameId and moves it to index 0 of the copy; if none
            // matches, the order stays as it is.
            for (GameItem temp2 : gameItems) {
                if (temp2.f_gameId == gameId) {
                    temp.remove(temp2);
                    temp.add(0, temp2);
                    break;
                }
            }
            gameItems.clear();
            gameItems.addAll(temp);
        } else {
            GameItem item = GameManager.getInstance().getGameItemById(gameId);
            gameItems.clear();
            gameItems.add(item);
        }
        // One game or fewer, or any loading call, also forces showEmpty true; otherwise showEmpty
        // keeps its earlier value.
        if (gameItems.size() <= 1 || loading) {
            isRet = true;
            pageInfo.showEmpty = true;
        }
        return isRet;
    }

    /**
     * Computes the friend state and hands it, with the loading flag, to the fragment as the new
     * panel state.
     */
    public void refreshHomePage(boolean loading) {
        boolean isFriend = resolveFriendState(loading);
        if (fragment != null) {
            fragment.onPanelStateChanged(isFriend, loading);
        }
    }

    /**
     * If the page is not followed, the result comes from model.checkGameList. That check uses
     * GameManager's current selection while loading and this presenter's ids otherwise. If the
     * page is followed, the blocked flag is returned instead.
     */
    private boolean resolveFriendState(boolean loading) {
        if (!pageInfo.isFollowed) {
            if (loading) {
                List<Integer> gameIds = GameManager.getInstance().getSelectedGameIdList();
                return model.checkGameList(gameIds);
            } else {
                return model.checkGameList(selectedGameIds);
            }
        }
        return pageInfo.isBlocked;
    }

    public void onMomentLoaded(LinkInfo linkInfo) {
        if (fragment != null) {
            fragment.onMomentUpdated(linkInfo);
        }
    }

    public void updatePage(boolean panelState, boolean loading) {
        if (fragment != null) {
            fragment.onPanelStateChanged(panelState, loading);
        }
    }

    /**
     * A child fragment first tries to replay the role-list result its parent cached in
     * onSceneResult. If replay succeeds the method returns without a request, and otherwise it
     * falls through to a fresh load.
     */
    public void reloadScene(long lastUpdateTime) {
        try {
            if (fragment != null && fragment.hasParent()) {
                // The local pageInfo here is the parent's state, not this presenter's field.
                if (fragment.getParentHomePage() != null && fragment.getParentHomePage().getPageInfo() != null) {
                    HomePageState pageInfo = fragment.getParentHomePage().getPageInfo();
                    if (pageInfo.sceneDataMap != null && pageInfo.sceneDataMap.containsKey(HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST)) {
                        // The cached list holds errCode, subErrCode, errMsg, jsonObject and object
                        // at indexes 0 to 4, in the order onSceneResult stores them.
                        List<Object> list = pageInfo.sceneDataMap.get(HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST);
                        onSceneResult((Integer) list.get(0), (Integer) list.get(1), (String) list.get(2), (JSONObject) list.get(3), list.get(4), HomePageModel.HomePageScene.GAME_ALL_ROLE_LIST);
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when there is no parent, no cached entry, or the replay threw; any exception
        // above is swallowed and leads here.
        model.loadAllGameRoles(lastUpdateTime);
    }

    /**
     * Returns the live map, not a copy.
     */
    public SparseArray<List<Role>> getRoleLists() {
        return roleListsByGame;
    }

    /** Another user's page: the user's info, then the roles of every game. */
    public void loadHomePage(long ownerId) {
        loadUser(ownerId);
        reloadScene(ownerId);
    }

    /** The roles bound for the selected game; empty while none are loaded. */
    public List<Role> getBoundRoles() {
        // Keyed by pageIndex, which ensureCurrentGameSelected keeps pointing at a loaded game id
        // whenever the id list is non-empty.
        List<Role> roles = roleListsByGame.get(pageInfo.pageIndex);
        return roles != null ? roles : new ArrayList<Role>();
    }

    /** The game selector shows only for a selectable page with more than one selected game. */
    public boolean isGameSelectHidden(boolean gameSelectable, int gameId) {
        // gameId does not take part in the result.
        return !gameSelectable || pageInfo.showEmpty;
    }

    /** Crops for the given upload path (the role id) and uploads the result. */
    public CropHelper createCropHelper(FragmentActivity activity, String path) {
        // The crop helper is built with the callback from createUploadCallback, which uploads the
        // cropped file.
        return new CropHelper(createUploadCallback(activity, path));
    }

    public void clearSelectedGames() {
        selectedGameIds.clear();
    }

    /**
     * 裁剪完成后上传图片的callback
     */
    public CropCallback createUploadCallback(final Context context, final String path) {
        // The returned callback uploads each cropped file to path and reports success or failure
        // by crop type.
        return new CropCallback() {
            @Override
            public void onCropped(final int type, String filePath) {
                // Uploads the cropped file at filePath with path as its target.
                ImageUploader cb = new ImageUploader(context, filePath, path);
                cb.setListener(new UploadListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                    }

                    @Override
                    public void onSuccess() {
                        if (fragment != null) {
                            // The fragment receives the upload path given to createUploadCallback, read as
                            // a number, not the cropped file path.
                            fragment.onImageUploaded(JsonUtils.parseLong(path));
                        }
                        // Only types 10001 and 10002 report statistics; any other type reports
                        // nothing.
                        if (type == 10001) {
                            GameStatReporter.reportEvent21511();
                        } else if (type == 10002) {
                            GameStatReporter.reportEvent21508();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (type == 10001) {
                            GameStatReporter.reportEvent21512();
                        } else if (type == 10002) {
                            GameStatReporter.reportEvent21509();
                        }
                    }
                });

                cb.start();
            }
        };
    }

    //显示fragment中的loading状态
    private void setFragmentLoading(boolean loading) {
        if (fragment != null) {
            fragment.setLoading(loading);
        }
    }

    /**
     * Showing the loader needs the fragment's page to be visible; hiding it is always passed on
     * when a fragment is attached.
     */
    public void setLoadingState(boolean needLoading) {
        if (fragment != null) {
            if (needLoading) {
                if (fragment.getPageInfo().isVisible) {
                    setFragmentLoading(true);
                }
            } else {
                setFragmentLoading(false);
            }
        }
    }

    public void resetModel() {
        model.reset();
    }

    public void setRefreshing(boolean refreshing) {
        if (fragment != null) {
            fragment.setRefreshing(refreshing);
        }
    }

    /**
     * Each friend and blacklist action below shows the optional tip first, then starts the model
     * call. A null or empty message skips only the tip.
     */
    public void addFriend(long lastUpdateTime, long data, long token, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (fragment != null) {
                fragment.showLoadingTip(message);
            }
        }
        model.addFriend(lastUpdateTime, data, token);
    }

    public void removeFriend(long ruid, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (fragment != null) {
                fragment.showLoadingTip(message);
            }
        }
        model.removeFriend(ruid);
    }

    public void blockUser(long lastUpdateTime, long token, final String message) {
        if (!TextUtils.isEmpty(message)) {
            if (fragment != null) {
                fragment.showLoadingTip(message);
            }
        }
        model.blockUser(lastUpdateTime, token);
    }

    public void unblockUser(long ruid, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (fragment != null) {
                fragment.showLoadingTip(message);
            }
        }
        model.unblockUser(ruid);
    }

    public void addFriendRequest(long lastUpdateTime, String message, NetSceneCallback callback) {
        if (!TextUtils.isEmpty(message)) {
            if (fragment != null) {
                fragment.showLoadingTip(message);
            }
        }
        model.addFriendRequest(lastUpdateTime, callback);
    }


    /**
     * Passes ruid in the lastUpdateTime slot with no callback.
     */
    public void sendFriendRequest(long ruid, String message) {
        addFriendRequest(ruid, message, null);
    }

    public void loadGameRoles(int gameId, long ruid, int pageType) {
        this.model.loadGameRoles(gameId, ruid, pageType);
    }

    public void loadGameFriends(int gameId, long ruid, int pageType) {
        this.model.loadGameFriends(gameId, ruid, pageType);
    }

    /**
     * Returns the live list, so callers' changes affect later role and friend checks.
     */
    public List<Integer> getSelectedGameIds() {
        return selectedGameIds;
    }

    /**
     * Replaces the list reference; later additions go into the caller's list.
     */
    public void setSelectedGameIds(List<Integer> selectedGameIds) {
        this.selectedGameIds = selectedGameIds;
    }

    public List<GameItem> getGameItems() {
        return gameItems;
    }

    /**
     * Entry point for every model result. A fragment without a parent first caches the five values
     * under the scene in its page state. This is the cache that reloadScene replays for child
     * fragments. A later result for the same scene overwrites the earlier entry.
     */
    public void onSceneResult(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object, HomePageModel.HomePageScene scene) {
        if (fragment != null && !fragment.hasParent()) {
            if (fragment.getPageInfo() != null) {
                List<Object> list = new ArrayList<>();
                list.add(errCode);
                list.add(subErrCode);
                list.add(errMsg);
                list.add(jsonObject);
                list.add(object);
                fragment.getPageInfo().sceneDataMap.put(scene, list);
            }
        }
        // Each case returns after its handler; a scene with no case gets only the caching above.
        switch (scene) {
            case GAME_ALL_ROLE_LIST:
                handleGameRoleList(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case USER_INFO:
                handleUserInfo(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case ADD_FRIEND:
                handleAddFriend(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case DEL_BLACLLIST:
                handleDelBlacklist(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case USER_STRANGER:
                handleUserStranger(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case LAST_MOMENT:
                handleLastMoment(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case TWO_DIMENSION:
                handleTwoDimension(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case LAST_FEED:
                handleLastFeed(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case ADD_GAME_FRIEND:
                handleAddGameFriend(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case ADD_BLACKLIST:
                handleAddBlacklist(errCode, subErrCode, errMsg, jsonObject, object);
                return;
            case DEL_FRIEND:
                handleDelFriend(errCode, subErrCode, errMsg, jsonObject, object);
        }
    }

    /**
     * Parses on the calling thread and notifies on the UI handler. A successful reply without a
     * data object returns before anything is posted, so no listener and no toast runs.
     */
    private void handleUserInfo(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        if (errCode == 0 && subErrCode == 0) {
            if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            // The canChat and canAdd flags are stored in fields that keep their existing names,
            // isRefreshing and isLoadingMore; later handlers update the same pair.
            pageInfo.isRefreshing = data.optBoolean("canChat");
            pageInfo.isLoadingMore = data.optBoolean("canAdd");
            pageInfo.parseTabs(data.optJSONArray("userTag"));
            // isLoading records whether a menu list came back; menuList keeps its previous value
            // when the key is absent.
            if (data.has("menuList")) {
                pageInfo.isLoading = true;
                pageInfo.menuList = data.optString("menuList");
            } else {
                pageInfo.isLoading = false;
            }
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0 && subErrCode == 0) {
                    if (tabListener != null) {
                        tabListener.onPageInfoLoaded(pageInfo);
                    }
                    if (gameFriendListener != null) {
                        gameFriendListener.onPageInfoChanged(pageInfo);
                    }
                    // Listeners hear first, then the event bus gets the page's lastUpdateTime.
                    EventManager.getInstance().post(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, pageInfo.lastUpdateTime);
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                    // Besides the toast, this one sub-code closes the page.
                    if (subErrCode == -30407) {
                        if (fragment != null) {
                            fragment.finishPage();
                        }
                    }
                }
            }
        });
    }

    //初始化自己账号
    public void initCurrentRole() {
        // The contact is looked up by pageInfo.lastRefreshTime.
        Contact contact = ContactManager.getInstance().getContact(pageInfo.lastRefreshTime);
        selectedGameIds.add(pageInfo.pageSize);
        List<Role> singleRoleList = new ArrayList<>();
        RoleModel model = new RoleModel();
        if (contact != null) {
            model.f_newOriginalRoleId = contact.f_newOriginalRoleId;
            model.f_accountType = contact.f_accountType;
            model.f_roleId = contact.f_roleId;
            model.f_roleName = contact.f_roleName;
            model.f_roleIcon = contact.f_roleIcon;
            singleRoleList.add(model);
        } else {
            model.f_roleId = pageInfo.sceneId;
            singleRoleList.add(model);
        }
        roleListsByGame.put(pageInfo.pageSize, singleRoleList);
        // Then pageIndex is moved to the owner's game id if it was not already in the list.
        ensureCurrentGameSelected(selectedGameIds);
        setRefreshing(true);
    }

    /**
     * Everything runs on the UI handler. On success, each numeric key of data is a game id whose
     * array holds that game's roles. On failure the page is marked private. Either way the current
     * game is re-checked and the page refreshed.
     */
    private void handleGameRoleList(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0 && subErrCode == 0) {
                    if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String gameId = keys.next();
                            // Keys must parse as integers; a non-numeric key throws
                            // NumberFormatException out of this runnable.
                            int key = Integer.parseInt(gameId);
                            if (isGameVisible(key)) {
                                // Ids are appended without clearing the list first, so a repeated
                                // load adds them again.
                                selectedGameIds.add(key);
                                JSONArray array = data.optJSONArray(gameId);
                                List<Role> roleList = new ArrayList<>();
                                for (int idx = 0; idx < array.length(); ++idx) {
                                    JSONObject object = array.optJSONObject(idx);
                                    if (object != null) {
                                        RoleModel role = RoleModel.getRoleModelFromContact(object);
                                        // The first role in each game's array is marked as the
                                        // main role.
                                        if (idx == 0) {
                                            role.f_isMainRole = true;
                                        }
                                        // 解析身份标签
                                        JSONArray roleText = object.optJSONArray("roleText");
                                        List<String> textList = new ArrayList<>();
                                        // Starts from an empty array so that toArray returns a new
                                        // array sized to the tag count, and a role with no tags
                                        // gets a zero-length array.
                                        role.roleTextArray = new String[0];
                                        if (roleText != null) {
                                            for (int pos = 0; pos < roleText.length(); pos++) {
                                                textList.add(roleText.optString(pos));
                                            }
                                        }
                                        role.roleTextArray = textList.toArray(role.roleTextArray);
                                        roleList.add(role);
                                    }
                                }
                                roleListsByGame.put(key, roleList);
                            }
                        }
                    }
                } else {
                    pageInfo.isPrivate = true;
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
                ensureCurrentGameSelected(selectedGameIds);
                refreshHomePage(false);
                if (fragment != null) {
                    // Without swipe enabled the fragment is set refreshing; with swipe the
                    // completion callback is told instead, if one is set.
                    if (!fragment.isSwipeEnabled()) {
                        setRefreshing(true);
                    } else {
                        if (completionCallback != null) {
                            completionCallback.onRefresh();
                        }
                    }
                }
            }
        });
    }

    /**
     * A child copies the parent's game fields. A top-level page reads the saved current game id
     * and uses it for both pageSize and pageIndex.
     */
    public void initSelectedGame() {
        if (fragment != null && fragment.hasParent() && fragment.getParentHomePage() != null) {
            pageInfo.pageSize = fragment.getParentHomePage().getPageInfo().pageSize;
            pageInfo.pageIndex = fragment.getParentHomePage().getPageInfo().pageIndex;
        } else {
            pageInfo.pageSize = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            pageInfo.pageIndex = pageInfo.pageSize;
        }
    }

    /**
     * Keeps pageIndex if it appears in gameIds and otherwise switches to the first id. For
     * example, pageIndex 4 with ids [2,6] becomes 2; an empty list leaves pageIndex unchanged.
     */
    private void ensureCurrentGameSelected(List<Integer> gameIds) {
        boolean selected = false;
        for (int gameId : gameIds) {
            if (gameId == pageInfo.pageIndex) {
                selected = true;
                break;
            }
        }
        if (!selected) {
            if (gameIds.size() > 0) {
                pageInfo.pageIndex = gameIds.get(0);
            }
        }
    }

    /**
     * The owner sees only the current game. For example, with isOwner true and pageIndex 5, of
     * keys 5 and 8 only 5 is kept. Another user's page keeps every game.
     */
    private boolean isGameVisible(int gameId) {
        return !pageInfo.isOwner || gameId == pageInfo.pageIndex;
    }

    /**
     * The fragment is refreshed whatever the outcome. On success, the server's tip wins. Without a
     * tip, a Boolean result object of true picks the message that also mentions the game friend
     * request.
     */
    private void handleAddFriend(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (errCode == 0 && subErrCode == 0) {
                    GameStatReporter.reportEvent22811();
                    boolean send_request = false;
                    if (object != null && object instanceof Boolean) {
                        send_request = (boolean) object;
                    }
                    String message = "";
                    if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                        message = jsonObject.optJSONObject("data").optString("tip");
                    }
                    if (TextUtils.isEmpty(message)) {
                        if (send_request) {
                            message = "社区好友添加成功\n游戏好友已发送申请";
                        } else {
                            message = "社区好友添加成功";
                        }
                    }
                    TGTToast.showCenterPicToast(message);
                    // Listeners are notified only when the reply has a data object, with a flag
                    // that is true only if the fragment's role model allows adding a game friend.
                    if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            if (data.has("canChat")) {
                                pageInfo.isRefreshing = data.optBoolean("canChat");
                            }
                            if (data.has("canAdd")) {
                                pageInfo.isLoadingMore = data.optBoolean("canAdd");
                            }
                        }
                        boolean flag = false;
                        RoleModel model;
                        if (fragment != null && (model = fragment.getRoleModel()) != null && model.mCanAddGameFriend) {
                            flag = true;
                        }
                        if (gameFriendListener != null) {
                            gameFriendListener.onPageInfoChangedWithFlag(pageInfo, flag);
                        }
                    }
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Unlike most handlers, this runs directly on the thread that delivered the result, including
     * the fragment refresh and the toast on failure.
     */
    private void handleDelBlacklist(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        if (errCode == 0 && subErrCode == 0) {
            if (jsonObject != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    if (data.has("canChat")) {
                        pageInfo.isRefreshing = data.optBoolean("canChat");
                    }
                    if (data.has("canAdd")) {
                        pageInfo.isLoadingMore = data.optBoolean("canAdd");
                    }
                }
            }
            // Uses the current game's id, or 0 when there is no current game info, to re-query the
            // relation.
            int gameId = AccountMgr.getInstance().getCurrentGameInfo() != null
                    ? AccountMgr.getInstance().getCurrentGameInfo().f_gameId : 0;
            model.refreshRelation(gameId, pageInfo);
        } else {
            if (fragment != null) {
                fragment.refreshPage();
            }
            TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The fragment is refreshed immediately; the friendship check runs on the UI handler only when
     * the result object is a HomePageState.
     */
    private void handleUserStranger(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        if (fragment != null) {
            fragment.refreshPage();
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (object != null && object instanceof HomePageState) {
                    checkAppFriendship();
                }
            }
        });
    }

    /**
     * Needs both pageInfo.lastUpdateTime and expireTime to be positive. The friend check wins if
     * both checks are true. If neither is true, pageType stays as it was and no listener is
     * called.
     */
    private void checkAppFriendship() {
        if (pageInfo.lastUpdateTime > 0 && pageInfo.expireTime > 0) {
            boolean isAppFriend = AppFriendShipManager.getInstance().isAppFriend(pageInfo.lastUpdateTime, pageInfo.expireTime);
            boolean isAppStranger = AppFriendShipManager.getInstance().isAppStranger(pageInfo.lastUpdateTime, pageInfo.expireTime);
            if (isAppFriend) {
                pageInfo.pageType = HomePageBaseFragment.HomePageType.APPFRIEND;
                if (gameFriendListener != null) {
                    gameFriendListener.onPageInfoChanged(pageInfo);
                }
            } else if (isAppStranger) {
                pageInfo.pageType = HomePageBaseFragment.HomePageType.STRANGER;
                if (gameFriendListener != null) {
                    gameFriendListener.onPageInfoChanged(pageInfo);
                }
            }
        }
    }

    /**
     * The fragment's tab callback runs first, even on failure. The moment and its four extra
     * fields then go to the moment listener.
     */
    private void handleLastMoment(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onTabSelected();
                }
                if (errCode == 0 && subErrCode == 0) {
                    if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        LinkInfo info = LinkInfo.parseLink(data.optJSONObject("moment"));
                        info.jumpType = data.optInt("isOpen");
                        info.tips = data.optString("tips");
                        info.tipType = data.optInt("unreadNum");
                        info.linkType = data.optInt("hasNewFeed");
                        if (momentListener != null) {
                            momentListener.onMomentChanged(info);
                        }
                    }
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Parses the reply exactly as handleLastMoment does, including the moment key.
     */
    private void handleLastFeed(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onTabSelected();
                }
                if (errCode == 0 && subErrCode == 0) {
                    if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        LinkInfo info = LinkInfo.parseLink(data.optJSONObject("moment"));
                        info.jumpType = data.optInt("isOpen");
                        info.tips = data.optString("tips");
                        info.tipType = data.optInt("unreadNum");
                        info.linkType = data.optInt("hasNewFeed");
                        if (momentListener != null) {
                            momentListener.onMomentChanged(info);
                        }
                    }
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * A non-empty string in data becomes the fragment's title; an empty one, or a failure, changes
     * nothing and shows no toast.
     */
    private void handleTwoDimension(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0 && subErrCode == 0) {
                    String key = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(key)) {
                        if (fragment != null) {
                            fragment.onTitleChanged(key);
                        }
                    }
                }
            }
        });
    }

    /**
     * On success, canChat and canAdd are stored, then the listener is notified with the
     * game-friend flag. The toast shows the server tip, or the default request-sent text when the
     * tip is empty.
     */
    private void handleAddGameFriend(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (errCode == 0 && subErrCode == 0) {
                    String message = "";
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            message = data.optString("tip");
                            if (data.has("canChat")) {
                                pageInfo.isRefreshing = data.optBoolean("canChat");
                            }
                            if (data.has("canAdd")) {
                                pageInfo.isLoadingMore = data.optBoolean("canAdd");
                            }
                        }
                    }
                    boolean flag = false;
                    RoleModel model;
                    if (fragment != null && (model = fragment.getRoleModel()) != null && model.mCanAddGameFriend) {
                        flag = true;
                    }
                    if (gameFriendListener != null) {
                        gameFriendListener.onPageInfoChangedWithFlag(pageInfo, flag);
                    }
                    TGTToast.showCenterPicToast(TextUtils.isEmpty(message) ? "游戏好友已发送申请" : message);
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Refreshes the fragment, then applies the returned flags and notifies the listener with the
     * same game-friend flag used by the add-friend handlers.
     */
    private void handleAddBlacklist(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.refreshPage();
                }
                if (errCode == 0 && subErrCode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        if (data.has("canChat")) {
                            pageInfo.isRefreshing = data.optBoolean("canChat");
                        }
                        if (data.has("canAdd")) {
                            pageInfo.isLoadingMore = data.optBoolean("canAdd");
                        }
                    }
                    boolean flag = false;
                    RoleModel model;
                    if (fragment != null && (model = fragment.getRoleModel()) != null && model.mCanAddGameFriend) {
                        flag = true;
                    }
                    if (gameFriendListener != null) {
                        gameFriendListener.onPageInfoChangedWithFlag(pageInfo, flag);
                    }
                } else {
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * On success, the new flags are stored and the relation is re-queried for the current game, or
     * for 0 when there is none. Only the failure path refreshes the fragment and shows a toast.
     */
    private void handleDelFriend(final int errCode, final int subErrCode, final String errMsg, final JSONObject jsonObject, final Object object) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0 && subErrCode == 0) {
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            if (data.has("canChat")) {
                                pageInfo.isRefreshing = data.optBoolean("canChat");
                            }
                            if (data.has("canAdd")) {
                                pageInfo.isLoadingMore = data.optBoolean("canAdd");
                            }
                        }
                    }

                    int currentGameId = AccountMgr.getInstance().getCurrentGameInfo() != null
                            ? AccountMgr.getInstance().getCurrentGameInfo().f_gameId : 0;
                    model.refreshRelation(currentGameId, pageInfo);

                } else {
                    if (fragment != null) {
                        fragment.refreshPage();
                    }
                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Both empty-view methods only forward to the fragment when one is still attached.
     */
    public void showEmptyView() {
        if (fragment != null) {
            fragment.onPageReady();
        }
    }

    public void hideEmptyView() {
        if (fragment != null) {
            fragment.onPageHidden();
        }
    }

}
