package com.tencent.gamehelper.ui.moment.publish;

/** The content of one publish form: text, an image or a video, as the forms fill it. */
public class FormData {

    /**
     * The kinds of form; value is the "type" sent for the form in the moment body, as the page
     * reads it (ArticleForm: 1 text, 2 picture, 3 video). Cover and title are sent outside the body.
     */
    public enum Form {
        COVER(4), TITLE(5), RICH_TEXT(1), IMAGE(2), OUTER_VIDEO(3);

        public final int value;

        Form(int value) {
            this.value = value;
        }
    }

    public Form type;
    public Form formType;
    public String text;
    public String imageUrl;
    public String resourceUrl;
    public int width;
    public int height;
    public String vid;
    public String url;
    public String outerUrl;
}
