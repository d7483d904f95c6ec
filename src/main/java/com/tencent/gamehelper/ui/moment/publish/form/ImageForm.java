/*
 * Shows one picture inside the post body and, when width and height are known, sizes its ImageView
 * to them. It holds two addresses: imageUrl for display and resourceUrl for serialization. toJson
 * writes the form type, the uploaded address and the size.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageForm extends BaseForm<FormData> {

    private ImageView image;

    public ImageForm(@NonNull Context context) {
        super(context);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews(PublishController it_controller) {
        super.bindViews(it_controller);
        // The id is resolved through the imported android.support.design.R class, while the layout
        // id comes from the app's own R class.
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void showData(FormData it_data) {
        super.showData(it_data);
        if (it_data != null && !TextUtils.isEmpty(it_data.imageUrl)) {
            // The view is resized only when both dimensions are non-zero. For example, 720 and
            // 1280 set the view to 720 by 1280 pixels; if either is 0, the size from the layout is
            // kept.
            if (it_data.width != 0 && it_data.height != 0) {
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                if (lp == null) {
                    // A view that has no layout params yet gets new ones built directly at the
                    // picture's size.
                    lp = new ViewGroup.LayoutParams(it_data.width, it_data.height);
                } else {
                    lp.width = it_data.width;
                    lp.height = it_data.height;
                }
                image.setLayoutParams(lp);
            }
            // Nothing is loaded when imageUrl is empty, so the view keeps whatever it showed
            // before.
            ImageLoader.getInstance().displayImage(it_data.imageUrl, image);
        }
    }

    @Override
    public JSONObject toJson() {
        // Serializes the uploaded address, not the displayed local URL. A form whose picture was
        // not uploaded produces no output.
        if (data == null || TextUtils.isEmpty(data.resourceUrl)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getFormType());
            jsonObject.put("p", data.resourceUrl);
            // The leading "" makes this string concatenation rather than int addition, so width
            // 720 and height 1280 give "720x1280" and not 2000.
            jsonObject.put("s", "" + data.width + "x" + data.height);
        } catch (JSONException e) {
            // If a put fails, the object as filled so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getFormType() {
        return FormData.Form.IMAGE.value;
    }

    @Override
    protected int getLayoutId() {
        return com.tencent.gamehelper.pubgm.R.layout.image_form;
    }
}
