/*
 * Asks the user to confirm a sex choice and passes the OK or Cancel tap to a SexConfirmListener.
 * It shows a male or female icon and label for sex 1 or 2. It also shows either a description that
 * includes a count, or a different footer when the count is zero or less. setSexInfo supplies sex,
 * count and listener before showing. sex and count are saved in onSaveInstanceState and read back
 * in onCreateDialog, but the listener is not saved, so a recreated dialog calls no one.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class DialogConfirmSex extends DialogFragment {

    /**
     * Both callbacks receive this fragment itself.
     */
    public interface SexConfirmListener {
        public void onConfirm(DialogFragment dialog);
        public void onCancel(DialogFragment dialog);
    }

    private SexConfirmListener listener;

    /**
     * Must be called before the dialog is shown. The button handlers skip the listener when it is
     * not set, such as after the dialog is recreated.
     */
    public void setSexInfo(int sex, int count, SexConfirmListener listener) {
        this.sex = sex;
        this.count = count;
        this.listener = listener;
    }

    private int sex;
    private int count;

    /**
     * Set in onAttach and used as the theme base and the inflater source in onCreateDialog, which
     * the fragment lifecycle runs after attach.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved values take priority; each key falls back to the field's current value when it is
        // missing.
        if (savedInstanceState != null) {
            sex = savedInstanceState.getInt("sex", sex);
            count = savedInstanceState.getInt("count", count);
        }
        // Colours the whole OK label red through a span covering every character.
        Spannable okSpan = new SpannableString(getResources().getString(R.string.ok));
        okSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, okSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mActivity, R.style.AppBaseTheme));

        // Get the layout inflater
        LayoutInflater inflater = mActivity.getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View contentView = inflater.inflate(R.layout.dialog_confirm_sex, null);

        TextView descView = (TextView) contentView.findViewById(R.id.desc);
        ImageView gameIcon = (ImageView) contentView.findViewById(R.id.sex_id);
        TextView tv = (TextView) contentView.findViewById(R.id.sex_text);

        builder.setView(contentView)
               // Add action buttons
               .setPositiveButton(okSpan, new DialogInterface.OnClickListener() {
                   @Override
                    public void onClick(DialogInterface dialog, int id) {
                       if (listener != null) {
                           listener.onConfirm(DialogConfirmSex.this);
                       }
                   }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       if (listener != null) {
                           listener.onCancel(DialogConfirmSex.this);
                       }
                   }
               });

        // A positive count is wrapped in a red span, formatted into the sex_confirm1 string, and
        // the result is parsed as HTML.
        if (count > 0) {
            count = count > 0 ? count : 0;   //如果count小于0，显示0
            Spannable countSpan = new SpannableString(String.valueOf(count));
            countSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String desc = String.format(getResources().getString(R.string.sex_confirm1), countSpan);
            descView.setText(Html.fromHtml(desc));
        } else {
            descView.setText("");
            (contentView.findViewById(R.id.confirm_sex_layout)).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.confirm_footer)).setText(getResources().getString(R.string.sex_confirm3));
        }

        // Sex 1 shows the male icon and label, and sex 2 the female ones. Any other value leaves
        // the layout's defaults.
        if (sex == 1) {
            gameIcon.setImageResource(R.drawable.contact_male);
            String text = getResources().getString(R.string.sex_text, "男");
            tv.setText(text);
        } else if (sex == 2) {
            gameIcon.setImageResource(R.drawable.contact_female);
            String text = getResources().getString(R.string.sex_text, "女");
            tv.setText(text);
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves sex and count so onCreateDialog can restore them after recreation.
        outState.putInt("sex", sex);
        outState.putInt("count", count);
    }


}
