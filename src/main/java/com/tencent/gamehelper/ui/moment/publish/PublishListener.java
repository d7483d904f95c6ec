package com.tencent.gamehelper.ui.moment.publish;

import com.tencent.gamehelper.ui.moment.MomentInputComponent;

/**
 * What the long-moment editor's host does for its forms. The forms report a cover click and an
 * input click; these hand on to choosing a cover image and focusing the input.
 */
public interface PublishListener {
    void onSelectCoverImage();

    void onAddImage();

    void onContentChanged();

    void onInputComponentFocused(MomentInputComponent inputComponent);

    void onScrollToBottom();

    default void onCoverClick() {
        onSelectCoverImage();
    }

    default void onInputClick(MomentInputComponent inputComponent) {
        onInputComponentFocused(inputComponent);
    }
}
