/*
 * Shows the paired services list passed in at creation as a vertical RecyclerView inside a dialog
 * without a window title. newInstance copies the list into the arguments, onCreate reads it back,
 * and onCreateView inflates the layout into the base stub and attaches a
 * SchoolPairedServiceAdapter to the list.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.SchoolPairedServiceAdapter;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.entities.SchoolPairedService;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays all paired services
 */
public class PairedServicesFragment extends BaseApiFragment {
    private SchoolPairedServiceAdapter adapter;
    private List<SchoolPairedService> services;

    public static PairedServicesFragment newInstance(List<SchoolPairedService> pairedServices) {
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied; a null list would make
        // the ArrayList constructor throw.
        args.putParcelableArrayList("PairedServiceList", new ArrayList<>(pairedServices));

        PairedServicesFragment fragment = new PairedServicesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public PairedServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        tag = PairedServicesFragment.class.getSimpleName();
        if (getArguments() != null) {
            // Without arguments the list stays null and is passed to the adapter as null.
            services = getArguments().getParcelableArrayList("PairedServiceList");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before inflateStub places the layout into it and the
        // RecyclerView can be found.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        inflateStub(R.layout.fragment_school_paired_services, R.id.layoutOuter);
        // recyclerView and activity are fields inherited from BaseApiFragment.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
        adapter = new SchoolPairedServiceAdapter(activity, services);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Left empty, so title changes reported by the base class have no effect on this screen.
     */
    @Override
    protected void onTitleSet(String title) {

    }
}
