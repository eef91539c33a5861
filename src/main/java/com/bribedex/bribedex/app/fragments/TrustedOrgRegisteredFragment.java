/*
 * Lists registered trusted organisations: onCreateView builds the list and at once posts default
 * parameters to the trusted-org orgs endpoint, and onResponse gives the returned "org" array to
 * the adapter. While the fragment is started it also listens for a local org-removed broadcast and
 * removes the org with that id from the adapter. Like the Recommended tab, it sets an org chat
 * receiver in the shared registrar for its lifetime.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.TrustedOrgAdapter;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.ApiParams;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.receivers.OrgChatMessageReceiver;
import com.bribedex.bribedex.app.utils.JsonUtils;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.lifetronschatlib.registry.ChatReceiverRegistrar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrustedOrgRegisteredFragment extends BribedexListFragment {

    private TrustedOrgAdapter registeredAdapter;

    /**
     * Returns a fragment with no arguments; the tab screen creates this class with new instead.
     */
    public static TrustedOrgRegisteredFragment newInstance() {
        TrustedOrgRegisteredFragment fragment = new TrustedOrgRegisteredFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        tag = TrustedOrgRegisteredFragment.class.getSimpleName();
        // Same title as the parent tab screen.
        setScreenTitle(hostActivity.getString(R.string.text_trusted_org));
        ChatReceiverRegistrar.getInstance().setReceiver(new OrgChatMessageReceiver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatReceiverRegistrar.getInstance().clearReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupList();
        registeredAdapter = new TrustedOrgAdapter(hostActivity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(registeredAdapter);
        // Runs on every view creation, so the list is requested again each time the view is
        // rebuilt.
        loadOrgs();
        return rootView;
    }

    @Override
    protected void filterList(String text) {
        registeredAdapter.getFilter().filter(text);
    }

    private void loadOrgs() {
        ApiClient apiClient = ApiClient.create(hostActivity, this);
        JSONObject jsonData = ApiParams.defaultParams();
        apiClient.post("api/trustedorg/orgs", jsonData);
    }

    @Override
    public void onResponse(String endPoint, String subUrl, String method, JSONObject response, String responseText) {
        super.onResponse(endPoint, subUrl, method, response, responseText);
        // Only replies carrying an org array are handled here; others go to the base class alone.
        if (response != null && response.has("org")) {
            try {
                List<TrustedRegisteredOrg> orgList = JsonUtils.fromJsonList(TrustedRegisteredOrg[].class,
                        response.getJSONArray("org").toString());
                registeredAdapter.setItems(orgList);
            } catch (JSONException e) {
                // Parse errors are only printed, leaving the previous items in place.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered only between onStart and onStop, so a removal broadcast while stopped is missed
     * and the org stays listed until the next load.
     */
    private BroadcastReceiver orgRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logMessage(intent.getAction());
            // The intent filter already limits deliveries to this action, so the check only
            // repeats it.
            if (intent.getAction().equals("com.bribedex.bribedex.app.org.removed")) {
                int orgId = intent.getIntExtra("key_org_id", -1);
                // -1 is the default when the key_org_id extra is absent, in which case nothing is
                // removed.
                if (orgId != -1) {
                    registeredAdapter.removeOrg(orgId);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // LocalBroadcastManager keeps these broadcasts inside the app, and the unregister in
        // onStop pairs with this call.
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(orgRemovedReceiver,
                new IntentFilter("com.bribedex.bribedex.app.org.removed"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(orgRemovedReceiver);
    }
}
