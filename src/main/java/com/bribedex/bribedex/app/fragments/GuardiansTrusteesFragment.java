/*
 * Shows, in a dialog, the trustees of one dependent, fetched page by page from
 * "api/guardians/trustee" into an EmergencyContactAdapter, either for adding a contact or for
 * sharing a guardian. onCreate reads the dependent id and the mode from the arguments.
 * onCreateView then builds the adapter over an empty list, sends the first request and adds a
 * scroll listener that asks for the next page once the last row is visible. Each response appends
 * its entries to the adapter, and a page whose size is not a multiple of 10 ends the paging.
 * Errors or server messages close the dialog, and closing it after the adapter reports changes
 * sends a local broadcast.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.EmergencyContactAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.entities.GuardiansTrustee;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardiansTrusteesFragment extends BaseApiFragment {

    private ImageView closeButton;
    private List<GuardiansTrustee> trustees;
    private EmergencyContactAdapter adapter;
    private String dependentId;
    /**
     * Set when a page request is sent and cleared only in resetLoading, so this fragment never has
     * two trustee requests pending at once.
     */
    private boolean loading = false;
    /**
     * Set once a response brings an empty or partial page; after that neither the scroll listener
     * nor loadTrustees sends another request.
     */
    private boolean lastPageReached = false;
    private boolean fetchDisabled = false;
    /**
     * Per instance, read from arguments in onCreate so it survives recreation.
     */
    private boolean shareMode = false;

    /**
     * Normal mode; shareMode must be known before the adapter is built in onCreateView, since the
     * adapter reads it only then.
     */
    public static GuardiansTrusteesFragment newInstance(String dependentId){
        Bundle arg = new Bundle();
        arg.putString("DependentId",dependentId);
        arg.putBoolean("ShareMode", false);
        GuardiansTrusteesFragment fragment = new GuardiansTrusteesFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Same arguments as newInstance but with share mode set in the arguments.
     */
    public static GuardiansTrusteesFragment newShareInstance(String dependentId){
        Bundle arg = new Bundle();
        arg.putString("DependentId",dependentId);
        arg.putBoolean("ShareMode", true);
        GuardiansTrusteesFragment fragment = new GuardiansTrusteesFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        Logger.logEmpty();
        super.onCreate(state);
        setHasOptionsMenu(false);
        tag = GuardiansTrusteesFragment.class.getSimpleName();
        // Without arguments, dependentId stays null and share mode stays false.
        if (getArguments() != null){
            dependentId = getArguments().getString("DependentId");
            shareMode = getArguments().getBoolean("ShareMode", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title bar is removed; the layout's own title view, filled in onCreateView, takes its
        // place.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A broadcast on the update_school_info action reaches only receivers in this process, and
        // only when the adapter reports edits; if nothing changed, nothing is sent.
        if (adapter.isDataChanged()){
            Intent intent = new Intent("com.bribedex.bribedex.app.update_school_info");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        trustees = new ArrayList<>();
        // dependentId and shareMode must already be set by onCreate, since they are passed to the
        // adapter here; the list starts empty and is filled through adapter.addTrustees.
        adapter = new EmergencyContactAdapter(context, dependentId, trustees, shareMode);

        recyclerView.setAdapter(adapter);

        CustomTextView title = (CustomTextView)rootView.findViewById(R.id.title);
        if (!shareMode)
            title.setText("Add Contact");
        else
            title.setText("Share Guardian with Trustee");
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visible = layoutManager.getItemCount();
                layoutManager.findFirstVisibleItemPosition();
                int current = layoutManager.findLastVisibleItemPosition();
                // load the next page once the last item has become visible
                if (!loading && !lastPageReached && !isLoading()) {
                    // Worked case: with 20 rows the count drops to 19, the last index, so the next
                    // page loads once findLastVisibleItemPosition returns 19; an empty list never
                    // triggers the listener.
                    if (visible > 0) {
                        visible--;
                        if (visible == current) {
                            loadTrustees();
                        }
                    }
                }
            }
        });
        closeButton = (ImageView)rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Loads the first page; every later page comes from the scroll listener.
        loadTrustees();

        return rootView;
    }

    /**
     * Sends a request only when neither this fragment nor the base class has one pending and the
     * last page hasn't been reached; the page number is whatever adapter.getPageCount() reports at
     * the time of the call.
     */
    private void loadTrustees(){
        Logger.logEmpty();
        if (!loading && !fetchDisabled && !lastPageReached && !isLoading()) {
            // Set before the call, so scroll events that arrive while it is pending can't queue a
            // duplicate request.
            loading = true;
            ApiClient apiClient = ApiClient.create(context, this);
            apiClient.get("api/guardians/trustee", ApiParams.forTrustees(adapter.getPageCount(), dependentId));
        }
    }

    @Override
    protected void onTitleSet(String tag) {
    }

    @Override
    public void onResponse(String endpoint, String code, String message, JSONObject response, String tag) {
        // Only the trustee endpoint is handled here; a response without a trustee array leaves the
        // list and lastPageReached as they are, and parse failures are printed and then dropped.
        super.onResponse(endpoint, code, message, response, tag);

        try {
            switch (endpoint) {
                case "api/guardians/trustee":
                    if (response != null && response.has("trustee")) {
                        List<GuardiansTrustee> entries = JsonUtils.fromJsonList(GuardiansTrustee[].class, response.getJSONArray("trustee").toString());
                        if (entries != null){
                            Logger.logMessage("Guardian List Size: " + entries.size());
                            // a full page holds a multiple of 10 entries; anything else is the last page
                            if (entries.size() == 0 || ((entries.size() % 10) != 0)){
                                // For example, 10 or 20 entries keep paging going while 7 or 0
                                // stop it; a last page of exactly 10 is followed by one more
                                // request.
                                lastPageReached = true;
                            }
                            adapter.addTrustees(entries);
                        }
                    }
                    break;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public void onError(String endpoint, String code, String message) {
        super.onError(endpoint, code, message);
        // Any error on this dialog closes it, so a partly loaded list is never left open.
        dismiss();
    }

    @Override
    public void onMessage(String endpoint, String message) {
        super.onMessage(endpoint, message);
        // A server message also closes the dialog once the base class has handled it.
        dismiss();
    }

    @Override
    public void resetLoading() {
        super.resetLoading();
        loading = false;
    }
}
