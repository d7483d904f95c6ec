package com.tencent.gamehelper.view.slidinguppanel;

public class SlidingUpPanelLayout {
}
