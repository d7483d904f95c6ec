/*
 * Plain pair of a name string and a value string.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

public class NameValue {
    public String name;
    public String value;
}
