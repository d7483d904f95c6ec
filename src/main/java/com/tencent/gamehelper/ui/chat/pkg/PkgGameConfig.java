package com.tencent.gamehelper.ui.chat.pkg;

/**
 * The red-packet limits of one game. Amounts are in money (yuan); rate is how many units of the
 * game's currency one yuan buys, so a packet of money m shows as m * rate units.
 */
public class PkgGameConfig {
    public String currencyName = "点券";
    public float rate = 10;
    /** How many packets a group packet may be split into. */
    public int minCount = 1;
    public int maxCount = 100;
    /** Bounds of the whole sum sent. */
    public float minTotal = 1;
    public float maxTotal = 2000;
    /** Bounds of one packet. */
    public float minSingle = 0.1f;
    public float maxSingle = 200;
    /** The goods the payment buys. */
    public String productId = "pkg_ticket";
}
