/*
 * Sends a note about the dependent in SchoolGuardian to the organization branch in
 * TrustedRegisteredOrg. Each of three preset radio options shows the dependent's display name
 * followed by a string resource. A fourth option goes with a free-text field, and focusing the
 * field selects that option. onCheckedChanged keeps the fourth radio and the radio group mutually
 * exclusive, detaching the listeners while it changes checks. Sending takes the first checked
 * preset or else the free text and posts it with the dependent, org and branch ids; the reply for
 * that endpoint sends a local broadcast and closes the dialog.
 */
package com.bribedex.bribedex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomRadioButton;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.entities.SchoolGuardian;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONObject;

public class FragmentSendQuickNote extends BaseDialogFragment
        implements CompoundButton.OnCheckedChangeListener {

    private ImageView closeButton;
    private CustomButton sendButton;
    private CustomRadioButton noteRadio1;
    private CustomRadioButton noteRadio2;
    private CustomRadioButton noteRadio3;
    private CustomRadioButton noteRadio4;
    private CustomEditText freeHandMessageField;
    /**
     * Supplies the org and branch ids; sendNote posts nothing while this or schoolGuardian is
     * null.
     */
    private TrustedRegisteredOrg trustedOrg;
    /**
     * Supplies the dependent id sent with the note and the display name used in the preset labels.
     */
    private SchoolGuardian schoolGuardian;

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them;
     * arguments go through newInstance.
     */
    public FragmentSendQuickNote() {
    }

    public static FragmentSendQuickNote newInstance(SchoolGuardian guardian, TrustedRegisteredOrg orgInfo) {

        Bundle args = new Bundle();
        args.putParcelable("SchoolGuardian", guardian);
        args.putParcelable("OrgInfo", orgInfo);

        FragmentSendQuickNote fragment = new FragmentSendQuickNote();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        tag = FragmentSendQuickNote.class.getSimpleName();

        if (getArguments() != null) {
            schoolGuardian = getArguments().getParcelable("SchoolGuardian");
            trustedOrg = getArguments().getParcelable("OrgInfo");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        // no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate and setup default layout
        setupView(R.layout.fragment_send_quick_note, R.id.layoutOuter);

        closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sendButton = (CustomButton) rootView.findViewById(R.id.btnSendNote);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNote();
            }
        });

        noteRadio1 = (CustomRadioButton) rootView.findViewById(R.id.quickNote1);
        noteRadio2 = (CustomRadioButton) rootView.findViewById(R.id.quickNote2);
        noteRadio3 = (CustomRadioButton) rootView.findViewById(R.id.quickNote3);
        noteRadio4 = (CustomRadioButton) rootView.findViewById(R.id.quickNote4);
        freeHandMessageField = (CustomEditText) rootView.findViewById(R.id.editTextFreeHandMsg);

        // Focusing the free-text field checks the fourth radio, and onCheckedChanged then clears
        // the preset group.
        freeHandMessageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    noteRadio4.setChecked(true);
                }
            }
        });

        // Without a SchoolGuardian, the presets keep the text from the layout.
        if (schoolGuardian != null) {
            noteRadio1.setText(schoolGuardian.getDisplayName() + " " + activity.getString(R.string.quickNote1));
            noteRadio2.setText(schoolGuardian.getDisplayName() + " " + activity.getString(R.string.quickNote2));
            noteRadio3.setText(schoolGuardian.getDisplayName() + " " + activity.getString(R.string.quickNote3));
        }

        // This fragment becomes the check-change listener for all four radios.
        setCheckChangeListeners(this);

        return rootView;
    }

    private void sendNote() {
        Logger.logEmpty();

        // Missing arguments make sending a silent no-op, with no message shown to the user.
        if (trustedOrg == null || schoolGuardian == null) {
            return;
        }

        String message = selectedNoteText();
        // Empty free text is also rejected here, with only a log entry.
        if (message == null || message.length() <= 0) {
            Logger.logMessage("Message is Null");
            return;
        }

        Logger.logMessage(message);
        ApiClient webApi = ApiClient.create(activity, this);
        webApi.post("api/trustedorg/schools/notification",
                RequestBodies.orgMessageBody(
                        schoolGuardian.getDependentId(),
                        trustedOrg.getOrgId(),
                        trustedOrg.getOrgBranchId(),
                        message));
    }

    /**
     * Presets are tested in order 1 to 3. If none is checked, the free-text field is used whether
     * or not the fourth radio is checked. An exception leaves null, which sendNote treats as
     * empty.
     */
    private String selectedNoteText() {
        String message = null;

        try {
            if (noteRadio1.isChecked()) {
                message = noteRadio1.getText().toString();
            } else if (noteRadio2.isChecked()) {
                message = noteRadio2.getText().toString();
            } else if (noteRadio3.isChecked()) {
                message = noteRadio3.getText().toString();
            } else {
                // free hand message
                message = freeHandMessageField.getText().toString();
            }
        } catch (Exception x) {
        }

        return message;
    }

    @Override
    public void onResponse(String endpoint, String responseString, String extraData, JSONObject errors, String dataObject) {
        super.onResponse(endpoint, responseString, extraData, errors, dataObject);

        // Only the notification endpoint's reply broadcasts and closes the dialog; other replies
        // reach only the base class.
        if ("api/trustedorg/schools/notification".equals(endpoint)) {
            notifySchoolInfoUpdated();
            dismiss();
        }
    }

    private void notifySchoolInfoUpdated() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // this action receive it.
        Intent intent = new Intent("com.bribedex.bribedex.app.update_school_info");

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void setCheckChangeListeners(CompoundButton.OnCheckedChangeListener listener) {
        // Returns early when called before onCreateView has bound the radios.
        if (noteRadio1 == null || noteRadio2 == null || noteRadio3 == null || noteRadio4 == null) {
            return;
        }

        noteRadio1.setOnCheckedChangeListener(listener);
        noteRadio2.setOnCheckedChangeListener(listener);
        noteRadio3.setOnCheckedChangeListener(listener);
        noteRadio4.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // remove change listeners to keep the change notification from looping
        if (b) {
            setCheckChangeListeners(null);

            // Checking a preset unchecks the fourth radio, and checking the fourth clears every
            // radio in radioGroup, so the two sides stay exclusive.
            switch (compoundButton.getId()) {
                case R.id.quickNote1:
                case R.id.quickNote2:
                case R.id.quickNote3:
                    noteRadio4.setChecked(false);
                    break;
                case R.id.quickNote4:
                    RadioGroup group = (RadioGroup) rootView.findViewById(R.id.radioGroup);
                    group.clearCheck();
                    break;
                default:
                    break;
            }

            // The listeners are reattached so the next user tap is handled; unchecks, where b is
            // false, are ignored above.
            setCheckChangeListeners(this);
        }
    }
}
