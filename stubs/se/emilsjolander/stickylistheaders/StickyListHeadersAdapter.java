// Stand-in for the StickyListHeaders library under the shrunk member names that the app calls (the served 2.7.0 has only its full names): a list that shows each group's header above the group's first item.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** An adapter whose items fall in groups, each with a header. */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Items with the same id share a header. */
    long getHeaderId(int position);
}
