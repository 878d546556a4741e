package com.dradevel.bbq.utils;

import android.os.Bundle;
import android.support.v4.a.k;
import android.support.v4.a.p;
import android.support.v4.a.t;

public final class FragmentPagerAdapter extends t {

    private final Class<?>[] classes;
    private final k[] fragments;
    String[] titles;

    public FragmentPagerAdapter(p fm, Class<?>... classes) {
        super(fm);
        this.classes = classes;
        fragments = new k[classes.length];
    }

    /**
     * With ready instances classes is null, so getItem never creates anything and null slots stay
     * null.
     */
    public FragmentPagerAdapter(p fm, k... fragments) {
        super(fm);
        this.fragments = fragments;
        classes = null;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public k getItem(int position) {
        k fragment = fragments[position];
        // Created lazily once per slot and cached; each gets a Bundle with its "position". A
        // failed newInstance is swallowed and null is returned.
        if (fragment == null && classes != null) {
            try {
                fragments[position] = (k) classes[position].newInstance();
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
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when titles are unset or shorter than the position.
        return titles != null && titles.length > position ? titles[position] : null;
    }

    public void setPageTitles(String... titles) {
        this.titles = titles;
    }
}
