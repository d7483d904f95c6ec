package com.tencent.gamehelper.feedback;

public class BaseWheelAdapter {
}
