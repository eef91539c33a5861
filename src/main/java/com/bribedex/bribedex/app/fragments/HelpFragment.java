package com.bribedex.bribedex.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;

/**
 * The help page: what each item of the menu does.
 */
public class HelpFragment extends Fragment {

    /**
     * Static page that only inflates the layout; it keeps no state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
