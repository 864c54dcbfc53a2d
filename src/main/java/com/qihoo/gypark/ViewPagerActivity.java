/*
 * Shows a two-page pager with the personal info fragment first and the map fragment second, in the
 * order they are added to the list.
 */
package com.qihoo.gypark;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseActivity {

    private ViewPager viewPager;
    private FragmentListPagerAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments.add(new PersonalInfoFragment());
        fragments.add(new MapFragment());
        // With this behavior only the visible page is resumed, and the other page is held in the
        // started state until it is swiped into view.
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        viewPager.setAdapter(adapter);
    }
}
