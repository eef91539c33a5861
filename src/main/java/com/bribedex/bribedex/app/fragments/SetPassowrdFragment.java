/*
 * Form for setting a new password. Two fields are validated, the keyboard is hidden and
 * connectivity is checked. The new password is then encrypted and sent with the stored user id
 * through the shared ApiClient. The outcome comes back as a Message to resultHandler carrying an
 * int RESULT. Every outcome hides the progress bar and clears both fields. On success the handler
 * stores IS_PASSWORD_SET and moves to menu item 0. The handler has to be set on the client before
 * setNewPassword is called, because that is where the reply is delivered.
 */
package com.bribedex.bribedex.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribedex.analytics.Analytics;
import com.bribedex.helpers.ConnectivityHelper;
import com.bribedex.helpers.PrefsHelper;
import com.bribedex.helpers.PreferenceWriter;
import com.bribedex.network.ApiClient;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.MainMenuActivity;
import com.bribedex.bribedex.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassowrdFragment extends Fragment {
    View rootView;
    CustomTextView titleView;
    CustomTextView subtitleView;
    CustomButton changeButton;
    ProgressBar progressBar;
    CustomEditText newPasswordField;
    CustomEditText reenteredPasswordField;

    @Override
    public void onResume(){
        super.onResume();
        Analytics.trackScreen("Change Passowrd");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainMenuActivity) getActivity()).setActionBarTitle("Set Password");

        // A root left over from an earlier creation is detached from its old parent before a new
        // one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.set_password_layout, container, false);

        } catch (InflateException e) {
        }


        titleView = (CustomTextView) rootView.findViewById(R.id.title);
        subtitleView = (CustomTextView) rootView.findViewById(R.id.title2);
        changeButton = (CustomButton) rootView.findViewById(R.id.changeSet);
        // The header shows DisplayName and EMAIL_OR_PHONE, or empty text when either is unset.
        titleView.setText(PrefsHelper.getString(getActivity(), "DisplayName", ""));
        subtitleView.setText(PrefsHelper.getString(getActivity(), "EMAIL_OR_PHONE", ""));
        newPasswordField = (CustomEditText) rootView.findViewById(R.id.newpassword);
        reenteredPasswordField = (CustomEditText) rootView.findViewById(R.id.reenteredpass);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so "  abc123  " is validated and sent as "abc123".
                String newPassword = newPasswordField.getText().toString().trim();
                String reenteredPassword = reenteredPasswordField.getText().toString().trim();
                // validatePasswords shows its own toast on failure, so nothing more happens here
                // when it returns false.
                if (validatePasswords(newPassword, reenteredPassword)) {
                    // Hides the soft keyboard from whichever view has focus, if any.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // When offline, only a toast is shown: no request is sent and the progress bar
                    // stays hidden.
                    if (ConnectivityHelper.getInstance().isNetworkAvailable(getActivity())) {

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.startAnimation(ConnectivityHelper.getInstance().getProgressAnimation(progressBar));
                        changePassword(newPassword, reenteredPassword);

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return rootView;
    }


    /**
     * A Handler made with no arguments binds to the looper of the thread creating the fragment, so
     * handleMessage runs there and can touch the views.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // Bundle.getInt returns 0 when RESULT is missing, so such a message takes the case 0
            // branch.
            int result = b.getInt("RESULT");

            // Code 1 means success, 0 and -1 each show a specific message, and any other value
            // shows a generic failure.
            switch (result) {
                case 1: {
                    progressBar.setVisibility(View.INVISIBLE);
                    newPasswordField.setText("");
                    reenteredPasswordField.setText("");


                    Toast.makeText(getActivity(), "Password changed successfully", Toast.LENGTH_SHORT).show();
                    // The flag is stored before navigating to menu item 0.
                    PreferenceWriter.putBoolean(getActivity(),
                            "IS_PASSWORD_SET",
                            true);
                    ((MainMenuActivity) getActivity()).onMenuItemSelected(
                            0, false, -1);

                }
                break;

                case 0: {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "Incorrect old password", Toast.LENGTH_SHORT).show();
                    newPasswordField.setText("");
                    reenteredPasswordField.setText("");

                }
                break;
                case -1: {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "User does not exist", Toast.LENGTH_SHORT).show();
                    newPasswordField.setText("");
                    reenteredPasswordField.setText("");
                }
                break;
                default:
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "Change passowrd failed", Toast.LENGTH_SHORT).show();
                    newPasswordField.setText("");
                    reenteredPasswordField.setText("");
                    break;
            }
        }
    };

    /**
     * The request sends userId, taken from the UserID preference (-1 when absent), and the
     * encrypted new password as NewPassword.
     */
    final void changePassword(String newPassword, String reenteredPassword) {
        ConnectivityHelper.getInstance();
        String encrytedNewPassword = ConnectivityHelper.encrypt(newPassword);
        try {
            JSONObject params = new JSONObject();
            params.put("userId",
                    PrefsHelper.getInt(getActivity(),
                            "UserID", -1));
            params.put("NewPassword", encrytedNewPassword);

            ApiClient c = ApiClient.getInstance();
            // ApiClient is a shared instance, so the handler is set immediately before the call
            // whose reply it must receive.
            c.setHandler(resultHandler);
            c.setNewPassword(getActivity(), params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: empty, shorter than 6, then mismatch. The first failure shows a toast
     * and returns false. For example, "abc12" typed twice fails on length. The match check is
     * case-sensitive, so "Abc123" and "abc123" are rejected.
     */
    final boolean validatePasswords(String newPassword, String reenteredPassword) {
        if (newPassword.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(),
                    "Please enter new password.",
                    Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() < 6) {
            Toast.makeText(getActivity(),
                    "Please enter minimum 6 character password.",
                    Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(reenteredPassword)) {
            Toast.makeText(getActivity(),
                    "New password and re-entered new password does not match.",
                    Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }


}
