package com.tencent.gamehelper.task;

public class BaseTask {
}
