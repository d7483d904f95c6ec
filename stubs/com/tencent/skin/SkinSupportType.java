package com.tencent.skin;

/**
 * Stand-in for the skin SDK's SkinSupportType: which property of a view a skin resource goes to.
 */
public enum SkinSupportType {
    Background, Src, TextColor, TextDrawable, TextDrawableRight
}
