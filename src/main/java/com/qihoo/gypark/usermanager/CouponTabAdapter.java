/*
 * Supplies a ViewPager with pages from a caller-provided fragment list, in list order. The list is
 * held by reference, not copied, and a null list yields zero pages.
 */
package com.qihoo.gypark.usermanager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class CouponTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public CouponTabAdapter(FragmentManager fm, int behavior, Context context, ArrayList<Fragment> list) {
        super(fm, behavior);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
