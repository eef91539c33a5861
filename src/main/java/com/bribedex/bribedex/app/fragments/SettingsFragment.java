/*
 * The settings screen. It shows the signed-in user's name and photo and offers a location-sharing
 * switch, sign-out, password change and device configuration. onCreateView wires the views, and
 * the fragment itself handles clicks on three of them; onClick picks the action by view id and
 * hands it to the host activity. The switch saves its state under "shareMyLocation" and starts or
 * stops the host's location service at once. The host must be a BribedexBaseActivity, and a
 * SettingsActivity for the password and configure actions.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.LoginPrefs;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.bribedex.app.custom_controls.CircularNetworkImageView;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.UserSession;

public class SettingsFragment extends BribedexBaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logEmpty();
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        setHasOptionsMenu(false);
        tag = DeviceListFragment.class.getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the title and hidden FAB are set
        // again when this screen comes back.
        setScreenTitle("Settings");
        ((BribedexBaseActivity) getActivity()).hideFab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.fragment_settings, R.id.layoutOuter);

        CustomTextView nameText = (CustomTextView) rootView.findViewById(R.id.tvProfileName);
        CustomTextView signOut = (CustomTextView) rootView.findViewById(R.id.tvSignOut);
        CustomButton changePasswordBtn = (CustomButton) rootView.findViewById(R.id.btnChangePassword);
        CircularNetworkImageView profileImage = (CircularNetworkImageView) rootView.findViewById(R.id.imgAvatar);
        SwitchCompat switchCompat = (SwitchCompat) rootView.findViewById(R.id.switchLocationServices);
        RelativeLayout layoutConfigure = (RelativeLayout) rootView.findViewById(R.id.layoutConfigure);
        signOut.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        layoutConfigure.setOnClickListener(this);

        // When nothing is stored, the switch starts on.
        switchCompat.setChecked(PeoplePrefs.getBoolean2(hostActivity,
                "shareMyLocation", true));

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.logMessage("Location Service State: " + b);
                PeoplePrefs.setBoolean(hostActivity,
                        "shareMyLocation", b);
                // Each change is saved first and then applied at once, so the preference and the
                // running service stay in step.
                if (b)
                    ((BribedexBaseActivity) getActivity()).startLocationService();
                else
                    ((BribedexBaseActivity) getActivity()).stopLocationService();
            }
        });

        // The photo loads only when a URL is stored; otherwise the image view keeps its layout
        // default.
        String url = LoginPrefs.getString2(hostActivity, "Photo", null);
        if (url != null) {
            profileImage.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
        }

        String name = UserSession.getInstance().getDisplayName(hostActivity);
        // A null name leaves the text view with its layout value.
        if (name != null) {
            nameText.setText(name);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignOut:
                ((BribedexBaseActivity) getActivity())
                        .confirmSignOut();
                break;
            case R.id.btnChangePassword:
                // isForce is the inverse of the stored flag, which defaults to true, so with
                // nothing stored the password change is not forced.
                boolean isForce = !PeoplePrefs.getBoolean2(hostActivity, "IS_PASSWORD_SET", true);
                Fragment changePasswordFragment = ChangePasswordFragment.newInstance(isForce);
                ((SettingsActivity) getActivity()).showFragment(changePasswordFragment, changePasswordFragment.getClass()
                        .getSimpleName());
                break;
            case R.id.layoutConfigure:
                // The configure screen gets this fragment as its argument and is shown through
                // SettingsActivity under its class name.
                WearablesFragment wearablesFragment = WearablesFragment.newInstance(this);
                ((SettingsActivity) getActivity()).showFragment(wearablesFragment, WearablesFragment.class
                        .getSimpleName());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
