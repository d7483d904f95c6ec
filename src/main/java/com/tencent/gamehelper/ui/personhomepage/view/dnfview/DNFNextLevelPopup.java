/*
 * Shows a full-screen dimmed popup about reaching the next level. It holds a title, a line that
 * shows either a grade text or a numeric value, and a list of sections, each showing a section
 * name and a name. The constructor does all setup, building the window and binding the content, so
 * callers only call show and dismiss. An empty section list builds nothing, and both calls then do
 * nothing. Tapping the backdrop or the OK button dismisses the popup, and the list rows come from
 * the inner SectionAdapter.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.List;

public class DNFNextLevelPopup {
    private static final String TAG = "devuser|" + DNFNextLevelPopup.class.getSimpleName();

    private ViewGroup parentView;
    private PopupWindow popupWindow;
    /**
     * Kept for the adapter, which uses it to inflate rows; the list header is inflated with it
     * too.
     */
    private Context context;

    private ListView sectionList;

    private SectionAdapter adapter;

    public DNFNextLevelPopup(Context context, ViewGroup parent, String name, int value, String gradeText, List<DNFCombatChileFragment.Section> section) {
        // The popup is abandoned here and popupWindow stays null.
        if (CollectionUtils.isEmpty(section)) {
            TLog.e(TAG, "section is empty");
            return;
        }
        TLog.d(TAG, "next level popu window, name="+ name + " value ="+value + " wording="+gradeText + " sectionSize="+section.size() );

        this.context = context;
        parentView = parent;
        // Inflated against the parent to get layout params but not attached to it; initPopup adds
        // it to the backdrop.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dnf_next_level_pop, parent, false);
        initPopup(context, contentView);
        bindContent(contentView, name, value, gradeText, section);
    }

    private void initPopup(Context context, View contentView) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.popup_dnf_equip, null);
        // An alpha of 0x4D gives roughly 30% opaque black behind the content.
        rootView.setBackgroundColor(0x4D000000);
        rootView.addView(contentView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set so the window processes outside touches. The empty
        // BitmapDrawable draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


    }

    private void bindContent(View contentView, String name, int value, String gradeText, List<DNFCombatChileFragment.Section> section) {
        TextView title = (TextView) contentView.findViewById(R.id.tv_level_des);
        title.setText(name);

        TextView levelPre = (TextView) contentView.findViewById(R.id.tv_level_pre);
        TextView levelLeft = (TextView) contentView.findViewById(R.id.tv_level_left);
        TextView levelTail = (TextView) contentView.findViewById(R.id.tv_level_tail);

        // A value of 0 shows only the grade text, in the first slot. Any other value shows all
        // three slots with the number in the middle one, while the first and last slots keep their
        // text from the layout.
        if (value == 0) {
            levelPre.setVisibility(View.VISIBLE);
            levelLeft.setVisibility(View.GONE);
            levelTail.setVisibility(View.GONE);
            levelPre.setText(String.valueOf(gradeText));
        } else {
            levelPre.setVisibility(View.VISIBLE);
            levelLeft.setVisibility(View.VISIBLE);
            levelTail.setVisibility(View.VISIBLE);
            levelLeft.setText(String.valueOf(value));
        }


        TextView okBtn = (TextView) contentView.findViewById(R.id.tv_level_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sectionList = (ListView) contentView.findViewById(R.id.section_list);
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_dnf_next_level_pop_head, null);
        // Added before setAdapter, which ListView requires on older platform versions. The header
        // sits above the section rows.
        sectionList.addHeaderView(headView);
        adapter = new SectionAdapter(section);
        sectionList.setAdapter(adapter);

    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    class SectionAdapter extends BaseAdapter {
        private List<DNFCombatChileFragment.Section> sections;

        public SectionAdapter(List<DNFCombatChileFragment.Section> list) {
            // A null list becomes an empty one, so getCount returns 0 rather than failing.
            sections = list;
            if (sections == null) {
                sections = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so the ids are not stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused. The text views are looked up again on
                // every bind.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dnf_next_level_pop_item, null);
            }

            DNFCombatChileFragment.Section section = sections.get(position);
            TextView secView = (TextView) convertView.findViewById(R.id.tv_section);
            secView.setText(section.sectionName);

            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            nameView.setText(section.name);

            return convertView;
        }
    }
}
