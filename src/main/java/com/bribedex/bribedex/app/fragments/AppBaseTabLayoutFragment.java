/*
 * Base for screens that show a row of tabs over a swipeable pager of child fragments. A subclass
 * hands its fragments and titles to setTabs, optionally calls setPageLimit, then calls
 * populateTabs, which rebuilds the tabs from those lists and tells the adapter to refresh. The tab
 * builder and the pager adapter both read the same fragments list by index, so after populateTabs
 * tab i and page i refer to the same fragment. Tab taps move the pager and pager swipes select the
 * tab, which keeps the two in step.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AppBaseTabLayoutFragment extends BribedexBaseFragment implements TabLayout.OnTabSelectedListener{

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Number of pages kept alive on each side of the current one. It is only applied when
     * populateTabs runs, so call setPageLimit before that.
     */
    private int offscreenPageLimit = 2;

    private BribedexTabsViewPagerAdapter pagerAdapter;

    /**
     * Read by the adapter and by populateTabs. setTabs refills this list in place rather than
     * assigning a new one.
     */
    private List<BribedexBaseFragment> fragments = new ArrayList<BribedexBaseFragment>();

    /**
     * May be shorter than fragments; any missing title falls back to the fragment's tagName.
     */
    private List<String> tabTitles = new ArrayList<String>();

    /**
     * Returns the base fragment's view without inflating the tab layout stub.
     */
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        getActivity().setTitle(tagName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before inflateStub places the tab layout into R.id.layoutOuter.
        // The pager and tab views can only be found after that.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        inflateStub(R.layout.fragment_bribedex_tab_layout, R.id.layoutOuter);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        setupTabLayout(TabLayout.MODE_FIXED);

        return rootView;
    }

    protected void setupTabLayout(int mode) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new BribedexTabsViewPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);

        // Also with no fragments, so that the tabs of an earlier set go
        populateTabs();

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Uses the same color for normal and selected tab text.
        tabLayout.setTabTextColors(-1, -1);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setTabMode(mode);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab triggers onTabSelected, which sets the same page again; that
                // page is already current, so this does not loop. It needs a tab at every pager
                // position, which populateTabs provides.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void setPageLimit(int offscreenPageLimit) {

        this.offscreenPageLimit = offscreenPageLimit;
    }

    /**
     * Replaces both lists, and a null argument leaves the matching list empty. Nothing changes on
     * screen until populateTabs runs.
     */
    protected void setTabs(List<BribedexBaseFragment> fragments, List<String> tabTitles) {

        this.fragments.clear();
        this.tabTitles.clear();

        if(fragments != null)
            this.fragments.addAll(fragments);

        if(tabTitles != null)
            this.tabTitles.addAll(tabTitles);
    }

    protected void populateTabs() {
        if(tabLayout != null) {

            // Old tabs are removed first, so a second call does not append duplicates.
            tabLayout.removeAllTabs();

            for (int i = 0; i < fragments.size(); i++) {

                BribedexBaseFragment fragment = fragments.get(i);
                // Example: three fragments and two titles give the tabs titles[0], titles[1] and
                // the third fragment's tagName.
                String title = tabTitles.size() > i ? tabTitles.get(i) : fragment.tagName();

                TabLayout.Tab tab = tabLayout.newTab().setText(title);

                tabLayout.addTab(tab);
            }

            viewPager.setOffscreenPageLimit(offscreenPageLimit);
            // Without this call the pager keeps the pages of the previous set; getItemPosition
            // then reports which pages moved or were removed.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match page indexes because both are built from the fragments list.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class BribedexTabsViewPagerAdapter extends FragmentPagerAdapter {

        public BribedexTabsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the fragment's index in the current list, or POSITION_NONE for a fragment
            // that is no longer present, which makes the pager drop its page after
            // notifyDataSetChanged.
            int index = fragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        // Pages are found again by this id, so a new set of tabs gets its own pages
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Returns the fragment manager tag, not tabTitles; the tabs here get their text in
            // populateTabs instead.
            return fragments.get(position).getTag();
        }
    }
}
