package com.tencent.gamehelper.view.photoview;

public class PhotoView {
}
