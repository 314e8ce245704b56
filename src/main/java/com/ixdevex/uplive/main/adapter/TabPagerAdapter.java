/*
 * Supplies a ViewPager's pages from a fixed list of fragments given at construction, each page
 * being the fragment at the same index.
 */
package com.ixdevex.uplive.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdevex.uplive.base.BaseFragment;

import java.util.List;

/**
 * The pages of a tab bar: one fragment per tab, in tab order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held as given, so its order and size are the pages' order and count.
     */
    private List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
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
