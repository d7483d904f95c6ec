package com.tencent.gamehelper.entity;

/**
 * A placeholder entry in a role card list that stands for "more is loading" or "add a role".
 */
public class LoadingHint {
}
