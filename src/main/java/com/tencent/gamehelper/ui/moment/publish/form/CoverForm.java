/*
 * Shows the required cover picker for a post: a label marked with a red asterisk, the chosen cover
 * image and a foreground layer over it. A tap anywhere on the form goes to the controller's
 * formActionListener.onCoverClick, which supplies the picture. showData restyles the label and
 * loads the image through the shared ImageLoader. toJson reports the cover as {"cover": imageUrl}.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverForm extends BaseForm<FormData> implements View.OnClickListener {

    private TextView addCoverText;
    private ImageView coverImage;
    private ImageView coverForeground;
    private ViewGroup coverFrame;

    public CoverForm(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindViews(PublishController it_controller) {
        super.bindViews(it_controller);
        coverFrame = (ViewGroup) findViewById(R.id.cover_frame);
        coverImage = (ImageView) findViewById(R.id.cover);
        coverForeground = (ImageView) findViewById(R.id.coverForground);
        addCoverText = (TextView) findViewById(R.id.add_cover);
        SpannableString text = new SpannableString("*");
        // The span covers index 0 to 1, which is the single "*" character, so only the asterisk
        // turns red. It is appended after the label text that comes from the layout.
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        addCoverText.append(text);

        // The listener is set on the form itself, so a tap on any child that does not handle
        // clicks opens the cover picker.
        setOnClickListener(this);
    }

    @Override
    public void showData(FormData it_data) {
        if (data == null || TextUtils.isEmpty(data.imageUrl)) {
            addCoverText.setText(context.getString(R.string.moment_cover_change));
            addCoverText.setTextColor(context.getResources().getColor(R.color.c1));
            // The switch icon is placed to the left of the label text; the three zeros leave the
            // other sides empty.
            addCoverText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.moment_cover_switch, 0, 0, 0);
            // re-add the label so it is drawn above the cover image
            coverFrame.removeView(addCoverText);
            coverFrame.addView(addCoverText);
        }
        super.showData(it_data);
        // The foreground starts out hidden on every call and is shown again only when the new data
        // carries a non-empty imageUrl, so clearing the cover also hides the overlay.
        coverForeground.setVisibility(View.INVISIBLE);
        if (it_data != null && !TextUtils.isEmpty(it_data.imageUrl)) {
            coverForeground.setVisibility(VISIBLE);
            // ImageLoader fills coverImage itself; this call does not wait for the picture to
            // arrive.
            ImageLoader.getInstance().displayImage(it_data.imageUrl, coverImage);
        }
    }

    @Override
    public JSONObject toJson() {
        // Only a null url is rejected here, so an empty string is still written out as "cover":
        // "".
        if (data == null || data.imageUrl == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cover", data.imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    @Override
    public int getFormType() {
        return FormData.Form.COVER.value;
    }

    /**
     * Reports the cover to BaseForm as a required form.
     */
    @Override
    protected boolean isOptional() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cover_form_layout;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until bindViews has supplied a controller that has a
        // formActionListener.
        if (controller != null && controller.formActionListener != null) {
            controller.formActionListener.onCoverClick();
        }
    }
}
