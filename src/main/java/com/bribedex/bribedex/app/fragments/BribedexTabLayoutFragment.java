/*
 * Screen that shows a set of child fragments as swipeable pages under a tab bar, keeping tab and
 * page in step both ways. Subclasses supply the children and their titles through setTabs. setTabs
 * must run before onCreateView, because the tabs are built there and only when the list is not
 * empty. The pager reads the shared fragments list through a FragmentPagerAdapter on the child
 * fragment manager, so the pages are nested inside this fragment.
 */
package com.bribedex.bribedex.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.analytics.AnalyticsTracker;
import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BribedexTabLayoutFragment extends BribedexBaseFragment implements TabLayout.OnTabSelectedListener
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BribedexTabsViewPagerAdapter pagerAdapter;
    /**
     * Shared by the pager adapter and setupTabs; a position in this list is the same tab and page
     * position.
     */
    private List<BribedexBaseFragment> fragments = new ArrayList<>();
    /**
     * Optional tab labels by position; a missing entry falls back to the fragment's tagName.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // The action bar title is whatever tag holds at this point.
        getActivity().setTitle(tagName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base shell is still built, so the base's alert and loading fields point into it,
        // while the view returned below is the tab layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_bribedex_tab_layout, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // The child fragment manager makes the pages belong to this fragment.
        pagerAdapter = new BribedexTabsViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (fragments.size() > 0)
            setupTabs();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE,Color.WHITE);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Swiping to a page selects its tab, which calls onTabSelected; that sets the
                // pager to the page it already shows, so no second page change follows.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.trackScreen(tag);
    }

    class BribedexTabsViewPagerAdapter extends FragmentPagerAdapter
    {
        public BribedexTabsViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i)
        {
            return (Fragment) fragments.get(i);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i)
        {
            // The tab strip's labels come from setupTabs; this title is the child's fragment
            // manager tag, not an entry of titles.
            CharSequence title = fragments.get(i).getTag();
            return title;
        }
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not reach the tabs; a null
     * argument leaves that list empty. Tabs already on screen are not rebuilt.
     */
    protected void setTabs(List<BribedexBaseFragment> fragments, List<String> titles)
    {
        this.fragments.clear();
        this.titles.clear();
        if (fragments != null)
            this.fragments.addAll(fragments);
        if (titles != null)
            this.titles.addAll(titles);
    }

    private void setupTabs()
    {
        if (tabLayout != null)
        {
            // Old tabs are removed first so a rebuild does not duplicate them. For example, with
            // three fragments and titles A and B, the tabs read A, B and the third fragment's
            // tagName.
            tabLayout.removeAllTabs();
            for (int i = 0; i < fragments.size(); i++)
            {
                BribedexBaseFragment f = fragments.get(i);
                String title = titles.size() > i ? titles.get(i) : f.tagName();
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab e)
    {
        viewPager.setCurrentItem(e.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab e)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }
}
