package com.tencent.gamehelper.ui.personhomepage.entity;

/**
 * A row of the role picker: an account title row (isTitle) or one bound role.
 */
public class RoleItem {
    public boolean isTitle;
    public String userName;
    public String accountType;

    public long roleId;
    public String roleName;
    public String icon;
    public String areaName;
    public boolean isMainRole;
    public int job;
    public String jobIconUrl;
    public String[] roleTextArray;
}
