package com.tencent.gamehelper.model;

/**
 * A picture to compress before upload: source path, output path, size and its position in the
 * list of picked pictures.
 */
public class CompressImg {
    public int position;
    public String srcPath;
    public String outPath;
    public int width;
    public int height;
    public boolean isGif;
}
