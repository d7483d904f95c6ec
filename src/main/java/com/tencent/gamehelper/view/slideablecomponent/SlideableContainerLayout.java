package com.tencent.gamehelper.view.slideablecomponent;

public class SlideableContainerLayout {
}
