/*
 * Supplies the fragments for a two-page pager: getCount fixes the page count at 2, and getItem
 * builds a new MyPackFragment for either index.
 */
package com.norvofen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvofen.game.MyPackFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        MyPackFragment myPackFragment = null;
        // Indices other than 0 or 1 fall through and return null, and the pager asks only for
        // indices below getCount.
        switch (index) {
            case 0:
                myPackFragment = new MyPackFragment();
                break;
            case 1:
                myPackFragment = new MyPackFragment();
                break;
        }

        return myPackFragment;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 2;
    }

}
