package com.tencent.gamehelper.utils;

public interface ResultCallback {
}
