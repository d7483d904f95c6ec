/*
 * Shows a titled section of option buttons, three per row, and tracks a single selected option.
 * setOptions rebuilds the rows and wires each visible button to updateSelection, which marks one
 * button and notifies the OptionSelectListener when the index changes; selectOption does the same
 * from code. The selection itself lives on the buttons, which getSelectedIndex reads, while the
 * selectedIndex field only decides whether the listener fires.
 */
package com.tencent.wegame.game_data.overview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.util.DisplayUtil;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.game_data.R;

import java.util.ArrayList;
import java.util.List;

public class PUBGFilterWindowSectionView extends LinearLayout {

    public PUBGFilterWindowSectionView(Context context) {
        super(context);

        initViews();
    }

    public PUBGFilterWindowSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PUBGFilterWindowSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public interface OptionSelectListener {
        void onOptionSelected(int optionIndex);
    }

    /**
     * optionButtons holds three buttons per row, hidden ones included, so a list index equals an
     * option position.
     */
    private List<ViewGroup> optionRows = new ArrayList<>();
    private List<Button> optionButtons = new ArrayList<>();
    private OptionSelectListener listener;
    private int selectedIndex = -1;

    public void selectOption(int optionIndex) {
        updateSelection(optionIndex);
    }

    public int getSelectedIndex() {
        // Reads the buttons rather than selectedIndex, which setOptions leaves unchanged while
        // deselecting every button, so this returns -1 right after a reload.
        for (int i = 0; i < optionButtons.size(); i++) {
            if (optionButtons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void clearSelection() {
        for (View v : optionButtons) {
            v.setSelected(false);
        }
        // Resetting the field means the next pick of any option, even the previous one, notifies
        // the listener.
        selectedIndex = -1;
    }

    public void setOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        TextView tvSectionName = findViewById(R.id.tv_section_name);
        tvSectionName.setText(title);
    }

    public void setOptions(List<String> optionTitles) {
        // null keeps the current options; an empty list removes all rows and buttons.
        if (optionTitles == null) return;

        for (ViewGroup row : optionRows) {
            removeView(row);
        }
        // Rounds up: 7 titles give 7/3 = 2 rows, plus 1 for the remainder, so 3 rows and 9
        // buttons, two of them hidden.
        int rowsNeeded = optionTitles.size() / 3;
        if ((optionTitles.size() % 3) != 0) {
            rowsNeeded++;
        }
        List<ViewGroup> tmp = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < rowsNeeded; i++) {
            // Existing rows are reused in order and only the shortfall is inflated; rows beyond
            // rowsNeeded are dropped. They are re-added after the title view from initViews, so
            // they sit below it.
            if (i < optionRows.size()) {
                tmp.add(optionRows.get(i));
            } else {
                tmp.add((ViewGroup) inflater.inflate(R.layout.layout_filter_button_line_container, this, false));
            }
        }
        optionRows = tmp;
        for (ViewGroup row : optionRows) {
            addView(row);
        }

        int[] buttonIds = new int[]{R.id.bn_left_option, R.id.bn_middle_option, R.id.bn_right_option};

        optionButtons.clear();
        for (int i = 0; i < optionRows.size(); i++) {
            for (int j = 0; j < 3; j++) {
                Button button = optionRows.get(i).findViewById(buttonIds[j]);
                button.setSelected(false);
                optionButtons.add(button);

                final int position = i * 3 + j;
                if (position < optionTitles.size()) {
                    button.setVisibility(VISIBLE);
                    button.setText(optionTitles.get(position));
                    button.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(View view) {
                            updateSelection(position);
                        }
                    });
                } else {
                    // INVISIBLE keeps the button's space in the row, unlike GONE.
                    button.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_section_view, this);
        setOrientation(VERTICAL);
        // Keeps the section at least 76 dp tall even when it has no option rows.
        setMinimumHeight((int) DisplayUtil.dpToPx(getContext(), 76.0F));
    }

    private void updateSelection(int selectedIndex) {
        for (int i = 0; i < optionButtons.size(); i++) {
            // Any index outside the buttons, such as -1, deselects all of them.
            optionButtons.get(i).setSelected(i == selectedIndex);
        }
        // The listener fires before the field is updated and only for a different index, so
        // re-tapping the selected option changes nothing.
        if (listener != null && this.selectedIndex != selectedIndex) {
            listener.onOptionSelected(selectedIndex);
        }
        this.selectedIndex = selectedIndex;

    }
}
