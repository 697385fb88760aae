/*
 * Pager adapter over editor tab fragments and their titles, kept in two parallel lists. One
 * position can be marked so that the fragment served there first gets its first-entry flag set,
 * which suppresses that tab's first tracking hook.
 */
package com.taobao.taopai.business.edit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TPEditFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<TPEditFeatureBaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> fragmentTitles = new ArrayList<>();

    private int firstIndex = -1;

    public TPEditFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(TPEditFeatureBaseFragment fragment, String title) {
        // A null fragment is dropped along with its title, keeping both lists aligned by index.
        if (fragment == null)
            return;
        fragments.add(fragment);
        fragmentTitles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public ArrayList<TPEditFeatureBaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        TPEditFeatureBaseFragment fragment = fragments.get(position);
        // Fires once, because firstIndex is reset to -1. After setFirstIndex(2), only the first
        // getItem(2) sets the flag.
        if(position == firstIndex) {
            fragment.setFirstInFlag(true);
            firstIndex = -1;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }
}
