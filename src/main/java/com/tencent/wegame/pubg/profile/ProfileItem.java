package com.tencent.wegame.pubg.profile;

/**
 * One tab of the profile screen: its type, its title and the category (weapon, armor,
 * accessories, decoration, props) whose list it shows.
 */
public class ProfileItem {
    public int type;
    public String title;
    public String category;
}
