/*
 * Shows a dependent's school emergency contacts in a vertical list inside a dialog with no title
 * bar. A button on it opens the guardians and trustees dialog for the same dependent. The contacts
 * and dependent id travel through the arguments: newInstance stores them and onCreate reads them
 * back before onCreateView binds the list. Any error or message the base class reports for a
 * request closes this dialog.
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

import com.bribedex.fonts.CustomButton;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.EmergencyContactAdapter2;
import com.bribedex.bribedex.app.activities.SchoolInfoActivity;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.entities.SchoolEmergencyContact;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SharedSchoolContactsFragment extends BaseApiFragment {

    private List<SchoolEmergencyContact> contacts;
    private String dependentId;
    private EmergencyContactAdapter2 contactsAdapter;
    private CustomButton addContactButton;

    public static SharedSchoolContactsFragment newInstance(List<SchoolEmergencyContact> contacts, String dependentId) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because the bundle stores only ArrayList; contacts must not be
        // null here.
        bundle.putParcelableArrayList("ContactList", new ArrayList<SchoolEmergencyContact>(contacts));
        bundle.putString("DependentId", dependentId);
        SharedSchoolContactsFragment fragment = new SharedSchoolContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty, so a subtitle passed in is not shown by this fragment.
     */
    @Override
    protected void onTitleSet(String subtitle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        tag = SharedSchoolContactsFragment.class.getSimpleName();
        // Without arguments, contacts and dependentId stay null and are passed to the adapter as
        // they are.
        if (getArguments() != null) {
            contacts = getArguments().getParcelableArrayList("ContactList");
            dependentId = getArguments().getString("DependentId");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // set as soon as the dialog is made.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_shared_school_emergency_contacts, R.id.layoutOuter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);

        addContactButton = (CustomButton) rootView.findViewById(R.id.btnAddContact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the host's support fragment manager, so this fragment must be
                // hosted by a SchoolInfoActivity.
                GuardiansTrusteesFragment
                        .newInstance(dependentId)
                        .show(((SchoolInfoActivity) hostActivity).getSupportFragmentManager(),
                                GuardiansTrusteesFragment.class.getSimpleName());
            }
        });

        contactsAdapter = new EmergencyContactAdapter2(hostActivity, dependentId, contacts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(contactsAdapter);

        // Checked after the adapter is set, so an empty contact list shows the placeholder text
        // instead of a blank list.
        if (contactsAdapter.getItemCount() == 0) {
            showMessage("No Emergency Contacts");
        }

        return rootView;
    }

    @Override
    public void onResponse(String requestTag, String fullUrl, String requestBody, JSONObject response, String contentType) {
        super.onResponse(requestTag, fullUrl, requestBody, response, contentType);
    }

    @Override
    public void onError(String requestTag, String fullUrl, String requestBody) {
        super.onError(requestTag, fullUrl, requestBody);
        // Closes the dialog after the base class has handled the failed request.
        dismiss();
    }

    @Override
    public void onMessage(String requestTag, String fullUrl) {
        super.onMessage(requestTag, fullUrl);
        // Closes the dialog once the base class has handled the message.
        dismiss();
    }
}
