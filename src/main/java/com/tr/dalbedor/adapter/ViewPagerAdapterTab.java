/*
 * Feeds a tabbed ViewPager with fragments: position 0 gets a new VegFragment, 1 a NonVegFragment
 * and 2 an OtherFragment, each created fresh on every getItem call. The tab count and titles come
 * from the constructor. getItem returns null above position 2, and getPageTitle indexes the titles
 * array directly, so the given count must stay within both.
 */
package com.tr.dalbedor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tr.dalbedor.fragment.NonVegFragment;
import com.tr.dalbedor.fragment.OtherFragment;
import com.tr.dalbedor.fragment.VegFragment;

public class ViewPagerAdapterTab extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapterTab(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        switch (position) {
            case 0:
                try {
                    frag = new VegFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    frag = new NonVegFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    frag = new OtherFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // frag is still null here for a position outside 0 to 2, or when a fragment constructor
        // threw.
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
