package com.ixdevex.uplive.profile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdevex.uplive.base.BaseFragment;

import java.util.List;

/**
 * The pages of a profile's tabs, one fragment each, in the order given.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public ProfilePagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
