/*
 * Three public static mutable fields, defaulting to false, null and false.
 */
package com.tencent.wegame.app;

public class AppFlags {

    public static boolean enabled;

    public static String channel;

    public static boolean ready;

}
