/*
 * The view is two lists side by side: the categories on the left, with a fixed width, and the
 * selected category's contacts in the rest. Once the view exists, friendship, contact and account
 * events are bound and the lists are loaded. Each event reloads the current role's categories on
 * the UI thread, and the bindings are dropped when the view goes. categoryAdapter,
 * expandableAdapter, categories and selectedIndex come from BaseContactFragment and are shared
 * with it.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.utils.DisplayUtil;

/**
 * The friend tab of the message page: the categories of the role's friends beside the contacts of
 * the selected one, as BaseContactFragment lays them out, reloaded when friends are stored.
 */
public class FriendContactFragment extends BaseContactFragment implements EventListener {
    private EventBinder eventBinder;

    /**
     * The category source is set in the constructor, so it is ready before any view or reload.
     */
    public FriendContactFragment() {
        categoryAdapters = new FriendContactManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        ListView categoryList = new ListView(inflater.getContext());
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new index is stored, then both lists are redrawn from it.
                selectedIndex = position;
                categoryAdapter.notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();
            }
        });
        // The category column is 100 converted by DisplayUtil.dp2px. The contact list has width 0
        // and weight 3, so it takes the rest of the row.
        root.addView(categoryList, new LinearLayout.LayoutParams(DisplayUtil.dp2px(inflater.getContext(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
        ListView contactList = new ListView(inflater.getContext());
        contactList.setAdapter(expandableAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no item are ignored; the others go to the base onItemClick.
                Object item = expandableAdapter.getItem(position);
                if (item != null) {
                    FriendContactFragment.this.onItemClick(item);
                }
            }
        });
        root.addView(contactList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh binder is made for each view, so each reload is tied to the view that exists
        // now.
        eventBinder = new EventBinder();
        eventBinder.bind(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventBinder.bind(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventBinder.bind(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        eventBinder.bind(EventId.ON_STG_CONTACT_MOD, this);
        eventBinder.bind(EventId.ON_ACCOUNT_SWITCH, this);
        reload();
    }

    /**
     * Takes the current role and reloads its categories. The selection goes back to 0 when it now
     * points past the end, e.g. index 3 with two categories.
     */
    private void reload() {
        categoryAdapters.setRole(AccountMgr.getInstance().getCurrentRole());
        categories = categoryAdapters.getCategories();
        if (selectedIndex >= categories.size()) {
            selectedIndex = 0;
        }
        categoryAdapter.notifyDataSetChanged();
        expandableAdapter.notifyDataSetChanged();
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        // The reload runs on the UI thread. It is skipped when the fragment has no activity or no
        // view, as after onDestroyView.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        reload();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding here stops reloads for a view that is gone. onViewCreated binds a new set when
        // the view is made again.
        eventBinder.unbindAll();
        super.onDestroyView();
    }
}
