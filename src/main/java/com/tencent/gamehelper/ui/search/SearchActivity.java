/*
 * Drives a combined search screen. Text typed into the search box waits one second and is then
 * sent as one server query, and up to 3 matching local contacts are gathered beforehand and merged
 * with the server rows. While the box is empty, a history list is shown instead of the results
 * list; it is backed by the searchKeys list shared with SearchHistoryExAdapter. A single searching
 * flag is set in search and cleared in the network callback on the UI thread, and it keeps a
 * second query from starting while one is in flight. results and searchItems are rebuilt for each
 * query.
 */
package com.tencent.gamehelper.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SearchResultsScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.SearchKeyStorage;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "searchdev|" + SearchActivity.class.getSimpleName();

    @ViewInject(viewId = R.id.et_search)
    private EditText searchInput;

    @ViewInject(viewId = R.id.iv_clean)
    private ImageView cleanButton;

    @ViewInject(viewId = R.id.tv_finish)
    private TextView finishButton;

    @ViewInject(viewId = R.id.middle_frame)
    private View middleFrame;

    @ViewInject(viewId = R.id.history_list_view)
    private ListView historyListView;

    @ViewInject(viewId = R.id.content_list_view)
    private ListView contentListView;

    /**
     * Holds searchKeys itself, so refreshSimilarKeys refills the rows by changing that list and
     * then notifying this adapter.
     */
    private SearchHistoryExAdapter historyAdapter;
    private List<SearchKey> searchKeys = new ArrayList<>();
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit refreshes the history rows for the new text, including the setText calls
            // from the history and clear handlers.
            refreshSimilarKeys();
            // An empty box shows history at once. Any other text restarts a 1000 ms timer, so
            // typing 'abc' quickly runs one search for 'abc' one second after the last key, not
            // three.
            if (editable.length() == 0) {
                showHistoryList();
            } else {
                searchInput.removeCallbacks(searchRunnable);
                searchInput.postDelayed(searchRunnable, 1000);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The search key runs the pending search at once instead of waiting out the delay, but
            // only while the soft keyboard is showing. The action is consumed either way, so the
            // IME does no default handling for it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (KeyboardUtil.isKeyboardVisible(searchInput)) {
                    searchInput.removeCallbacks(searchRunnable);
                    searchInput.post(searchRunnable);
                    KeyboardUtil.hideSoftInput(searchInput);
                }
                return true;
            }
            return false;
        }
    };

    private SearchHistoryExAdapter.OnHistoryActionListener historyClickListener = new SearchHistoryExAdapter.OnHistoryActionListener() {
        @Override
        public void onHistoryKeyClicked(String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            GameStatReporter.reportHistoryClick();
            // setText fires the text watcher, which schedules the actual search one second later,
            // while the content list is shown right away.
            searchInput.setText(key);
            searchInput.setSelection(key.length());
            showContentList();
        }

        @Override
        public void onHistoryCleared() {
            // Re-reads matching keys after the clear so the list shows what is left.
            refreshSimilarKeys();
            showHistoryList();
        }
    };

    private QuickSearchFooterView quickSearchFooter;

    private QuickSearchFooterView.OnQuickSearchListener quickSearchListener = new QuickSearchFooterView.OnQuickSearchListener() {
        @Override
        public void onQuickSearchClick(String type, String key) {
            GameStatReporter.reportQuickSearch(type);
            ChildSearchActivity.start(getBaseContext(), type, key);
        }
    };

    private TipsViewHelper tipsController;
    private SearchResultAdapter contentAdapter;
    private LoadingFooterView loadingFooter;
    private List<Object> results;
    private List<Object> searchItems;


    /**
     * True from the moment search sends a request until its callback runs on the UI thread.
     * searchRunnable does nothing while it is set, so a search requested in that time is dropped
     * rather than queued.
     */
    private boolean searching;

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                String key = searchInput.getText().toString();
                // A box that is empty when the timer fires, for example because it was cleared
                // during the delay, only refreshes the tips.
                if (TextUtils.isEmpty(key)) {
                    updateTips();
                } else {
                    search(key);
                }
            }
        }
    };

    /**
     * 1 is the default; it requests the news layout and puts local matches after server rows. 2
     * puts local matches first. Any other value requests the stranger layout and leaves local
     * matches out.
     */
    private int enterFrom;

    public static void start(Context context, int enterFrom) {
        if (context == null) {
            return;
        }
        TLog.d(TAG, "enterFrom =" + enterFrom);
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("intent_enter_from", enterFrom);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binds the @ViewInject fields, which initViews uses, so this has to come first.
        ViewInjector.of(this).injectViews();
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        initFromIntent();
        initViews();

        // Fills the history list for the current text once the adapter exists.
        refreshSimilarKeys();
    }

    @Override
    protected void onDestroy() {
        contentAdapter.unregister();
        super.onDestroy();
    }

    private void initFromIntent() {
        if (getIntent() == null) {
            finish();
        } else {
            // Defaults to 1 when the extra is absent. The result lists are created only here, and
            // search, clearResults and updateTips use them without null checks.
            enterFrom = getIntent().getIntExtra("intent_enter_from", 1);
            results = new ArrayList<>();
            searchItems = new ArrayList<>();
        }
    }

    private void initViews() {
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);

        quickSearchFooter = new QuickSearchFooterView(this.getBaseContext());
        quickSearchFooter.setListener(quickSearchListener);
        // Quick-search entries sit below the history rows as a footer of the history list.
        historyListView.addFooterView(quickSearchFooter);
        historyAdapter = new SearchHistoryExAdapter(this.getApplicationContext(),
                SearchHistoryExAdapter.HISTORY_TYPE.HISTORY_TYPE_ALL, searchKeys);
        historyAdapter.setListener(historyClickListener);
        historyListView.setAdapter(historyAdapter);

        tipsController = new TipsViewHelper(this.getApplicationContext(), (LinearLayout) findViewById(R.id.tips_view),
                middleFrame);

        loadingFooter = new LoadingFooterView(getApplicationContext());
        loadingFooter.setVisibility(View.GONE);


        // The loading footer starts hidden. It is added before setAdapter, which ListView on older
        // Android versions requires.
        contentListView.addFooterView(loadingFooter);
        contentAdapter = new SearchResultAdapter(this, SearchHistoryExAdapter.HISTORY_TYPE.HISTORY_TYPE_ALL);
        contentListView.setAdapter(contentAdapter);

        contentAdapter.setListener(new SearchResultAdapter.SearchListener() {
            @Override
            public void onMoreClick(String type, String key) {
                GameStatReporter.reportMoreClick();
                String searchKey = searchInput.getText().toString();

                ChildSearchActivity.start(getBaseContext(), type, key, searchKey);
            }

            @Override
            public void onReport(String type, String key) {
                // Store the key in the search history
                if (!TextUtils.isEmpty(key)) {
                    GameStatReporter.reportSearchKeySaved();
                    // Saves the key with the current time and the current game id, or 0 when there
                    // is no game, through addOrUpdate.
                    SearchKey k = new SearchKey();
                    k.f_key = key;
                    k.f_searchTime = System.currentTimeMillis();
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    k.f_gameId = gameItem != null ? gameItem.f_gameId : 0;
                    SearchKeyStorage.getInstance().addOrUpdate(k);
                }
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher, which refreshes history and shows the
                // history list. The remaining calls empty both result lists and hand the adapter
                // an empty key with no rows.
                searchInput.setText("");
                clearResults();
                contentAdapter.setItems("", results);
                refreshSimilarKeys();
                showHistoryList();
                updateTips(); // Clear the tip text when contents empty
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 finish();
            }
        });

    }

    /**
     * INVISIBLE rather than GONE keeps each list's layout space. The checks in both methods skip
     * the call when the state already matches.
     */
    private void showHistoryList() {
        if (contentListView.getVisibility() != View.INVISIBLE) {
            contentListView.setVisibility(View.INVISIBLE);
        }
        if (historyListView.getVisibility() != View.VISIBLE) {
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    private void showContentList() {
        if (contentListView.getVisibility() != View.VISIBLE) {
            contentListView.setVisibility(View.VISIBLE);
        }
        if (historyListView.getVisibility() != View.INVISIBLE) {
            historyListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the history rows in place. It clears searchKeys, including any searching or clear
     * marker rows, then asks SearchKeyManager for keys similar to the box text for the current
     * game (id 0 without one), passing 3. The adapter's notifyDataSetChanged then appends the
     * clear row when the first key has a positive id.
     */
    private void refreshSimilarKeys() {
        searchKeys.clear();
        String key = searchInput.getText().toString();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<SearchKey> similar = SearchKeyManager.getInstance().getSimilarKeys(key, 3,
                gameItem != null ? gameItem.f_gameId : 0);
        if (similar != null && similar.size() > 0) {
            searchKeys.addAll(similar);
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down below the bottom edge of the search box hides the keyboard. For example,
        // with the box's top at window y 100 and height 80, a touch at y 200 hides it and one at y
        // 150 does not. The event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final float y = ev.getY();
            int[] location = new int[2];
            searchInput.getLocationInWindow(location);
            if (y > (location[1] + searchInput.getHeight())) {
                if (KeyboardUtil.isKeyboardVisible(searchInput)) {
                    KeyboardUtil.hideSoftInput(searchInput);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Collects up to 3 local matches (friends, app friends, SNS friends, small groups) in that order
    private void loadLocalMatches(String keyword) {
        // Without a current role nothing is added to searchItems, so only server rows are shown.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            TLog.e(TAG, "role is null, return");
            return;
        }

        List<Object> targetList = new ArrayList<>();
        int count = 0;
        // count sums every match from the sources queried so far, while targetList keeps at most
        // _total of them; a count above 3 sets showMore on the header. For example, 2 friends and
        // 5 app friends give the rows friend, friend, app friend, with count 7 and showMore true.
        // Sources after the one that fills the three slots are never queried, so 3 friends alone
        // give count 3 and showMore false.
        int _total = 3;

        //     1. Search for friends
        List<Contact> itemList = ContactManager.getInstance().getFriendsByRole(role, keyword);
        if (!CollectionUtils.isEmpty(itemList)) {
            count += itemList.size();
            for (int i = 0; i < itemList.size() && i < _total; i++) {
                targetList.add(itemList.get(i));
            }
        }
        // Each exit appends one ColumnItem header of type stranger, then the collected rows, to
        // searchItems. mergeResults places them later.
        if (targetList.size() == _total) {// The first 3 are enough
                ColumnItem columnItem = new ColumnItem();
                columnItem.title = "\u597d\u53cb/\u7fa4";
                columnItem.type = "stranger";
                columnItem.desc = "\u641c\u7d22\u60f3\u8981\u4e86\u89e3\u7684\u5185\u5bb9";
                columnItem.showMore = (count > 3);
                searchItems.add(columnItem);
                searchItems.addAll(targetList);
                return;
        }

        // remaining is the number of free slots, so each later source can add at most that many
        // rows.
        int remaining = _total - targetList.size();
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        //     2. Search for app friends
        List<AppContact> appFriends = mySelfContact == null ? null :
            AppContactManager.getInstance().getAppFriendsByUserId(mySelfContact.f_userId,keyword);
            if (!CollectionUtils.isEmpty(appFriends)) {
                count += appFriends.size();
                for (int i = 0; i < appFriends.size() && i < remaining; i++) {
                    targetList.add(appFriends.get(i));
                }
            }
            if (targetList.size() == _total) {
                ColumnItem columnItem = new ColumnItem();
                columnItem.title = "\u597d\u53cb/\u7fa4";
                columnItem.type = "stranger";
                columnItem.desc = "\u641c\u7d22\u60f3\u8981\u4e86\u89e3\u7684\u5185\u5bb9";
                columnItem.showMore = (count > 3);
                searchItems.add(columnItem);
                searchItems.addAll(targetList);
                return ;
            }



        remaining = _total - targetList.size();
//            3. Search for SNS friends
        List<Contact> snsFriendList = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(role, keyword);
            if (!CollectionUtils.isEmpty(snsFriendList)) {
                count += snsFriendList.size();
                for (int i = 0; i < snsFriendList.size() && i < remaining; i++) {
                    targetList.add(snsFriendList.get(i));
                }
            }
            if (targetList.size() == _total) {
                ColumnItem columnItem = new ColumnItem();
                columnItem.title = "\u597d\u53cb/\u7fa4";
                columnItem.type = "stranger";
                columnItem.desc = "\u641c\u7d22\u60f3\u8981\u4e86\u89e3\u7684\u5185\u5bb9";
                columnItem.showMore = (count > 3);
                searchItems.add(columnItem);
                searchItems.addAll(targetList);
            return;
        }


        remaining = _total - targetList.size();

            // 4. Search for small groups

        List<Contact>groupList = ContactManager.getInstance().getSmallGroupByRole(role,keyword);
            if (!CollectionUtils.isEmpty(groupList)) {
                count += groupList.size();
                for (int i = 0; i < groupList.size() && i < remaining; i++) {
                    targetList.add(groupList.get(i));
                }
            }

            // After the last source a header is added for any non-empty list, even one with fewer
            // than 3 rows. With no matches at all nothing is added.
            if (!targetList.isEmpty()) {
                ColumnItem columnItem = new ColumnItem();
                columnItem.title = "\u597d\u53cb/\u7fa4";
                columnItem.type = "stranger";
                columnItem.desc = "\u641c\u7d22\u60f3\u8981\u4e86\u89e3\u7684\u5185\u5bb9";
                columnItem.showMore = (count > 3);
                searchItems.add(columnItem);
                searchItems.addAll(targetList);
                return;
            }
        }

    private void search(String key) {
        // Local matches are collected before the request, so they are ready when the response is
        // parsed.
        clearResults();
        loadLocalMatches(key);
        searching = true;
        // While the request is pending the box stops taking focus and the history list shows a
        // searching row. The callback undoes both.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        historyAdapter.showSearchingItem();
        tipsController.showLoading();
        // enterFrom 1 requests the news layout; any other value requests stranger.
        String layout = (enterFrom == 1) ? "news" : "stranger";
        SearchResultsScene searchScene = new SearchResultsScene(key, layout);
        TLog.d(TAG, "SearchGetResultScene request, key = " + key);
        searchScene.setListener(new NetSceneCallback() {

            @Override
            public void onNetEnd(final int rspStatus, final int rspErrorCode, final String errorMsg, final JSONObject data, final Object extra) {
                // All view and list work from the callback is posted to the UI thread, because the
                // callback may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String current = searchInput.getText().toString();

                        historyAdapter.removeSearchingItem();
                        loadingFooter.setVisibility(View.GONE);
                        searchInput.setFocusable(true);
                        searchInput.setFocusableInTouchMode(true);
                        searchInput.requestFocus();
                        searching = false;

                        // A response for a key that no longer matches the box is dropped, after
                        // the box is editable again and the next search may run.
                        if (!key.equals(current)) { // Skip old result
                            return ;
                        }

                        showContentList();
                        // Only a zero status with a zero error code is parsed. On error the local
                        // matches in searchItems are never merged, so results stay empty and
                        // updateTips shows a tip.
                        if (rspStatus == 0 && rspErrorCode == 0) {
                            TLog.d(TAG, "SearchGetResultScene rsp, data = " + data.toString());
                            parseResults(key, data);
                        } else {
                            TLog.e(TAG, "SearchGetResultScene rsp error, code =" + rspErrorCode + " msg=" + errorMsg);
                        }

                        updateTips();
                    }
                });

            }
        });
        SceneCenter.getInstance().send(searchScene);
    }

    private void clearResults() {
        results.clear();
        searchItems.clear();
    }

    private void mergeResults() {
        // Walking backwards while inserting at index 0 keeps the order: searchItems [header, a, b]
        // end up as header, a, b ahead of the server rows.
        if (enterFrom == 2) {
            // Local matches go before the server results
            for (int i = searchItems.size() - 1; i >= 0; i--) {
                results.add(0, searchItems.get(i));
            }
        } else if (enterFrom == 1) {
            // Local matches go after the server results
            results.addAll(searchItems);
        }
    }

    /**
     * Turns the response's data array into adapter rows in results. Each column object adds a
     * ColumnItem header, then rows built from its list according to its layout string. A column
     * with an unknown layout keeps its header but gets no rows. After all columns the local
     * matches are merged, and the adapter gets the key and the full list.
     */
    private synchronized void parseResults(String key, final JSONObject data) {
        JSONArray columns = data.optJSONArray("data");
        
        String layout = "";
        if (columns != null) {
            for (int m = 0; m < columns.length(); m++) {
                JSONObject columnObject = columns.optJSONObject(m);
                ColumnItem columnItem = new ColumnItem(columnObject);
                results.add(columnItem);
                
                layout = columnObject.optString("layout");
                JSONArray itemList = columnObject.optJSONArray("list");
                if ("circle".equals(layout)) {
                    if (itemList != null) {
                        for (int n = 0; n < itemList.length(); n++) {
                            SearchItemBean searchItemBean = new SearchItemBean(itemList.optJSONObject(n),layout);
                            results.add(searchItemBean);
                        }
                    }
                } else if ("group".equals(layout)) {
                    if (itemList != null) {
                        for (int n = 0; n < itemList.length(); n++) {
                            GroupItem groupItem = new GroupItem(itemList.optJSONObject(n),layout);
                            results.add(groupItem);
                        }
                    }
                } else if("news".equals(layout)){
                    if(itemList != null){
                        for(int n = 0 ; n < itemList.length() ; n++){
                            JSONObject jsonObject = itemList.optJSONObject(n);
                            // Each news entry carries its payload as a JSON string in param, which
                            // is parsed again. An entry whose param is not valid JSON is logged
                            // and skipped, and the other entries still go in.
                            String param = jsonObject.optString("param");
                            try {
                                JSONObject dataObject = new JSONObject(param);
                                SearchInfoBean searchInfoBean = new SearchInfoBean(layout);
                                String channelType = dataObject.optString("channelType");
                                searchInfoBean.title = channelType;
                                InformationBean informationBean = new InformationBean(dataObject);
                                searchInfoBean.information = informationBean;
                                results.add(searchInfoBean);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if("button".equals(layout)){
                    if(itemList != null) {
                        if(itemList.length() == 1){
                            ButtonItem buttonItem = new ButtonItem(itemList.optJSONObject(0),layout);
                            results.add(buttonItem);
                        }else { // Buttons are paired two per row
                            // Only odd n build a row, from entries n-1 and n. With 5 buttons this
                            // gives the pairs (0,1) and (2,3), and the check below adds button 4
                            // alone. An empty list adds nothing.
                            for (int n = 0; n < itemList.length(); n++) {
                                if ((n + 1) % 2 != 0) {
                                    continue;
                                }
                                ButtonItem buttonItem = new ButtonItem(itemList.optJSONObject(n - 1), itemList.optJSONObject(n), layout);
                                results.add(buttonItem);
                            }
                            if (itemList.length() % 2 == 1) { // Odd count: the last button stands alone
                                ButtonItem buttonItem = new ButtonItem(itemList.optJSONObject(itemList.length() - 1), layout);
                                results.add(buttonItem);
                            }
                        }
                    }

                } else if("stranger".equals(layout)){
                    if (itemList != null) {
                        for (int n = 0; n < itemList.length(); n++) {
                            SearchStrangerBean strangerItem = new SearchStrangerBean(itemList.optJSONObject(n),layout);
                            // A stranger row is dropped when it has no contact, or when
                            // containsUser finds its user id among the rows already in results.
                            if (strangerItem.contact == null || containsUser(strangerItem.contact.f_userId)) {
                                continue;
                            }
                            results.add(strangerItem);
                        }
                    }
                }
                else {
                    TLog.e(TAG , "server give wrong layout, layout="+layout);
                }
            }
        }

        mergeResults();
        contentAdapter.setItems(key, results);
    }

    private boolean containsUser(long userId) {
        // 0 counts as no id and never matches.
        if (userId == 0) {
            return false;
        }

        // Only Contact and AppContact entries are compared; other row types never match.
        for (int i = 0; i < results.size(); i++) {
            Object object = results.get(i);
            if (object instanceof Contact && ((Contact) object).f_userId == userId) {
                return true;
            } else if(object instanceof AppContact && ((AppContact) object).f_userId == userId){
                return true;
            }
        }

        return false;
    }

    private void updateTips() {
        // With rows present the tips are hidden. With no rows, an empty box also hides them;
        // otherwise one of two texts is shown, depending on whether NetworkUtil reports a
        // connection.
        if (results.isEmpty()) {
            String key = searchInput.getText().toString();
            if (TextUtils.isEmpty(key)) {
                tipsController.hideTips();
            } else {
                if (NetworkUtil.isNetworkAvailable(SearchActivity.this)) {
                    tipsController.showTips("\u6362\u4e2a\u5173\u952e\u5b57\u8bd5\u8bd5\uff1f");
                } else {
                    tipsController.showTips("\u65e0\u7f51\u7edc\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u8bbe\u7f6e");
                }
            }
        } else {
            tipsController.hideTips();
        }
    }

}
