package com.tencent.gamehelper.entity;

/**
 * The "add a card" entry at the end of a home page card list.
 */
public class AddCardItem {
}
