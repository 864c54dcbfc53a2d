package com.qihoo.gypark;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends m {
    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(androidx.fragment.app.i fm, int behavior, ArrayList<Fragment> fragments) {
        super(fm, behavior);
        // Keeps the caller's list itself, not a copy.
        this.fragments = fragments;
    }

    @Override
    public Fragment m(int position) {
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments == null ? 0 : fragments.size();
    }
}
