/*
 * Shows smart-scale trends as swipeable pages with a horizontal strip of tabs, and keeps the pager
 * and the strip in step in both directions. newInstance packs the menu items, title and unit into
 * the arguments; onCreate reads them back and onCreateView hands them to the page adapter. Tapping
 * a strip item turns the pager to the page at the same position. Scrolling the pager scrolls and
 * highlights the strip item at the page's position.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.entities.SmartScaleMenuItem;
import com.bribedex.bribedex.app.module.wearables.TrendsAdapter;
import com.bribedex.bribedex.app.renew.dashboard.ClickTouchListener;
import com.bribedex.bribedex.app.utils.SmartScaleTrendsAdapter;

public class SmartScaleTrends extends BribedexBaseFragment {

    SmartScaleMenuItem[] menuItems;
    String title, unit;

    public SmartScaleTrends() {
        // Required empty public constructor
    }

    /**
     * The values go in the arguments, so a fragment the system recreates still has them.
     */
    public static SmartScaleTrends newInstance(SmartScaleMenuItem[] menuItems, String title, String unit) {
        SmartScaleTrends smartScaleTrends = new SmartScaleTrends();
        Bundle args = new Bundle();
        args.putSerializable("menuItems", menuItems);
        args.putString("title", title);
        args.putString("unit", unit);
        smartScaleTrends.setArguments(args);
        return smartScaleTrends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; the array comes back through the Serializable entry
        // the bundle stored.
        menuItems = (SmartScaleMenuItem[]) getArguments().getSerializable("menuItems");
        title = getArguments().getString("title");
        unit = getArguments().getString("unit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.pedometer_trends, R.id.layoutOuter);
        // Set before the touch listener below is built, because that listener receives it.
        hostActivity = this.getActivity();
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new SmartScaleTrendsAdapter(getContext(), menuItems, title, unit));

        final RecyclerView subDashboard = (RecyclerView) rootView.findViewById(R.id.subDashboard);
        subDashboard.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The strip adapter is built without data, and both listeners treat strip position i as
        // pager page i.
        final TrendsAdapter adapter = new TrendsAdapter();
        subDashboard.setAdapter(adapter);
        subDashboard.addOnItemTouchListener(new ClickTouchListener(hostActivity, subDashboard, new ClickTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Jumps the pager to the tapped position; long presses do nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly while a page moves, with position as the page on
                // the left. The strip therefore follows the drag rather than waiting for a page to
                // settle, and onPageSelected is left empty.
                subDashboard.scrollToPosition(position);
                adapter.setSelectedIndex(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

}
