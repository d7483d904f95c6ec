package com.tencent.gamehelper.task;

public class TaskRunner {
}
