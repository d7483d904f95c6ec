/*
 * Shows item templates in a GridView. inflate reads the column count and line spacing and wraps
 * each child node tagged Item in an ItemHolder; createView builds the grid once, and GridAdapter
 * makes each cell by creating a fresh component from the first holder.
 */
package com.tencent.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tencent.ui.layout.node.ViewNode;
import com.tencent.ui.layout.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GridComponent extends Component {
	public int numColumns;
	public int verticalSpacing;
	public List<ItemHolder> items = new ArrayList<ItemHolder>();

	@Override
	public void inflate(ViewNode node, List<Component> children) {
		super.inflate(node, children);
		// Missing attributes leave the field at 0, which is passed to the GridView as is.
		String value = node.attributes.get("numColumns");
		if (value != null) {
			numColumns = ResourceUtils.parseNumber(value);
		}
		value = node.attributes.get("lineSpace");
		if (value != null) {
			verticalSpacing = ResourceUtils.parseNumber(value);
		}
		for (ViewNode child : node.children) {
			// Children with any other tag are ignored.
			if (child.tag.equals("Item")) {
				ItemHolder item = new ItemHolder(this.getContext());
				item.inflate(child);
				items.add(item);
			}
		}
	}
	public class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count is fixed at 100 whatever the number of items, and getItem and getItemId
			// carry no data.
			return 100;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// every cell is built from the first item template
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so each call builds a new component and view; at least
			// one Item child must have been parsed for get(0) to succeed.
			Component component = items.get(0).createComponent();
			View view = component.createView();
			ViewGroup.LayoutParams layoutParams = component.createGridLayoutParams();
			view.setLayoutParams(layoutParams);
			return view;
		}
		
	}
	@Override
	public View createView() {
		if(view == null){
			GridView gridView = new GridView(getContext());
			view = gridView;
			gridView.setCacheColorHint(0);
			gridView.setNumColumns(numColumns);
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setVerticalSpacing(verticalSpacing);
			
			gridView.setAdapter(new GridAdapter());
		}
		return view;
	}
}
