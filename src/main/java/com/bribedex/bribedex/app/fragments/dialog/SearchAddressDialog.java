/*
 * Lets the user type a place name, geocodes it with Android's Geocoder into up to ten Address
 * matches, and lists them through AddressAdapter. The adapter receives whichever
 * OnAddressSelectedListener onCreate found. onCreateView wires the search box, list and close
 * button. onActivityCreated then pre-fills both from an optional "Previous Address" argument,
 * which is why it must run after the views exist. The dialog window itself has no title bar, and
 * the visible title comes from the layout's own title view.
 */
package com.bribedex.bribedex.app.fragments.dialog;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.AddressAdapter;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class SearchAddressDialog extends BaseApiFragment {

    private AddressAdapter adapter;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private OnAddressSelectedListener listener;
    /**
     * Set only from the "Previous Address" argument. It is null when none was supplied.
     */
    private Address previousAddress = null;

    public SearchAddressDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // The listener is looked up in a fixed order: target fragment first, then parent fragment,
        // then host activity. If none implements the interface, the listener stays null and null
        // is passed to the adapter.
        if (getTargetFragment() instanceof OnAddressSelectedListener) {
            listener = (OnAddressSelectedListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnAddressSelectedListener) {
            listener = (OnAddressSelectedListener) getParentFragment();
        } else if (hostActivity instanceof OnAddressSelectedListener) {
            listener = (OnAddressSelectedListener) hostActivity;
        }
        setHasOptionsMenu(false);
        tag = SearchAddressDialog.class.getSimpleName();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.logEmpty();
        Dialog dialog = new Dialog(getActivity());
        // Removes the window's title bar so only the inflated layout, with its own title text,
        // shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logEmpty();
        inflateStub(R.layout.dialog_search_address, R.id.layoutOuter);

        searchView = (SearchView) rootView.findViewById(R.id.searchViewAddress);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Opens the text field straight away instead of showing a collapsed search icon.
        searchView.setIconified(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Logger.logMessage(s);
                // Returning false when offline lets SearchView apply its default submit handling.
                boolean isInternetOn = NetworkUtils.isInternetOn3(hostActivity, true);
                if (isInternetOn) {
                    try {
                        Geocoder geocoder = new Geocoder(hostActivity);
                        // Geocoder.getFromLocationName runs synchronously on this listener's
                        // thread. At most ten results are requested, and an IOException leaves the
                        // shown list as it was.
                        List<Address> geocodeResults = geocoder.getFromLocationName(s, 10);
                        adapter.setAddresses(geocodeResults);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.logDebug(tag, e.getMessage());
                    }
                    return true;
                } else return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Logger.logMessage(s);
                // No search happens while typing. Results appear only on submit.
                return false;
            }

        });


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Must be created before onActivityCreated, which pushes the previous address into it.
        adapter = new AddressAdapter(hostActivity, this.listener);
        recyclerView.setAdapter(adapter);

        ImageView btnClose = (ImageView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        CustomTextView title = (CustomTextView) rootView.findViewById(R.id.title);
        title.setText("Search Location");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logEmpty();
        if (getArguments() != null) {
            // The key string must match the one the caller uses when building the arguments
            // bundle.
            previousAddress = getArguments().getParcelable("Previous Address");
            if (previousAddress != null) {
                List<Address> addresses = new ArrayList();
                addresses.add(previousAddress);
                adapter.setAddresses(addresses);
                // Puts the first address line in the box without submitting it, so no new
                // geocoding runs. The list shows just that one address.
                searchView.setQuery(previousAddress.getAddressLine(0), false);
            }
        }
    }

    /**
     * Implemented by the target fragment, parent fragment or activity that should receive the
     * chosen address. This dialog hands the implementation to AddressAdapter.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(Address address);
    }

}
