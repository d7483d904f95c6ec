package com.tencent.gamehelper.ui.moment.publish;

/** The content of one publish form: text, an image or a video, as the forms fill it. */
public class FormData {

    /** The kinds of form; value is the "type" sent for the form in the moment body. */
    public enum Form {
        COVER(0), TITLE(1), RICH_TEXT(2), IMAGE(3), OUTER_VIDEO(4);

        public final int value;

        Form(int value) {
            this.value = value;
        }
    }

    public Form type;
    public Form formType;
    public String text;
    public String imagePath;
    public String imageUrl;
    public String resourceUrl;
    public int width;
    public int height;
    public String vid;
    public String url;
    public String outerUrl;
}
