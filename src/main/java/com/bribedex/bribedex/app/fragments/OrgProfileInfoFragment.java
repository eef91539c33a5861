/*
 * Shows a trusted organisation's profile and lets the user change four sharing switches (medical,
 * location, emergency contact and doctor contact) or leave the organisation, optionally for a
 * dependent. The organisation arrives as a Parcelable argument; onCreateView fills the header
 * views and sets each switch from it before attaching the change listener. Every switch change
 * updates the matching field on the organisation object and posts the state of all four switches
 * to "api/trustedorg/shareinfo". Leaving requires a confirmation dialog and then posts to
 * "api/trustedorg/leaveorg". onResponse acts on request types "208" and "214" by going back, and
 * "208" also broadcasts the removed organisation's id.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.entities.OrgShareInfo;
import com.bribedex.bribedex.app.entities.TrustedRegisteredOrg;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;

import org.json.JSONObject;

public class OrgProfileInfoFragment extends BribedexBaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static final String ORG = "TrustedOrg";
    private static final String ARG_KEY_DEPENDENT = "DependentId";
    /**
     * Read from the arguments in onCreate; a null dependentId means the leave request is made for
     * the logged-in user.
     */
    private TrustedRegisteredOrg org = null;
    private String dependentId = null;
    private CircularNetworkImageView logoImage;
    private CustomTextView nameText;
    private CustomTextView statusText;
    private CustomTextView locationText;
    private View rootView3;
    private SwitchCompat medicalSwitch, shareLocationSwitch, emergencyContactSwitch, doctorContactSwitch;
    private Context context;
    private RelativeLayout shareLocationLayout;
    private FrameLayout profilePicLayout;
    private CustomButton leaveButton;

    public static OrgProfileInfoFragment newInstance(TrustedRegisteredOrg org) {
        Bundle args = new Bundle();
        args.putParcelable(ORG, org);
        OrgProfileInfoFragment orgProfileInfoFragment = new OrgProfileInfoFragment();
        orgProfileInfoFragment.setArguments(args);
        return orgProfileInfoFragment;
    }

    /**
     * Differs from newInstance only by the dependent id, which switches the leave request to a
     * body that names the dependent.
     */
    public static OrgProfileInfoFragment newInstanceForDependent(TrustedRegisteredOrg org, String dependentId) {
        Bundle args = new Bundle();
        args.putParcelable(ORG, org);
        args.putString(ARG_KEY_DEPENDENT, dependentId);
        OrgProfileInfoFragment orgProfileInfoFragment = new OrgProfileInfoFragment();
        orgProfileInfoFragment.setArguments(args);
        return orgProfileInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Assumes arguments were set by one of the two factories; getArguments() is dereferenced
        // without a null check.
        org = getArguments().getParcelable(ORG);
        if (getArguments().containsKey(ARG_KEY_DEPENDENT))
            dependentId = getArguments().getString(ARG_KEY_DEPENDENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_org_profile_info, container, false);

        logoImage = (CircularNetworkImageView) rootView3.findViewById(R.id.imgTrustedUser);
        nameText = (CustomTextView) rootView3.findViewById(R.id.txtTrustedUserName);
        statusText = (CustomTextView) rootView3.findViewById(R.id.txtTrustedUserActiveStatus);
        locationText = (CustomTextView) rootView3.findViewById(R.id.txtViewCurrentLocationAndStatus);
        shareLocationLayout = (RelativeLayout) rootView3.findViewById(R.id.layoutShareLocation);
        profilePicLayout = (FrameLayout) rootView3.findViewById(R.id.layoutProfilePic);
        medicalSwitch = (SwitchCompat) rootView3.findViewById(R.id.switchMedicalShareInfo);
        shareLocationSwitch = (SwitchCompat) rootView3.findViewById(R.id.switchShareLocation);
        emergencyContactSwitch = (SwitchCompat) rootView3.findViewById(R.id.switchEmergencyContact);
        doctorContactSwitch = (SwitchCompat) rootView3.findViewById(R.id.switchDoctorsContact);
        leaveButton = (CustomButton) rootView3.findViewById(R.id.btnLeaveOrg);
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mapping id, not the organisation id, identifies the membership to leave.
                confirmLeaveOrg(org.getOrgMappingId());
            }
        });

        if (org != null) {
            nameText.setText(org.getOrgName());
            statusText.setText(org.getTypeDisplayName());
            locationText.setText(org.getAddress());
            logoImage.setImageUrl(org.getImageUrl(), ImageCacheManager.getInstance().getImageLoader());

            // A type name equal to "schools", in any letter case, hides the location row; every
            // other type, including a null type name, shows it.
            if (org.getTypeName() != null &&
                    org.getTypeName().equalsIgnoreCase("schools")) {
                shareLocationLayout.setVisibility(View.GONE);
            } else {
                shareLocationLayout.setVisibility(View.VISIBLE);
                shareLocationSwitch.setChecked(org.getShareLocation());
            }
            // Listeners are removed before the programmatic setChecked calls so that filling the
            // switches does not fire onCheckedChanged and post a shareinfo request; they are
            // attached again once the values are set.
            medicalSwitch.setOnCheckedChangeListener(null);
            shareLocationSwitch.setOnCheckedChangeListener(null);
            emergencyContactSwitch.setOnCheckedChangeListener(null);
            doctorContactSwitch.setOnCheckedChangeListener(null);

            medicalSwitch.setChecked(org.getShareMedical());
            // The location switch is set again here even when its row is hidden, so syncShareInfo
            // still sends the stored location value.
            shareLocationSwitch.setChecked(org.getShareLocation());
            emergencyContactSwitch.setChecked(org.getShareEmergencyContact());
            doctorContactSwitch.setChecked(org.getShareDoctorContact());

            profilePicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the profile picture area acts as a back press.
                    getActivity().onBackPressed();
                }
            });

            medicalSwitch.setOnCheckedChangeListener(this);
            shareLocationSwitch.setOnCheckedChangeListener(this);
            emergencyContactSwitch.setOnCheckedChangeListener(this);
            doctorContactSwitch.setOnCheckedChangeListener(this);
        }
        return rootView3;
    }

    private void confirmLeaveOrg(final String orgMappingId) {
        // Only the positive button sends the request; "No" just closes the dialog.
        UiHelper.showAlertDialog(context, "Leave the Organisation", "Are you sure ?", "Yes", "No", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // When a dependent id is present the body carries it with the mapping id;
                        // otherwise only the mapping id is sent.
                        ApiClient.create(context, OrgProfileInfoFragment.this).post("api/trustedorg/leaveorg", dependentId != null ? RequestBodies.orgDependentBody(orgMappingId, dependentId) : RequestBodies.orgMappingBody(orgMappingId));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;

                }
            }
        }, false);

    }

    @Override
    public void onResponse(String endPoint, String requestType, String responseBody, JSONObject data, String message) {
        super.onResponse(endPoint, requestType, responseBody, data, message);
        try {
            // The request type string selects the reaction; any other value is ignored.
            switch (requestType) {
                case "208":
                    // The local broadcast carries the organisation id under "key_org_id", so other
                    // screens in the app can drop the organisation from their lists.
                    final Intent intent = new Intent("com.bribedex.bribedex.app.org.removed");
                    intent.putExtra("key_org_id", org.getOrgId());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    ((BribedexBaseActivity) context).onBackPressed();
                    break;
                case "214":
                    ((BribedexBaseActivity) context).onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncShareInfo() {
        ApiClient apiClient = ApiClient.create(context, this);
        // The user id always comes from the session profile, whether or not a dependent id was
        // supplied.
        int userId = UserSession.getInstance().loadUserProfile().getUserIdInInteger();
        OrgShareInfo orgShareInfo = new OrgShareInfo();
        // The values are read from the switches rather than from the organisation object, so the
        // request reflects what the screen shows.
        orgShareInfo.setShareLocation(shareLocationSwitch.isChecked());
        orgShareInfo.setShareMedical(medicalSwitch.isChecked());
        orgShareInfo.setShareEmergencyContact(emergencyContactSwitch.isChecked());
        orgShareInfo.setShareDoctorContact(doctorContactSwitch.isChecked());
        orgShareInfo.setOrgId(org.getOrgId());
        orgShareInfo.setUserId(userId);
        apiClient.post("api/trustedorg/shareinfo", RequestBodies.orgShareBody(orgShareInfo));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Updating the organisation object keeps its fields in step with the switches; the id
        // match selects which single field changes.
        switch (buttonView.getId()) {
            case R.id.switchMedicalShareInfo:
                org.setShareMedical(isChecked);
                break;
            case R.id.switchShareLocation:
                org.setShareLocation(isChecked);
                break;
            case R.id.switchEmergencyContact:
                org.setShareEmergencyContact(isChecked);
                break;
            case R.id.switchDoctorsContact:
                org.setShareDoctorContact(isChecked);
                break;
        }
        // Runs after every toggle, so turning medical on, for example, posts all four current
        // values with medical set to true.
        syncShareInfo();
    }
}
