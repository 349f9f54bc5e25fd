/*
 * FragmentPagerAdapter over a fixed list of fragments, where each position maps to the fragment
 * and the optional title at the same index.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, with optional tab titles.
 */
public class PageAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // With no titles, getPageTitle returns null for every page.
        this(fm, fragments, null);
    }

    public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        // When titles are given, the list must be at least as long as fragments, or getPageTitle
        // fails on the later positions.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance is returned for a position each time, so the list should hold a
        // separate fragment for each page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
