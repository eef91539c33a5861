/*
 * Shows a trustee's profile, which arrives as a Parcelable under the "Friend" argument.
 * onCreateView fills in the name, status, accuracy, battery, speed and heart-rate views. When the
 * category is "watch", it hides the bottom actions and skips the share-location and emergency
 * controls. An AsyncTask builds the address and distance text off the UI thread. Taps navigate,
 * call, text or chat. The emergency and share toggles post to the API, and onResponse writes the
 * returned state into the profile, refreshes the status views and broadcasts it. A chat message
 * receiver is registered in onCreate and cleared in onDestroy.
 */
package com.bribedex.bribedex.app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PermissionHelper;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.EmergencyInfoActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.entities.StatusLocationSharedWithTrustee;
import com.bribedex.bribedex.app.entities.StatusMarkedAsEmergency;
import com.bribedex.bribedex.app.entities.TrusteeProfile;
import com.bribedex.bribedex.app.receivers.ChatMessageReceiver;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UiHelper;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.lifetronschatlib.activity.ChatActivity;
import com.bribedex.lifetronschatlib.registry.ChatReceiverRegistrar;
import com.pkmmte.view.CircularImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class FriendsProfileFragment extends BribedexBaseFragment implements View.OnClickListener {

    /**
     * The host activity, captured in onCreate and used by the click handlers, the API calls and
     * the address task.
     */
    private Context context;
    private CircularImageView profileImage;
    private CustomTextView userNameText;
    private CustomTextView activeStatusText;
    private TrusteeProfile profile = null;

    private CustomTextView locationText;
    private CustomTextView accuracyText;
    private CustomTextView batteryText;
    private CustomTextView shareLocationText;
    private CustomTextView emergencyText;
    private CustomTextView speedText;
    private CustomTextView heartRateText;

    private ImageView shareLocationIcon;
    private ImageView emergencyIcon;
    private ImageView navigateIcon;
    private ImageView batteryIcon;
    /**
     * Set in onCreateView before any views are bound. When true, the share-location and emergency
     * fields stay null, so updateStatusViews must skip them.
     */
    private boolean isWatch = false;

    private FrameLayout profilePicLayout;

    /**
     * onCreate reads the bundle from getArguments() without a null check, so the fragment needs
     * these arguments set before it is created.
     */
    public static FriendsProfileFragment newInstance(TrusteeProfile profile) {
        Bundle args = new Bundle();
        args.putParcelable("Friend", profile);
        FriendsProfileFragment fragment = new FriendsProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle b = getArguments();
        profile = b.getParcelable("Friend");
        // Sets the receiver on the registrar singleton, and onDestroy clears it, so the receiver
        // is tied to this fragment's lifetime.
        ChatReceiverRegistrar.getInstance().setReceiver(new ChatMessageReceiver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatReceiverRegistrar.getInstance().clearReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basice_profile, container, false);
        // The match ignores case, so "Watch" or "WATCH" also switch to the watch layout.
        if(profile != null && !TextUtils.isEmpty(profile.getCategory()) &&
                profile.getCategory().compareToIgnoreCase("watch") == 0
                ){
            LinearLayout bottomActionsLayout = (LinearLayout)rootView.findViewById(R.id.layoutBottomActions);
            bottomActionsLayout.setVisibility(View.GONE);
            isWatch = true;
        }

        profileImage = (CircularImageView)rootView. findViewById(R.id.imgTrustedUser);
        userNameText = (CustomTextView)rootView. findViewById(R.id.txtTrustedUserName);
        activeStatusText = (CustomTextView)rootView. findViewById(R.id.txtTrustedUserActiveStatus);
        locationText = (CustomTextView) rootView.findViewById(R.id.txtViewCurrentLocationAndStatus);
        accuracyText = (CustomTextView)rootView. findViewById(R.id.txtViewAccuracyInfo);
        batteryText = (CustomTextView) rootView.findViewById(R.id.txtViewBatteryStatus);
        speedText = (CustomTextView) rootView.findViewById(R.id.txtViewSpeed);
        batteryIcon = (ImageView) rootView.findViewById(R.id.imgBatteryStatus);
        heartRateText = (CustomTextView) rootView.findViewById(R.id.txtViewHeartRate);

        LinearLayout shareLocationLayout = null;
        LinearLayout emergencyContactLayout = null;
        // Only non-watch profiles bind and wire the share-location and emergency controls, which
        // keeps those fields null for watches.
        if(!isWatch) {
            shareLocationLayout = (LinearLayout)rootView. findViewById(R.id.layoutShareLocation);
            emergencyContactLayout = (LinearLayout)rootView. findViewById(R.id.layoutMarkAsEmergency);

            shareLocationText = (CustomTextView)rootView. findViewById(R.id.txtViewShareLocationWithTrustee);
            shareLocationIcon = (ImageView)rootView. findViewById(R.id.imgShareLocationWithTrustee);
            emergencyText = (CustomTextView)rootView. findViewById(R.id.txtViewEmergencyContact);
            emergencyIcon = (ImageView)rootView. findViewById(R.id.imgEmergencyContact);

            shareLocationLayout.setOnClickListener(this);
            emergencyContactLayout.setOnClickListener(this);
        }

        LinearLayout navigateLayout = (LinearLayout)rootView. findViewById(R.id.layoutNavigate);
        navigateIcon = (ImageView)rootView.findViewById(R.id.imgNavigate);
        LinearLayout callLayout = (LinearLayout)rootView. findViewById(R.id.layoutCallTrusee);
        LinearLayout smsLayout = (LinearLayout)rootView. findViewById(R.id.layoutSMSToTrustee);
        LinearLayout chatLayout = (LinearLayout)rootView. findViewById(R.id.layoutChat);
        LinearLayout speedLayout = (LinearLayout)rootView. findViewById(R.id.layoutSpeed);
        LinearLayout heartRateLayout = (LinearLayout)rootView. findViewById(R.id.layoutHeartRate);

        profilePicLayout = (FrameLayout)rootView. findViewById(R.id.layoutProfilePic);

        if (profile != null) {
            userNameText.setText(profile.getDisplayName());
            locationText.setText("");
            // isFriendLocationShared gates both the address lookup and the navigate action, while
            // isLocationShared drives the share toggle in updateStatusViews.
            if(profile.isFriendLocationShared()) {
                GetTrusteeFetchingAddressTask task = new GetTrusteeFetchingAddressTask(locationText);
                task.execute(new LatLng(profile.getLatitude(), profile.getLongitude()));
            }else {
                locationText.setText(context.getResources().getString(R.string.msg_location_not_shared));
            }
            UiHelper.loadImage(profile.getImageUrl(), profileImage);
            String availability = profile.getStatus();
            activeStatusText.setText(availability);
            if(availability != null && availability.contains("Online"))
                activeStatusText.setTextColor(Color.rgb(0, 100, 0));
            else
                activeStatusText.setTextColor(Color.DKGRAY);
            // The accuracy is truncated, so 12.8 shows as "Accurate to 12 meters".
            accuracyText.setText("Accurate to " + (int)profile.getAccuracy() + " meters");
            batteryText.setText(profile.getBatterylevel() + "%");

            boolean isHideSpeedAndHeartRate = true;
            // A negative speed hides the row. "#.##" with CEILING rounds up to at most two
            // decimals, so 3.141 shows as "3.15" and 3.0 as "3".
            if(profile.getSpeed() >= 0) {
                speedLayout.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.CEILING);
                speedText.setText(df.format(profile.getSpeed()) + " KM/h");
                isHideSpeedAndHeartRate = false;
            }else {
                speedLayout.setVisibility(View.GONE);
            }
            // Heart rate is shown only for watch profiles with a non-negative reading.
            if(profile.getHeartRate() >= 0 && isWatch) {
                heartRateLayout.setVisibility(View.VISIBLE);
                heartRateText.setText(profile.getHeartRate() + " BPM");
                isHideSpeedAndHeartRate = false;
            }else {
                heartRateLayout.setVisibility(View.GONE);
            }
            // When neither speed nor heart rate is visible, the shared container and its divider
            // are hidden too.
            if(isHideSpeedAndHeartRate){
                LinearLayout speedHeartrateLayout = (LinearLayout)rootView.findViewById(R.id.layoutSpeedAndHeardRate);
                speedHeartrateLayout.setVisibility(View.GONE);
                View view = (View) rootView.findViewById(R.id.viewDividerLine);
                view.setVisibility(View.GONE);
            }

            // Called only inside the null check, because updateStatusViews reads profile without
            // checking it.
            updateStatusViews();

            if(profile.isFriendLocationShared()){
                navigateLayout.setOnClickListener(this);
                navigateIcon.setImageResource(R.drawable.ic_navigate);
            }else {
                navigateLayout.setOnClickListener(null);
                navigateIcon.setImageResource(R.drawable.ic_navigate_disbaled);
            }
            profilePicLayout.setOnClickListener(this);
            callLayout.setOnClickListener(this);
            smsLayout.setOnClickListener(this);
            // Chat is offered only when the profile has a non-empty uid, which ChatActivity.launch
            // receives.
            if (profile != null && !TextUtils.isEmpty(profile.getUid())) {
                chatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatActivity.launch(context, profile.getUid(), profile.getDisplayName());
                    }
                });
            } else {
                chatLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Refreshes the toggle icons, text and styles from the current profile flags. It is called
     * after the first bind and after each API response. The battery icon turns red at 30 or below,
     * so 30 is red and 31 is normal.
     */
    private void updateStatusViews() {

        if(!isWatch) {
            if (profile.isEmergencyContact()) {
                emergencyIcon.setImageResource(R.drawable.ic_emergencycontact_on);
                emergencyText.setText(context.getResources().getString(R.string.marked_as_emergency_contact));
                emergencyText.setTextAppearance(context, R.style. TxtViewTrusteeShareLocationActive);
            } else {
                emergencyIcon.setImageResource(R.drawable.ic_emergencycontact_off);
                emergencyText.setText(context.getResources().getString(R.string.un_marked_as_emergency_contact));
                emergencyText.setTextAppearance(context, R.style. TxtViewTrusteeShareLocationInActive);
            }
            if (profile.isLocationShared()) {
                shareLocationIcon.setImageResource(R.drawable.ic_sharelocation_on);
                shareLocationText.setText(context.getResources().getString(R.string.shared_loc_with_trustee));
                shareLocationText.setTextAppearance(context, R.style. TxtViewTrusteeShareLocationActive);
            } else {
                shareLocationIcon.setImageResource(R.drawable.ic_sharelocation_off);
                shareLocationText.setText(context.getResources().getString(R.string.un_shared_loc_with_trustee));
                shareLocationText.setTextAppearance(context, R.style. TxtViewTrusteeShareLocationInActive);
            }
        }
        if (profile.getBatterylevel() > 30) {
            batteryIcon.setImageResource(R.drawable.ic_power);
        } else {
            batteryIcon.setImageResource(R.drawable.ic_power_red);
        }
    }

    /**
     * The request carries the target state, and onResponse below handles the reply by its
     * mark_emergency key.
     */
    public void setEmergencyContact(int trusteeUserId, boolean emergencyContact) {
        ApiClient.create(context, this).post("api/user/emergencycontact",
                RequestBodies.emergencyContactBody(trusteeUserId, emergencyContact));
    }

    /**
     * Callers pass the negation of the current flag. The profile changes only when onResponse
     * reads the share_location key.
     */
    public void setLocationShared(int trusteeUserId, boolean isChecked) {
        ApiClient.create(context, this).post("api/user/locationshare",
                RequestBodies.friendShareBody(trusteeUserId, isChecked));
    }

    @Override
    public void onResponse(String tag, String url, String msg, JSONObject response, String auth) {
        MessageUtils.showMessage(context, msg);
        if(response.has("share_location")) {
            StatusLocationSharedWithTrustee newStatus =  NetworkUtils.parseJsonObject(response,
                    "share_location", StatusLocationSharedWithTrustee.class);
            profile.setLocationShared(newStatus.isShare());
            updateStatusViews();
            Bundle bundle = new Bundle();
            bundle.putParcelable("sharedStatus", newStatus);
            if (bundle != null) {
                Intent broadcastIntent =
                        new Intent("com.bribedex.bribedex.app.UPDATED_TRUSTEE_DETAILS").putExtras(bundle);
                context.sendBroadcast(broadcastIntent);
            }
        }else if(response.has("mark_emergency")){
            StatusMarkedAsEmergency newStatus =  NetworkUtils.parseJsonObject(response,
                    "mark_emergency", StatusMarkedAsEmergency.class);
            profile.setEmergencyContact(newStatus.isEmergency());
            updateStatusViews();
            Bundle bundle = new Bundle();
            bundle.putParcelable("emergencyStatus", newStatus);
            if (bundle != null) {
                Intent broadcastIntent =
                        new Intent("com.bribedex.bribedex.app.UPDATED_TRUSTEE_DETAILS").putExtras(bundle);
                context.sendBroadcast(broadcastIntent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The navigate case is reached only when the friend's location is
        // shared, because otherwise its listener was set to null.
        switch(v.getId()) {
            case R.id.layoutProfilePic:
                // Tapping the profile picture acts as the back button.
                getActivity().onBackPressed();
                break;
            case R.id.layoutNavigate :
                // Passes the user's current location and the whole profile Parcelable to
                // EmergencyInfoActivity.
                LatLng myLocation = UserSession.getInstance().getCurrentLocation(getActivity());
                Intent navigateIntent = new Intent(context, EmergencyInfoActivity.class);
                navigateIntent.putExtra("key_user_location", myLocation);
                navigateIntent.putExtra("key_friend_location", profile);
                startActivity(navigateIntent);
                break;
            case R.id.layoutCallTrusee:
                // Both call and SMS check CALL_PHONE and request permission with code 3. The tap
                // is not repeated here after permission is granted.
                if (PermissionHelper.getInstance().hasPermission(context, Manifest.permission.CALL_PHONE)) {
                    UiHelper.callPhone(context, profile.getMobileNumber());
                } else {
                    PermissionHelper.getInstance().requestPhoneStatePermission(getActivity(), 3);
                }
                break;
            case R.id.layoutSMSToTrustee:
                if (PermissionHelper.getInstance().hasPermission(context, Manifest.permission.CALL_PHONE)) {
                    UiHelper.sendSms(context, profile.getMobileNumber());
                } else {
                    PermissionHelper.getInstance().requestPhoneStatePermission(getActivity(), 3);
                }
                break;
            case R.id.layoutMarkAsEmergency:
                // Without a connection nothing is posted and the toggle state stays unchanged.
                if (DeviceUtils.getInstance().isInternetOn2(context)) {
                    setEmergencyContact(profile.getUserId(), !profile.isEmergencyContact());
                } else {
                    MessageUtils.showMessage(context, "No Internet Connection");
                }
                break;
            case R.id.layoutShareLocation:
                if (DeviceUtils.getInstance().isInternetOn2(context)) {
                    setLocationShared(profile.getUserId(), !profile.isLocationShared());
                } else {
                    MessageUtils.showMessage(context, "No Internet Connection");
                }
                break;
        }
    }

    /**
     * Resolves the address on a background thread and then writes the text into the given view on
     * the UI thread.
     */
    class GetTrusteeFetchingAddressTask extends AsyncTask<LatLng, Void, String> {
        private CustomTextView addressView;

        public GetTrusteeFetchingAddressTask(CustomTextView fetchingAddressText) {
            addressView = fetchingAddressText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onRequestStart here and onRequestFinish in showAddress wrap the lookup. They run on the UI
            // thread before and after the background work.
            onRequestStart();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            return buildAddress(params);
        }

        @Override
        protected void onPostExecute(String address) {
            showAddress(address);
        }

        /**
         * The address is looked up only when the internet is on. The distance is added only when a
         * current location is known. For example, address "A" and distance "2.5" give "A\n2.5 Kms
         * away", distance alone gives "2.5 Kms away", and neither gives an empty string.
         */
        protected String buildAddress(LatLng... params) {
            LatLng location = params[0];
            String address = null;
            String distanceInKms = null;
            if(DeviceUtils.getInstance().isInternetOn2(context)) {
                address = UiHelper.getFullAddress(context, location.latitude, location.longitude);
            }
            LatLng myLocation = UserSession.getInstance().getCurrentLocation(context);
            // A latitude or longitude of exactly 0.0 is treated as no current location, so no
            // distance is computed.
            if(myLocation != null && myLocation.latitude != 0.0 && myLocation.longitude != 0.0){
                distanceInKms = UiHelper.calculateDistanceKm(myLocation.latitude, myLocation.longitude, location.latitude, location.longitude);
            }
            StringBuilder fullAddress = new StringBuilder("");
            if(address != null && !address.isEmpty()){
                fullAddress.append(address);
            }
            if(distanceInKms != null && !distanceInKms.isEmpty()){
                if(fullAddress.length() > 0){
                    fullAddress.append("\n");
                }
                fullAddress.append(distanceInKms);
                fullAddress.append(" Kms away");
            }
            return fullAddress.toString();
        }

        protected void showAddress(String address) {
            // An empty or null result shows "Unknown address", and onRequestFinish still runs even
            // when the view is null.
            if(addressView != null) {
                if (address != null && !address.isEmpty()) {
                    addressView.setText(address);
                } else {
                    addressView.setText("Unknown address");
                }
            }
            onRequestFinish();
        }
    }
}
