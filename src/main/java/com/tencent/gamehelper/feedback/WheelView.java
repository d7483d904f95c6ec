package com.tencent.gamehelper.feedback;

public class WheelView {
}
