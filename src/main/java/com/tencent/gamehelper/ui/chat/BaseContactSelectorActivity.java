/*
 * Base screen for picking chat contacts: a searchable member list, a horizontal strip of chosen
 * contacts, and Cancel and Confirm buttons in the title bar. Subclasses supply the rows through
 * fetchMembers, plus the chat id, preselected ids, title and empty-tip text, and decide what
 * Confirm does. Selection events from ContactSelectAdapter's listener go into selectedMap.
 * refreshSelection copies selectedMap into selectedList for the strip and uses its size to label
 * and enable Confirm. Each search-text change clears members and calls fetchMembers again. With
 * paging on, an idle scroll while hasMore is set and no load is running increments pageIndex and
 * fetches again.
 */
package com.tencent.gamehelper.ui.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.adapter.ContactSelectAdapter;
import com.tencent.gamehelper.ui.adapter.SelectedAdapter;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.LoadingFooterView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseContactSelectorActivity extends BaseActivity implements View.OnClickListener {

    protected EditText searchInput;
    protected ListView memberListView;
    protected HorizontalListView selectedListView;
    protected TextView leftButton;
    protected TextView confirmButton;
    protected View dataView;
    protected View emptyView;

    /**
     * Backing list handed to memberAdapter; rows added here show after notifyMembersChanged.
     */
    protected List<Object> members = new ArrayList<>();
    protected Role currentRole;
    protected long myselfUserId;
    protected ContactSelectAdapter memberAdapter;

    /**
     * Keyed by user id, so selecting the same contact twice keeps one entry; insertion order sets
     * the order of chips in the strip.
     */
    protected LinkedHashMap<Long, Object> selectedMap = new LinkedHashMap<>();
    /**
     * Copy of selectedMap's values that selectedAdapter renders; rebuilt on every
     * refreshSelection.
     */
    protected List<Object> selectedList = new ArrayList<>();
    protected List<Long> selectedIds = new ArrayList<>();
    protected SelectedAdapter selectedAdapter;
    /**
     * Upper bound in pixels for the strip's width, set once in initViews.
     */
    private int maxSelectedWidth;

    /**
     * hasMore and loading are read by scrollListener but never set in this class, so subclasses
     * control when another page may load.
     */
    protected int pageIndex;
    protected boolean hasMore;
    protected boolean loading;
    protected View loadingFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoke_group_chat);

        // Views and adapters are built before the first fetch so rows added by fetchMembers have
        // an adapter to show them.
        initViews();
        reload();
        updateEmptyState();
    }

    protected void initViews() {
        searchInput = findViewById(R.id.edit_text);
        memberListView = findViewById(R.id.lv_friends);
        selectedListView = findViewById(R.id.hlv_friends);
        leftButton = findViewById(R.id.function_left);
        confirmButton = findViewById(R.id.funcation);
        dataView = findViewById(R.id.ll_data_view);
        emptyView = findViewById(R.id.empty_view);

        // getDimension returns pixels, which is why both buttons set their size with
        // COMPLEX_UNIT_PX; the int cast drops any fraction.
        int textSize = (int) getResources().getDimension(R.dimen.textsize_22px);
        findViewById(R.id.back).setVisibility(View.GONE);

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(R.string.confirm));
        // Confirm stays disabled until refreshSelection sees at least one selected contact.
        confirmButton.setEnabled(false);

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        leftButton.setText(getString(R.string.cancel));
        leftButton.setOnClickListener(this);

        searchInput.addTextChangedListener(textWatcher);

        // The adapter shares the members list and gets the chat id and the selection cap; ids from
        // getInitialSelectedIds are passed to it before any rows load.
        memberAdapter = new ContactSelectAdapter(this, members, getChatId(), getMaxSelectCount());
        memberAdapter.addExistingMemberIds(getInitialSelectedIds());
        memberAdapter.setSelectionListener(selectListener);
        memberListView.setAdapter(memberAdapter);

        // This local view shadows the emptyView field; ListView shows its empty view only while it
        // sits in the layout, so it is also added to the list's parent.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_search_member_empty, null);
        memberListView.setEmptyView(emptyView);
        ((ViewGroup) memberListView.getParent()).addView(emptyView);

        // The footer and scroll listener are attached only when a subclass enables paging;
        // otherwise loadingFooter stays null.
        if (supportsPaging()) {
            loadingFooter = new LoadingFooterView(getApplicationContext());
            loadingFooter.setVisibility(View.GONE);
            memberListView.addFooterView(loadingFooter);
            memberListView.setOnScrollListener(scrollListener);
        }

        selectedListView.setDividerWidth(DisplayUtil.dp2px(getApplicationContext(), 5));
        selectedAdapter = new SelectedAdapter(getApplicationContext(), selectedList);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chip's contact object is stored under the R.id.contact tag; unselecting goes
                // through memberAdapter rather than editing selectedMap directly.
                Object tag = view.getTag(R.id.contact);
                if (memberAdapter != null) {
                    memberAdapter.unselect(tag);
                }
            }
        });

        int screenWidth = DeviceInfo.getInstance().getScreenSize()[0];
        // For example, a 1080px screen at density 3 gives 1080 - 345 = 735px.
        maxSelectedWidth = screenWidth - DisplayUtil.dp2px(getApplicationContext(), 115);
        adjustSelectedWidth();

        // Concatenating with "" makes a null title show as the text "null" instead of passing
        // null.
        setTitle("" + getTitleText());
    }

    protected void reload() {
        resetData();
        fetchMembers();
    }

    /**
     * Clears loaded rows and re-reads the current role and user id; selectedMap is untouched, so
     * selections survive a new search.
     */
    protected void resetData() {
        members.clear();
        selectedIds.clear();
        currentRole = AccountMgr.getInstance().getCurrentRole();
        myselfUserId = AccountMgr.getInstance().getMyselfUserId();
    }

    /**
     * Called by reload and, when paging, again after pageIndex is incremented; implementations add
     * rows to members.
     */
    protected abstract void fetchMembers();

    protected abstract List<Long> getInitialSelectedIds();

    protected abstract long getChatId();

    protected abstract String getTitleText();

    protected abstract String getEmptyTipText();

    protected void updateEmptyState() {
        if (members.size() >= 0) {
            dataView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        dataView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        TextView emptyTip = emptyView.findViewById(R.id.tv_empty_tip);
        emptyTip.setGravity(Gravity.CENTER);
        emptyTip.setText("" + getEmptyTipText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcation: {
                onConfirm();
                break;
            }
            case R.id.function_left: {
                onCancel();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The strip's click handler checks memberAdapter for null, so a tap arriving after destroy
        // does nothing.
        memberAdapter = null;
        selectedAdapter = null;
    }

    protected abstract void onConfirm();

    protected int getMaxSelectCount() {
        // No limit by default; subclasses override to cap selections, and the value goes to
        // ContactSelectAdapter.
        return Integer.MAX_VALUE;
    }

    protected void onCancel() {
        finish();
    }

    protected boolean supportsPaging() {
        return false;
    }

    protected void onSearchTextChanged() {
        reload();
    }

    protected String getSearchText() {
        String text = searchInput.getText().toString();
        return text;
    }

    protected void notifyMembersChanged() {
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * The Confirm label gets the count appended, e.g. three selections show the confirm string
     * followed by "(3)"; snapRight scrolls the strip toward the newest chip.
     */
    protected void refreshSelection(boolean snapRight) {
        selectedList.clear();
        selectedList.addAll(selectedMap.values());
        selectedAdapter.notifyDataSetChanged();
        String confirmText = getString(R.string.confirm);
        if (selectedList.size() > 0) {
            confirmText += "(" + selectedList.size() + ")";
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(confirmText);
        if (snapRight && selectedList.size() > 0) {
            // The offset grows with both the count and the strip width, e.g. 3 chips in a 600px
            // strip scrolls to 1800.
            int snapX = selectedList.size() * selectedListView.getWidth();
            selectedListView.scrollTo(snapX);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit reloads the list with the new search text.
            onSearchTextChanged();
        }
    };

    private ContactSelectAdapter.SelectionListener selectListener = new ContactSelectAdapter.SelectionListener() {
        @Override
        public void select(Object data, boolean selected, boolean snapRight) {
            // Only Contact and AppContact carry a user id; any other type, or an id of 0 or less,
            // is ignored and the strip is not refreshed.
            long userId = 0;
            if (data instanceof Contact) {
                userId = ((Contact) data).f_userId;
            } else if (data instanceof AppContact) {
                userId = ((AppContact) data).f_userId;
            }
            if (userId > 0) {
                if (selected) {
                    selectedMap.put(userId, data);
                } else {
                    selectedMap.remove(userId);
                }
                refreshSelection(snapRight);
                adjustSelectedWidth();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only when scrolling stops, more pages remain and no fetch is
            // running.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && hasMore && !loading) {
                pageIndex++;
                loadingFooter.setVisibility(View.VISIBLE);
                fetchMembers();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Sums the natural widths of all chips plus padding and dividers, capped at maxSelectedWidth,
     * so the strip grows with its content up to the limit. Example: three 100px chips, 10px
     * padding on each side and 15px dividers give 300 + 20 + 2*15 = 350.
     */
    protected void adjustSelectedWidth() {
        int totalWidth = 0;
        int count = selectedAdapter.getCount();
        for (int i = 0; i < count; ++i) {
            View view = selectedAdapter.getView(i, null, selectedListView);
            // measure(0, 0) passes UNSPECIFIED specs, so each chip reports its natural width.
            view.measure(0, 0);
            totalWidth += view.getMeasuredWidth();
        }
        totalWidth += selectedListView.getPaddingLeft() + selectedListView.getPaddingRight()
                + (count - 1) * selectedListView.getDividerWidth();
        if (totalWidth > maxSelectedWidth) {
            totalWidth = maxSelectedWidth;
        }
        ViewGroup.LayoutParams layoutParams = selectedListView.getLayoutParams();
        layoutParams.width = totalWidth;
        selectedListView.setLayoutParams(layoutParams);
    }
}
