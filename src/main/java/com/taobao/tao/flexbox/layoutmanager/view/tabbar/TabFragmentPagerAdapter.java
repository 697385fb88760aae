/*
 * Supplies one fragment per tab item to a ViewPager. Each fragment is built lazily from the item's
 * url and name and cached by position, so later getItem calls reuse the same instance. setItems
 * swaps the item list and the initial index, then refreshes the pager; getItemPosition answers
 * POSITION_NONE so every existing page counts as changed on that refresh.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarResolver;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    private ArrayList<Item> items;
    /**
     * Entries are only ever added, in getItem, so they survive setItems and a position keeps its
     * first fragment.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int initIndex;
    public void setItems( ArrayList<Item> items,int currIndex) {
        this.items = items;
        this.initIndex = currIndex;
        notifyDataSetChanged();
    }
    public Item getItemInfo(int position) {
        return items.get(position);
    }
    @Override
    public int getCount() {
        // Before setItems runs, items is null and the pager sees zero pages.
        return null == items ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment listView = fragments.get(position);
        if (null == listView) {
            listView = new TabbarResolver.FragmentPagerFragmentListView();
            Bundle bundle = new Bundle();
            bundle.putString("url", items.get(position).url);
            bundle.putString("name", items.get(position).name);
            // Only a fragment first built for the index given to setItems gets firstTab; a
            // fragment cached earlier is not rebuilt.
            if (position == initIndex) {
                bundle.putBoolean("firstTab", true);
            }
            listView.setArguments(bundle);
            fragments.put(position, listView);
        }
        return listView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
    public static class Item {
        public String title;
        public String url;
        public Item(String title, String key, String url) {
            this.title = title;
            this.name = key;
            this.url = url;
        }
        public String name;
    }
}
