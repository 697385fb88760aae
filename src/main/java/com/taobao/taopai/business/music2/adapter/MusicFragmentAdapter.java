/*
 * Keeps the music screen's pages in a list behind a FragmentPagerAdapter; addFragment appends and
 * tells the pager, while getItem and getCount read the list, so a page's position is its index of
 * insertion.
 */
package com.taobao.taopai.business.music2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the music screen, in the order they were added.
 */
public class MusicFragmentAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public MusicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Lets the attached pager pick up the new count.
        notifyDataSetChanged();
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
