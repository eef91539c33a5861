/*
 * Tab screen for trusted organisations with a Registered tab and a Recommended tab, each backed by
 * its own list fragment. Both are built in onCreateView and handed to the tab-layout base class
 * before its onCreateView runs.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;

import java.util.ArrayList;
import java.util.List;

public class TrustedOrgFragment extends BribedexTabLayoutFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = TrustedOrgFragment.class.getSimpleName();
        setScreenTitle(hostActivity.getString(R.string.text_trusted_org));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresh child instances are created on every onCreateView call.
        List<BribedexBaseFragment> fragments = new ArrayList<>();
        fragments.add(new TrustedOrgRegisteredFragment());
        fragments.add(new TrustedOrgRecommendedFragment());
        List<String> fragmentTitles = new ArrayList<>();
        fragmentTitles.add("Registered");
        fragmentTitles.add("Recommended");
        setTabs(fragments, fragmentTitles);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
