/*
 * Screen for changing the account password, or for setting one for the first time after an
 * external sign-in. In external mode the current-password field is hidden, validation ignores it,
 * and the request sends no hashed old password. A tap on the button validates the trimmed inputs,
 * then hashes and posts them. The reply clears the fields and, in external mode, records that a
 * password now exists and opens the dashboard.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.renew.dashboard.NewDashboardActivity;
import com.bribedex.bribedex.app.utils.Logger;

import org.json.JSONObject;

public class ChangePasswordFragment extends BribedexBaseFragment  {

    private CustomButton changeButton;
    private CustomEditText currentPasswordField, newPasswordField, retypePasswordField;
    private CustomTextView titleText;

    /**
     * Comes from the "IsExternalLogin" argument. It decides which fields are used, how the old
     * password is sent and what happens after the reply.
     */
    private boolean isExternalLogin = false;

    public static Fragment newInstance(boolean isExternalLogin) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsExternalLogin", isExternalLogin);
        Fragment fragment = new ChangePasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = MapsAndTrackingFragment.class.getSimpleName();

        setScreenTitle(hostActivity.getString(R.string.text_change_password));

        Logger.logEmpty();
        if(getArguments() != null)
            isExternalLogin = getArguments().getBoolean("IsExternalLogin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflateStub(R.layout.change_password_layout, R.id.layoutOuter);
        titleText = (CustomTextView) rootView.findViewById(R.id.ActionBarTitle);
        changeButton = (CustomButton) rootView.findViewById(R.id.buttonChangePassword);
        currentPasswordField = (CustomEditText) rootView.findViewById(R.id.etCurrentPassword);
        newPasswordField = (CustomEditText) rootView.findViewById(R.id.etTypeNewPassword);
        retypePasswordField = (CustomEditText) rootView.findViewById(R.id.etReTypeNewPassword);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null in external mode; neither validatePasswords nor changePassword calls
                // a method on it in that mode.
                String currentPassword = null;
                if(!isExternalLogin)
                    currentPassword = currentPasswordField.getText().toString().trim();

                // Input is trimmed, so surrounding spaces do not count toward the six-character
                // minimum; "  abcde  " becomes five characters and fails.
                String newPassword = newPasswordField.getText().toString().trim();
                String retypeNewPassword = retypePasswordField.getText().toString().trim();

                if (validatePasswords(currentPassword, newPassword, retypeNewPassword) == true) {
                    changePassword(currentPassword, newPassword);
                }
            }
        });

        // External sign-in has no current password to confirm, so that field is hidden and the
        // screen is retitled. Otherwise the extra title view is hidden.
        if (isExternalLogin)
        {
            currentPasswordField.setVisibility(View.GONE);
            titleText.setText("SET PASSWORD");
            changeButton.setText("Set Password");
        }else
            titleText.setVisibility(View.GONE);


        return rootView;
    }

    @Override
    public void onResponse(String api, String title, String message, JSONObject response, String extraData) {

        super.onResponse(api, title, message, response, extraData);

        if (isExternalLogin)
        {
            // Records in preferences that the externally signed-in user now has a password.
            PeoplePrefs.setBoolean(hostActivity, "IS_PASSWORD_SET", true);

            // As written, the first comparison is false and the second is true, so
            // DashboardActivity is opened. Finishing the host activity keeps the back button from
            // returning here.
            if("standard".equals("fitness")) {

                Intent dashboard = new Intent(hostActivity, NewDashboardActivity.class);
                hostActivity.startActivity(dashboard);
                getActivity().finish();

            }else if("standard".equals("standard")) {

                Intent dashboard = new Intent(hostActivity, DashboardActivity.class);
                hostActivity.startActivity(dashboard);
                getActivity().finish();
            }


        }

        // Runs in both modes, so no password text stays in the fields.
        clearFields();
    }

    private void clearFields() {

        currentPasswordField.setText("");
        newPasswordField.setText("");
        retypePasswordField.setText("");
    }

    /**
     * In normal mode both passwords are sent as MD5 hashes. In external mode the old value passes
     * through unchanged, which is null when it comes from the click handler. The reply arrives in
     * onResponse.
     */
    private void changePassword(String currentPassword, String newPassword){
        String old = currentPassword;
        if(!isExternalLogin)
            old = DeviceUtils.md5(currentPassword);
        JSONObject body = RequestBodies.changePasswordBody(old, DeviceUtils.md5(newPassword),isExternalLogin);
        ApiClient apiClient = ApiClient.create(hostActivity, this);
        apiClient.post("api/user/changepassword", body);
    }

    /**
     * Checks stop at the first failure and show one toast for it; the result is true only when
     * every check passes. Example: current "old", new "abc" and retype "abc" fail the length check
     * and report the six-character minimum.
     */
    private boolean validatePasswords(String currentPassword, String newPassword, String retypeNewPassword) {
        boolean result = false;
        // The external branch skips the current-password check, which would otherwise call
        // equalsIgnoreCase on the null it receives.
        if(isExternalLogin) {
            if (newPassword.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter new password.", Toast.LENGTH_SHORT).show();
            } else if (newPassword.length() < 6) {
                Toast.makeText(getActivity(), "Please enter minimum 6 character password.", Toast.LENGTH_SHORT).show();
            } else if (!newPassword.equals(retypeNewPassword)) {
                Toast.makeText(getActivity(), "New password and re-entered new password does not match.", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        else {
            if (currentPassword.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter current password", Toast.LENGTH_SHORT).show();
            } else if (newPassword.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Please enter new password.", Toast.LENGTH_SHORT).show();
            } else if (newPassword.length() < 6) {
                Toast.makeText(getActivity(), "Please enter minimum 6 character password.", Toast.LENGTH_SHORT).show();
            } else if (!newPassword.equals(retypeNewPassword)) {
                Toast.makeText(getActivity(), "New password and re-entered new password does not match.", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Hides the search action on this screen.
        setSearchVisible(false);
    }
}
