package com.tencent.gamehelper.view;

public class BannedChatItemView {
}
