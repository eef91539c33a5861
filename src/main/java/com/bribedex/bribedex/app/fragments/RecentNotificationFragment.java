/*
 * Shows a list of school notifications for one organisation and guardian, either inside a page or
 * as a titled dialog. newInstance packs the list, the organisation and the guardian into the
 * argument bundle, onCreate reads them back, and onCreateView binds the list to a vertical
 * RecyclerView. When the fragment is shown as a dialog, onCreateDialog sets isDialog, and
 * onCreateView then hides the title row and the send-note button. "View all" opens another copy of
 * this fragment as a dialog with the same data, and the send button opens a quick-note dialog
 * through the host activity. Any API error or message dismisses the fragment.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.adapters.SchoolNotificationAdapter;
import com.bribedex.bribedex.app.activities.SchoolInfoActivity;
import com.bribedex.bribedex.app.base.BaseApiFragment;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.entities.SchoolNotification;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecentNotificationFragment extends BaseApiFragment{

    private List<SchoolNotification> notifications;
    private SchoolNotificationAdapter adapter;
    private TrustedRegisteredOrg org;
    private SchoolGuardian guardian;
    private CustomTextView viewAllText;
    private CustomButton sendNoteButton;
    /**
     * Set only in onCreateDialog, which runs only when the fragment is shown as a dialog, so when
     * it is embedded this stays false.
     */
    private boolean isDialog = false;



    public static RecentNotificationFragment newInstance(List<SchoolNotification> notifications, TrustedRegisteredOrg org, SchoolGuardian guardian){
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList accepts only that type; a null
        // list throws here, so callers must pass a list, even an empty one.
        ArrayList<SchoolNotification> list = new ArrayList<>(notifications);
        args.putParcelableArrayList("NotificationList", list);
        args.putParcelable("OrgInfo", org);
        args.putParcelable("SchoolGuardian", guardian);
        RecentNotificationFragment sampleFragment = new RecentNotificationFragment();
        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        tag = RecentNotificationFragment.class.getSimpleName();

        // Without arguments, all three fields stay null; later code uses them without checking.
        if(getArguments() != null){
            notifications = getArguments().getParcelableArrayList("NotificationList");
            org = getArguments().getParcelable("OrgInfo");
            guardian = getArguments().getParcelable("SchoolGuardian");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // In dialog mode the framework creates the dialog before it asks for the view, so
        // onCreateView already sees this flag.
        isDialog = true;
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Recent Notifications");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_recent_notificaitons, R.id.layoutOuter);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
        sendNoteButton = (CustomButton) rootView.findViewById(R.id.btnSendNote);
        sendNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hostActivity is cast to SchoolInfoActivity, so this button works only while that
                // activity hosts the fragment.
                FragmentSendQuickNote
                        .newInstance(guardian, org)
                        .show(((SchoolInfoActivity)hostActivity).getSupportFragmentManager(), FragmentSendQuickNote.class.getSimpleName());
            }
        });
        viewAllText = (CustomTextView) rootView.findViewById(R.id.ctvViewAll);

        adapter = new SchoolNotificationAdapter(hostActivity, notifications);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The dialog has its own title, so the inline title row is hidden, and the dialog copy
        // cannot send notes.
        if(isDialog){
            ((RelativeLayout)rootView.findViewById(R.id.layoutTitle)).setVisibility(View.GONE);
            sendNoteButton.setVisibility(View.GONE);
        }

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new copy is shown through the child fragment manager and gets its own
                // argument bundle. Because it is shown as a dialog, its isDialog becomes true, so
                // it has no title row or send button.
                RecentNotificationFragment.newInstance(notifications, org, guardian)
                        .show(getChildFragmentManager(), RecentNotificationFragment.class.getSimpleName());
            }
        });

        // With no notifications, the error text is shown through showError, and the empty adapter
        // stays attached.
        if(adapter.getItemCount() == 0) {
            showError(hostActivity.getResources().getString(R.string.txtNoNotifications));
        }

        return rootView;
    }

    @Override
    protected void onTitleSet(String tagVal) {

    }

    @Override
    public void onResponse(String url, String tag, String type, JSONObject response, String resultCode) {
        super.onResponse(url, tag, type, response, resultCode);
    }

    @Override
    public void onError(String url, String type, String where) {
        super.onError(url, type, where);
        // After the base handling, any failed call closes this fragment or dialog.
        dismiss();
    }

    @Override
    public void onMessage(String url, String tag) {
        super.onMessage(url, tag);
        dismiss();
    }

}
