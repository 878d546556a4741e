package com.dradevel.bbq.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The main screen's pages, read from the caller's list on every call, so a page replaced in the
 * list (listFragment.set(1, ...)) shows after notifyDataSetChanged().
 */
public class MyFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    private FragmentManager fm;

    public MyFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.fm = fm;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The fragment is found again by a tag made from this id, so each fragment object gets its
     * own id; otherwise the old fragment of a replaced page would be attached again.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    /**
     * Pages still in the list keep their place; a fragment no longer in it is dropped.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = list.indexOf(object);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }

    /**
     * A page that left the list is removed, not only detached, so its onDestroy stops its timers
     * before the page that replaced it starts its own.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (list.contains(object)) super.destroyItem(container, position, object);
        else fm.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }
}
