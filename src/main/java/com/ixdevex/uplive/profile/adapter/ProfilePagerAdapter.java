package com.ixdevex.uplive.profile.adapter;

import android.support.v4.app.FragmentManager;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.main.adapter.TabPagerAdapter;

import java.util.List;

/**
 * The pages of a profile's tabs: the tab bar's pager under the name the profile uses.
 */
public class ProfilePagerAdapter extends TabPagerAdapter {

    public ProfilePagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager, fragments);
    }
}
