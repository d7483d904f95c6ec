package com.tencent.wegame.pubg.profile;

import com.tencent.wegame.common.fragment.FragmentEx;

/**
 * Base for the profile lists: the ProfileConfig they read their URLs and names from, set before
 * subclasses' field initializers run.
 */
public class ProfileBaseFragment extends FragmentEx {
    protected ProfileConfig profileConfig = getProfileConfig();

    /** The config this page reads; another game's pages override it. */
    protected ProfileConfig getProfileConfig() {
        return createProfileArgs();
    }

    /** The main page's name for the same hook. */
    protected ProfileConfig createProfileArgs() {
        return ProfileConfig.getDefaultInstance();
    }

    /** The profile pages have no nav bar of their own by default. */
    protected void setupNavBar() {
    }
}
