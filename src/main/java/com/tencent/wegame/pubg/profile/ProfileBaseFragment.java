package com.tencent.wegame.pubg.profile;

import com.tencent.wegame.common.fragment.FragmentEx;

/**
 * Base for the profile lists: the ProfileConfig they read their URLs and names from, set before
 * subclasses' field initializers run.
 */
public class ProfileBaseFragment extends FragmentEx {
    protected ProfileConfig profileConfig = ProfileConfig.getDefaultInstance();
}
