package com.tencent.gamehelper.entity;

public class HomePagePlayGameInfo {
}
