/*
 * Keeps fragments and titles in two parallel lists that grow together, so index i of one belongs
 * to index i of the other. FragmentPagerAdapter asks getItem only for pages it has not made yet
 * and reuses those fragments afterwards.
 */
package com.renraro.wally.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; pages follow the order of setFragment calls.
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

    /**
     * Parallel to titles. setFragment is the only writer, so both lists always have the same size.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends a page. title may be null for pagers that show no titles.
     */
    public void setFragment(Fragment fragment, @Nullable String title) {
        fragments.add(fragment);
        titles.add(title);
        // Lets an attached pager see the new count; pages that were already created keep their
        // fragments.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past getCount throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
