/*
 * Tab screen under the trusted circle title that hosts a trusted circle list and a guardianship
 * list, handing both to the tab-layout base class before calling its onCreateView.
 */
package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.friends.TrustedCircleFragment;
import com.bribedex.bribedex.app.friends.TrustedFamilyFragment;

import java.util.ArrayList;
import java.util.List;

public class TrustedCircle extends BribedexTabLayoutFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = TrustedCircle.class.getSimpleName();
        setScreenTitle(hostActivity.getString(R.string.text_trusted_circle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each title goes with the fragment at the same index: "Trusted Circle" labels the first
        // tab and "Guardianships" the second.
        List<BribedexBaseFragment> fragments = new ArrayList<>();
        fragments.add(new TrustedCircleFragment());
        fragments.add(new TrustedFamilyFragment());
        List<String> fragmentTitles = new ArrayList<>();
        fragmentTitles.add("Trusted Circle");
        fragmentTitles.add("Guardianships");
        setTabs(fragments, fragmentTitles);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
