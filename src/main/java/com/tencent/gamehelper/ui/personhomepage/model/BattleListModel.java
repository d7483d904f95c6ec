package com.tencent.gamehelper.ui.personhomepage.model;

/**
 * The battle-list part of a home page, released with the page. It holds nothing of its own yet:
 * the list's data lives in the presenter that creates it.
 */
public class BattleListModel {

    public void release() {
    }
}
