package com.tencent.gamehelper.utils;

public class FileUtil {
}
