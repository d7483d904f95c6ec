/*
 * Holds a post editor: a fixed cover form and title form on top, followed by image, external video
 * and text input forms appended in order. Only appended forms are tracked in the forms list, so
 * list positions trail child positions by two. moveForm keeps both orders in step, and deletion
 * removes a form from both. bindHost must come before any add call, because it binds the fixed
 * forms, gives new forms the stored host and installs the listener that routes move and delete
 * requests here.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishController;
import com.tencent.gamehelper.ui.moment.publish.form.BaseForm;
import com.tencent.gamehelper.ui.moment.publish.form.CoverForm;
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction;
import com.tencent.gamehelper.ui.moment.publish.form.ImageForm;
import com.tencent.gamehelper.ui.moment.publish.form.InputForm;
import com.tencent.gamehelper.ui.moment.publish.form.OuterVideoForm;
import com.tencent.gamehelper.ui.moment.publish.form.TitleForm;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PublishLinearLayout extends LinearLayout
{
    /**
     * Appended forms only, in display order; cover and title are reached through their own fields.
     */
    private final List<BaseForm> forms = new ArrayList<>();
    private PublishController formHost;
    private Context context;
    private TitleForm titleForm;
    private CoverForm coverForm;
    /**
     * Handed to the controller in bindHost; moves reorder in place, while deletes first ask for
     * confirmation in a dialog.
     */
    private FormFunction.FormOperationListener formListener = new FormFunction.FormOperationListener()
    {
        @Override
        public void onMoveUp(BaseForm form)
        {
            moveForm(form, true);
        }

        @Override
        public void onMoveDown(BaseForm form)
        {
            moveForm(form, false);
        }

        @Override
        public void onDelete(final BaseForm form)
        {
            // Without a host or its activity there is no fragment manager to show the dialog, so
            // the delete request is dropped.
            if (formHost != null && formHost.activity != null)
            {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setTitle(context.getString(R.string.tips));
                dialog.setContent(context.getString(R.string.delete_confirm));
                dialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The form leaves both the children and the list only after confirmation,
                        // keeping the two aligned.
                        dialog.dismiss();
                        removeView(form);
                        forms.remove(form);
                    }
                });
                dialog.show(formHost.activity.getSupportFragmentManager(), "del_form");
            }
        }
    };

    public PublishLinearLayout(Context context)
    {
        this(context, null);
    }

    public PublishLinearLayout(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PublishLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Cover, then title, take child positions 0 and 1 ahead of every appended form.
        initForms();
    }

    private void initForms()
    {
        // cover
        coverForm = new CoverForm(context);
        coverForm.setId(R.id.form_cover);
        LayoutParams coverLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(coverForm, coverLayoutParam);

        // title
        titleForm = new TitleForm(context);
        titleForm.setId(R.id.form_title);
        LayoutParams titleLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleForm, titleLayoutParam);
    }

    public void bindHost(PublishController host)
    {
        formHost = host;
        // Replaces whatever listener the controller held before.
        formHost.formOperationListener = formListener;

        // The fixed forms bind here; appended forms bind in the add methods using the stored
        // formHost.
        titleForm.bindViews(host);
        coverForm.bindViews(host);
    }

    /**
     * 添加外链视频表单到 forms 中
     * @param data
     */
    public void addOuterVideoForm(FormData data)
    {
        if(data != null){
            // The type is written into the caller's object before it is shown.
            data.formType = FormData.Form.OUTER_VIDEO;
            OuterVideoForm form = new OuterVideoForm(context);
            int itemHeight =  (int)((double) titleForm.getWidth() * 9 / 16);
            LayoutParams videoLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);

            // Each appended form gets a 10 dp gap above it, as in the other add methods.
            videoLayoutParam.topMargin = DisplayUtil.dpToPx(context, 10);
            form.setLayoutParams(videoLayoutParam);

            form.bindViews(formHost);
            form.showData(data);
            addView(form);
            forms.add(form);
            // The content listener hears about the form only after it is both shown and listed, so
            // counts taken in the callback include it.
            if (formHost!=null && formHost.contentListener != null) {
                formHost.contentListener.onContentChanged();
            }
        }

    }

    /**
     * Appends an empty text input form; unlike the other add methods it takes no data and always
     * adds.
     */
    public void addInputForm()
    {
        InputForm form = new InputForm(context);
        form.bindViews(formHost);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtil.dpToPx(context, 10);
        addView(form, layoutParams);
        forms.add(form);
        if (formHost!=null && formHost.contentListener != null) {
            formHost.contentListener.onContentChanged();
        }
    }



    public void addImageForm(FormData data)
    {
        // Null data or an empty image URL adds nothing and sends no notification.
        if(data != null && !TextUtils.isEmpty(data.imageUrl)){
            data.formType = FormData.Form.IMAGE;
            ImageForm form = new ImageForm(context);

            LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            imageLayoutParams.topMargin = DisplayUtil.dpToPx(context, 10);

            // Reads the title width, which is 0 before the first layout. At that point the
            // screen width is used instead.
            int maxWidth = titleForm.getWidth();
            if (maxWidth <= 0)
            {
                maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            }

            // Scales down to maxWidth keeping the aspect ratio, never enlarging: maxWidth 1000 and
            // a 2000x1500 image give 1000x750, while 500x300 stays as it is; the 1.0 factor makes
            // the product a double, so it cannot overflow int.
            if (data.height > 0 && data.width > 0)
            {
                int newWidth = Math.min(maxWidth, data.width);
                data.height = (int) (1.0 * newWidth * data.height / data.width);
                data.width = newWidth;
            }
            else
            {
                // With either dimension unknown, both fields of the caller's data are overwritten
                // with WRAP_CONTENT.
                data.width = LayoutParams.WRAP_CONTENT;
                data.height = LayoutParams.WRAP_CONTENT;
            }
            form.bindViews(formHost);
            form.showData(data);
            addView(form, imageLayoutParams);
            forms.add(form);
            if (formHost!=null && formHost.contentListener != null) {
                formHost.contentListener.onContentChanged();
            }
        }
    }

    public void setCoverData(FormData data)
    {
        // Null data is ignored; coverForm is created in the constructor.
        if (data != null && coverForm != null)
        {
            coverForm.showData(data);
        }
    }

    /**
     * Returns the live list, so a caller's changes affect moves, counts and hasContent.
     */
    public List<BaseForm> getForms()
    {
        return forms;
    }

    public FormData getTitleData()
    {
        return titleForm.getFormData();
    }

    public FormData getCoverData()
    {
        return coverForm.getFormData();
    }
    /**
     * 统计外链视频表单数量
     */
    public int countVideoForms()
    {
        // Compares each appended form's type code with the external video value; cover and title
        // are never counted.
        int videoCount = 0;
        for (BaseForm form : forms)
        {
            if (form.getFormType() == FormData.Form.OUTER_VIDEO.value)
            {
                videoCount++;
            }
        }
        return videoCount;
    }
    /**
     * 统计图片表单数量
     */
    public int countImageForms()
    {
        int imageCount = 0;
        for (BaseForm form : forms)
        {
            if (form.getFormType() == FormData.Form.IMAGE.value)
            {
                imageCount++;
            }
        }
        return imageCount;
    }
    /**
     * 统计表单输入的文字长度
     */
    public int countTextLength()
    {
        // Sums only InputForm text, skipping null or empty text; title text is not included, and
        // length counts UTF-16 units.
        int textLen = 0;
        for (BaseForm form : forms)
        {
            if (form instanceof InputForm)
            {
                FormData formData = ((InputForm) form).collectFormData();
                if (formData != null && !TextUtils.isEmpty(formData.text))
                {
                    textLen += formData.text.length();
                }
            }
        }
        return textLen;
    }

    public boolean hasContent()
    {
        // True when the cover has an image URL, the title has text, or any form was appended, even
        // an empty input form.
        FormData coverData = coverForm.getFormData();
        FormData titleData = titleForm.getFormData();
        return (coverData != null && !TextUtils.isEmpty(coverData.imageUrl)) ||
                (titleData != null && !TextUtils.isEmpty(titleData.text)) ||
                forms.size() > 0;

    }

    // 在表单列表和子视图中同时移动表单位置
    private void moveForm(BaseForm targetForm, boolean isUp)
    {
        // Step -1 moves a form toward the top.
        int step = isUp ? -1 : 1;
        int targetPos;
        synchronized (forms)
        {
            // Searches by identity; if the form is absent the loop ends at size, which is then
            // mapped to -1.
            for (targetPos = 0; targetPos < forms.size(); ++targetPos)
            {
                if (targetForm == forms.get(targetPos))
                {
                    break;
                }
            }
            if (targetPos >= forms.size())
            {
                targetPos = -1;
            }

            // Does nothing for an absent form, the first form moving up or the last moving down,
            // so appended forms never pass above the title.
            if (targetPos < 0 || (isUp && targetPos == 0) || (!isUp && targetPos == forms.size() - 1))
            {
                return;
            }

            // Removing and reinserting one step away swaps the form with its neighbour: [A,B] with
            // B moving up becomes [B,A].
            forms.remove(targetPos);
            forms.add(targetPos + step, targetForm);

            int count = getChildCount();
            int i;
            // The child position is looked up separately because the children also hold cover and
            // title: in [cover,title,A,B], B sits at 3 and is reinserted at 2.
            for (targetPos = -1, i = 0; i < count; ++i)
            {
                if (getChildAt(i) == targetForm)
                {
                    targetPos = i;
                    break;
                }
            }

            if (targetPos < 0 || (!isUp && targetPos == count - 1))
            {
                return;
            }

            this.removeView(targetForm);
            this.addView(targetForm, targetPos + step);
        }
    }

}
