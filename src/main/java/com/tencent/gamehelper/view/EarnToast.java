package com.tencent.gamehelper.view;

/**
 * What an earn toast shows: a title and a text, each with an optional colour (0xRRGGBB, or
 * 0xAARRGGBB; 0 keeps the layout's colour), and an optional picture with its size in dp.
 */
public class EarnToast {
    public String title;
    public long titleColor;
    public String content;
    public long contentColor;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
}
