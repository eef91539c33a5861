/*
 * Edits a device's phone book of up to five contacts and sends it to the server. The current
 * entries come from the ConfigData argument's phonebook string, which holds "name-number" pairs
 * joined by commas and is split into the five ContactView slots when the view is built. Each
 * slot's picker button records that slot's view id in pendingContactViewId and launches the system
 * phone picker. The result callback then fills the recorded slot. Saving joins the filled slots
 * back into the same format and posts a "setPhonebook" configure request for the wearable, and a
 * matching reply writes the string back into ConfigData.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribedex.common.PermissionHelper;
import com.bribedex.fonts.CustomButton;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.base.BaseDialogFragment;
import com.bribedex.bribedex.app.custom_controls.ContactView;
import com.bribedex.bribedex.app.entities.ConfigData;
import com.bribedex.bribedex.app.entities.Wearable;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePhoneBookFragment extends BaseDialogFragment {
    /**
     * Device settings passed in as "config"; their phonebook string seeds the slots and is
     * replaced after a configure reply.
     */
    ConfigData configData;
    /**
     * Supplies the device id for the save request; when null, the update button does nothing.
     */
    private Wearable wearable = null;
    /**
     * Set only in onCreateDialog, which DialogFragment calls before onCreateView only when the
     * fragment is shown as a dialog. onCreateView reads it to choose between the close button and
     * the host title.
     */
    private boolean isDialogMode = false;
    /**
     * View id of the ContactView waiting for a picked contact, or -1 when none is waiting.
     * pickContact sets it, and handlePickedContact consumes it and resets it.
     */
    private int pendingContactViewId = -1;

    public static DevicePhoneBookFragment newInstance(ConfigData configData, Wearable wearable, Fragment parent, int requestCode) {
        DevicePhoneBookFragment fragment = new DevicePhoneBookFragment();
        fragment.setTargetFragment(parent, requestCode);

        Bundle args = new Bundle();
        args.putParcelable("device", wearable);
        args.putParcelable("config", configData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEmpty();
        super.onCreate(savedInstanceState);

        activity = getActivity();
        setHasOptionsMenu(false);

        tag = DevicePhoneBookFragment.class.getSimpleName();

        if (getArguments() != null) {
            wearable = getArguments().getParcelable("device");
            configData = getArguments().getParcelable("config");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isDialogMode = true;
        Dialog dialog = new Dialog(getActivity());

        // no title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Slots with an empty name or an empty number are dropped, and the rest are joined without
     * gaps. For example, slots 1 and 3 filled as Ann/555 and Bob/777 give "Ann-555,Bob-777".
     */
    private void savePhonebook(String deviceId,
                               String contactName1,
                               String contactNumber1,
                               String contactName2,
                               String contactNumber2,
                               String contactName3,
                               String contactNumber3,
                               String contactName4,
                               String contactNumber4,
                               String contactName5,
                               String contactNumber5)
    {
        try {
            StringBuilder builder = new StringBuilder();

            // format: <name>-<phone>,<name>-<phone>,<name>-<phone>,...
            if (!TextUtils.isEmpty(contactName1) && !TextUtils.isEmpty(contactNumber1)) {
                builder.append(contactName1 + "-" + contactNumber1);
            }
            if (!TextUtils.isEmpty(contactName2) && !TextUtils.isEmpty(contactNumber2)) {
                // A comma is added only after something has been written, so skipped earlier slots
                // never leave a leading comma.
                if (builder.length() > 0)
                    builder.append(",");

                builder.append(contactName2 + "-" + contactNumber2);
            }
            if (!TextUtils.isEmpty(contactName3) && !TextUtils.isEmpty(contactNumber3)) {
                if(builder.length() > 0)
                    builder.append(",");

                builder.append(contactName3 + "-" + contactNumber3);
            }
            if (!TextUtils.isEmpty(contactName4) && !TextUtils.isEmpty(contactNumber4)) {
                if(builder.length() > 0)
                    builder.append(",");

                builder.append(contactName4 + "-" + contactNumber4);
            }
            if (!TextUtils.isEmpty(contactName5) && !TextUtils.isEmpty(contactNumber5)) {
                if(builder.length() > 0)
                    builder.append(",");

                builder.append(contactName5 + "-" + contactNumber5);
            }

            // When every slot was skipped, nothing is sent and the user is asked to enter at least
            // one contact.
            if (builder.length() <= 0) {
                MessageUtils.showMessage(activity, "Enter at least one Contact Person Info");
            } else {
                ApiClient webApi = ApiClient.create(activity, this);

                JSONObject jsonObject = new JSONObject();
                // The joined string travels as the "data" field of the setPhonebook attributes
                // body and is also passed as the request tag.
                jsonObject.put("data", builder.toString());

                webApi.postWithTag("api/devices/configure",
                    RequestBodies.deviceAttributesBody(deviceId, "setPhonebook", jsonObject),
                    builder.toString());
            }
        } catch (JSONException e) {
            // The JSONException can only come from put; it is logged and no request is sent.
            e.printStackTrace();
            Logger.logDebug(tag, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate and setup default layout
        setupView(R.layout.fragment_device_phonebook, R.id.layoutOuter);

        final ContactView contactInfo1 = (ContactView) rootView.findViewById(R.id.contactInfo1);
        final ContactView contactInfo2 = (ContactView)rootView.findViewById(R.id.contactInfo2);
        final ContactView contactInfo3 = (ContactView)rootView.findViewById(R.id.contactInfo3);
        final ContactView contactInfo4 = (ContactView)rootView.findViewById(R.id.contactInfo4);
        final ContactView contactInfo5 = (ContactView)rootView.findViewById(R.id.contactInfo5);

        contactInfo1.setTitle("Contact 1");
        contactInfo2.setTitle("Contact 2");
        contactInfo3.setTitle("Contact 3");
        contactInfo4.setTitle("Contact 4");
        contactInfo5.setTitle("Contact 5");

        // Each picker button passes its own view id, so the picked contact lands in the slot that
        // was tapped.
        contactInfo1.setOnContactPickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact(R.id.contactInfo1);
            }
        });
        contactInfo2.setOnContactPickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact(R.id.contactInfo2);
            }
        });
        contactInfo3.setOnContactPickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact(R.id.contactInfo3);
            }
        });
        contactInfo4.setOnContactPickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact(R.id.contactInfo4);
            }
        });
        contactInfo5.setOnContactPickerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact(R.id.contactInfo5);
            }
        });

        // Prefilling needs both arguments; if either is missing, all five slots start empty.
        if (wearable != null && configData != null) {
            String phoneBook = configData.getPhonebook();

            if (!TextUtils.isEmpty(phoneBook)) {

                // format: <name>-<phone>,<name>-<phone>,<name>-<phone>,...
                String[] phoneBookItems = phoneBook.split(",");
                // Entries map to slots by position, and every entry after the fourth goes into the
                // fifth view, so a later entry overwrites an earlier one there.
                for (int i = 0; i < phoneBookItems.length; i++) {
                    // The split limit of 2 keeps the rest of the entry together, so "Ann-555-1234"
                    // gives the name "Ann" and the number "555-1234".
                    try {
                        // Splits on the first hyphen only, so a name containing "-" is cut short.
                        // An entry with no hyphen fails on index 1 and is skipped by the catch
                        // below.
                        String[] phoneBookPieces = phoneBookItems[i].split("-", 2);

                        ContactView contactInfoView;
                        if (i == 0) {
                            contactInfoView = contactInfo1;
                        } else if (i == 1) {
                            contactInfoView = contactInfo2;
                        } else if (i == 2) {
                            contactInfoView = contactInfo3;
                        } else if (i == 3) {
                            contactInfoView = contactInfo4;
                        } else {
                            contactInfoView = contactInfo5;
                        }

                        Logger.logEmpty();
                        contactInfoView.setContactName(phoneBookPieces[0]);
                        contactInfoView.setmContactNumber(phoneBookPieces[1]);
                    } catch (NullPointerException nx) {
                        nx.printStackTrace();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        }

        ((CustomButton)rootView.findViewById(R.id.btnUpdateInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a device, nothing is sent and no message is shown.
                if (wearable != null) {
                    savePhonebook(
                        wearable.getBribedex_device_id(),
                        contactInfo1.getContactName(),
                        contactInfo1.getContactNumber(),
                        contactInfo2.getContactName(),
                        contactInfo2.getContactNumber(),
                        contactInfo3.getContactName(),
                        contactInfo3.getContactNumber(),
                        contactInfo4.getContactName(),
                        contactInfo4.getContactNumber(),
                        contactInfo5.getContactName(),
                        contactInfo5.getContactNumber());
                }
            }
        });

        // When embedded, the in-layout title bar is hidden and "Phone Book" is shown through
        // showTitle; as a dialog, the title bar stays and the close button dismisses.
        if (!isDialogMode) {
            ((LinearLayout)rootView.findViewById(R.id.layoutTitle)).setVisibility(View.GONE);
            showTitle("Phone Book");
        } else {
            //set up the dismiss listener
            ((ImageView) rootView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        return rootView;
    }

    /**
     * The argument is a ContactView id. Without READ_CONTACTS, the method requests the permission
     * with request code 2 and returns without opening the picker, so the slot has to be tapped
     * again after the permission is granted.
     */
    public void pickContact(int positionIndex) {
        if (!PermissionHelper.getInstance().hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            PermissionHelper
                .getInstance()
                .requestContactsPermission(getActivity(), 2);

            pendingContactViewId = -1;
            return;
        }

        pendingContactViewId = positionIndex;
        launchContactPicker();
    }

    @Override
    public void onResponse(String endpoint, String responseString, String extraData, JSONObject errors, String dataObject) {
        super.onResponse(endpoint, responseString, extraData, errors, dataObject);

        // On the configure reply with a non-empty last argument, that string replaces the
        // phonebook stored in configData.
        if ("api/devices/configure" == endpoint && !TextUtils.isEmpty(dataObject)) {
            // update local inventory with new settings
            configData.setPhonebook(dataObject);
        }
    }

    private void launchContactPicker() {
        // launch picker for contact
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Picking from the phone-number table returns a URI for one number row, which
        // handlePickedContact reads. The request code 105 is the one onActivityResult matches.
        startActivityForResult(intent, 105);
    }

    private void handlePickedContact(Intent data) {
        try {
            String phoneNumber = null;
            String name = null;

            // A null intent or a failed query lands in the catch below, which skips both the slot
            // update and the reset of pendingContactViewId.
            Uri uri = data.getData();
            Cursor cursor = getActivity().getContentResolver()
                    .query(uri, null, null, null, null);

            // Only the first row is read, and the cursor is closed inside this branch.
            if (cursor != null && cursor.moveToFirst()) {

                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                phoneNumber = cursor.getString(phoneIndex);
                name = cursor.getString(nameIndex);

                Logger.logDebug("onActivityResult()",
                    phoneIndex + " " + phoneNumber + " " + nameIndex + " " + name);

                cursor.close();
            }

            // The slot is written only if both fields came back and a slot is still waiting.
            if (phoneNumber != null && name != null && pendingContactViewId != -1) {
                ContactView contactInfoView = (ContactView)rootView.findViewById(pendingContactViewId);
                contactInfoView.setContactName(name);
                contactInfoView.setmContactNumber(phoneNumber);
            }

            // Reset so that a later picker result without a fresh tap cannot fill any slot.
            pendingContactViewId = -1;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 105 is handled. Other OK results are ignored, and every
        // other result code logs a pick failure whatever the request code was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 105:
                        handlePickedContact(data);
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
            default:
                Logger.logDebug(tag, "Failed to pick contact");
                break;
        }
    }

}
