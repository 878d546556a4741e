/*
 * Backs a ViewPager either with a fixed fragment array or with fragment classes instantiated on
 * first request in getItem, each created fragment getting its index under "position". Returning
 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, and titles come from an
 * optional array set by setPageTitles.
 */
package com.dradevel.bbq.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final Class<?>[] classes;
    private final Fragment[] fragments;
    String[] titles;

    public FragmentPagerAdapter(FragmentManager fm, Class<?>... classes) {
        super(fm);
        this.classes = classes;
        // Slots stay null until getItem creates them, and getCount counts slots, not created
        // fragments.
        fragments = new Fragment[classes.length];
    }

    public FragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        this.fragments = fragments;
        classes = null;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments[position];
        if (fragment == null && classes != null) {
            // newInstance needs an accessible no-argument constructor; any failure is swallowed
            // and getItem returns null for that page.
            try {
                fragments[position] = (Fragment) classes[position].newInstance();
                fragment = fragments[position];
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                fragment.setArguments(bundle);
            } catch (Exception e) {
                // Ignore it.
            }
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // position none: forces pages to be recreated
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && titles.length > position ? titles[position] : null;
    }

    public void setPageTitles(String... titles) {
        this.titles = titles;
    }
}
