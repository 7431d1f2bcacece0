/*
 * Serves a fixed fragment list to a ViewPager2 hosted by TestPanelActivity: page i shows element
 * i, and the page count is the list size.
 */
package com.evlaLin.mediation;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evlaLin.mediation.test.TestPanelActivity;

import java.util.List;

public final class TestPagerAdapter extends FragmentStateAdapter {
    public final List fragments;

    public TestPagerAdapter(TestPanelActivity testPanelActivity, List list) {
        super(testPanelActivity);
        // Keeps the caller's list reference as it is, so later changes to that list change the
        // pages and the count.
        this.fragments = list;
    }

    @Override
    public final Fragment createFragment(int i) {
        // A position outside the list throws from List.get.
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }
}
