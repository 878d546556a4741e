package com.dradevel.bbq.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages, read from the caller's list on every call, so a page replaced in the
 * list (listFragment.set(1, ...)) shows after notifyDataSetChanged().
 */
public class MyFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    public MyFragmentPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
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
}
