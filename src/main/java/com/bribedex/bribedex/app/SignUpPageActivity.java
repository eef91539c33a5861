/*
 * Signs up a new account. It reads first name, email, phone with a country code from the picker,
 * and password, checks them in a fixed order, and posts them with the device location to the
 * signup endpoint. A successful signup or external sign-in reply is saved to the user session.
 * Then checkFirebaseLogin signs in with a stored Firebase custom token, if there is one, and
 * navigateAfterLogin opens the change-password fragment or the dashboard. Error code 103 sends the
 * user to the activation screen instead. The Facebook and Google buttons need GET_ACCOUNTS and
 * prefill the form, and the Google path also calls externalSignIn.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.hbb20.CountryCodePicker;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.common.PermissionHelper;
import com.bribedex.facebook.personal.FacebookLogin;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.fragments.ChangePasswordFragment;
import com.bribedex.bribedex.app.renew.dashboard.NewDashboardActivity;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.lifetronschatlib.chat.CustomTokenSignIn;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpPageActivity extends ApiActivity implements
        View.OnClickListener {

    private CustomButton goButton;
    private CustomTextView instructionLink;
    private CustomEditText firstNameField, emailField, phoneField;
    private CountryCodePicker countryCodePicker;
    /**
     * Refilled from the picker on every submit, so its starting value is never sent.
     */
    private String countryCode = "";
    AppCompatEditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.login_statusbar_color));
        }

        inflateStub(R.layout.signup_page_layout, R.id.layoutOuter);
        ImageCacheManager.getInstance().setContext(getApplicationContext());

        bindViews();

        // Prefills from extras named Firstname and EmailOrPhone; a missing extra leaves its field
        // empty.
        Intent intent = getIntent();
        if (intent != null) {
            firstNameField.setText(intent.getStringExtra("Firstname"));
            emailField.setText(intent.getStringExtra("EmailOrPhone"));
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        refreshHeader();
    }

    /**
     * Starts false, so the password is masked until the right-hand icon is tapped.
     */
    boolean passwordVisible = false;

    public void bindViews() {
        emailField = (CustomEditText) findViewById(R.id.etEmail);
        firstNameField = (CustomEditText) findViewById(R.id.etFirstName);
        phoneField = (CustomEditText) findViewById(R.id.etPhNo);
        passwordField = (AppCompatEditText) findViewById(R.id.etNewPassword);


        // Tapping the right-hand drawable toggles password visibility
        passwordField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable; the order is left, top,
                // right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts as an icon tap when the finger lifts within the icon's width from the
                    // right edge. For example, a 600 px field with a 48 px icon reacts to x of 552
                    // or more. The field must have a right drawable, since its bounds are read
                    // here.
                    if (event.getX() >= (passwordField.getWidth() - passwordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {


                        passwordVisible = !passwordVisible;
                        if (passwordVisible) {
                            // A null transformation shows the password as plain text, and
                            // PasswordTransformationMethod masks it again.
                            passwordField.setTransformationMethod(null);

                        } else {
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());
                        }
                        // Consuming the icon tap keeps it from moving the cursor. Other touches
                        // return false and edit as usual.
                        return true;
                    }
                }
                return false;
            }
        });

        goButton = (CustomButton) findViewById(R.id.buttonGo);
        goButton.setOnClickListener(this);

        instructionLink = (CustomTextView) findViewById(R.id.tvInstruction);
        instructionLink.setOnClickListener(this);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.countryCodePicker);

        instructionLink.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonGo:
                // Signup is only attempted with a connection; otherwise a toast explains why
                // nothing happened.
                if (DeviceUtils.getInstance().isInternetOn2((Context) this)) {
                    submitSignUp();
                } else {
                    Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvInstruction:
                DeviceUtils.getInstance().openUrl("https://www.healthapp.example/policies/TermsandPrivacy.htm", this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the login screen and closes this one, whatever came before it.
        startActivity(new Intent(SignUpPageActivity.this, LoginActivity.class));
        finish();
    }

    public void goToLoginPage(View view) {
        onBackPressed();
    }

    private void navigateAfterLogin() {
        // IS_PASSWORD_SET defaults to true, so the change-password fragment is shown only when the
        // inherited isBribedex flag is set and the preference was stored as false.
        boolean isPasswordSet = PeoplePrefs.getBoolean2(this, "IS_PASSWORD_SET", true);
        if (isBribedex && !isPasswordSet) {
            showFragment(ChangePasswordFragment.newInstance(true), ChangePasswordFragment.class.getSimpleName(), R.id.layoutOuter);
        } else {
            // Of the two fixed string comparisons only the second holds, so this branch opens
            // DashboardActivity and finishes.
            if ("standard".equals("fitness")) {
                Intent intent = new Intent(this, NewDashboardActivity.class);
                startActivity(intent);
                finish();
            } else if ("standard".equals("standard")) {
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    protected void checkFirebaseLogin() {
        // Without a stored token, the user moves on directly. With one, the progress indicator
        // stays up until the sign-in callback.
        String token = PeoplePrefs.getString3(this, "firebase_token", null);
        if (!TextUtils.isEmpty(token)) {
            onRequestStart();
            CustomTokenSignIn.getInstance().signIn(this, token, new CustomTokenSignIn.SignInCallback() {
                @Override
                public void onSignInSuccess() {
                    onRequestFinish();
                    navigateAfterLogin();
                }

                @Override
                public void onSignInFailure(String message) {
                    // A failed sign-in shows its message but still continues to the next screen.
                    onRequestFinish();
                    MessageUtils.showErrorMessage(SignUpPageActivity.this, message);
                    navigateAfterLogin();
                }
            });
        } else {
            Logger.logMessage("Firebase Custom Token: " + token);
            navigateAfterLogin();
        }
    }

    @Override
    public void onApiSuccess(String url, String method, String requestId,
            JSONObject response, String error) {
        super.onApiSuccess(url, method, requestId, response, error);
        // Signup and external sign-in replies are handled the same way: the session is saved
        // before the Firebase step runs.
        if ("api/auth/signup".equals(url) || "api/auth/externalsignin".equals(url)) {
            UserSession.getInstance().saveLoginResponse(this, response);
            checkFirebaseLogin();
        }
    }

    @Override
    public void onApiError(String url, String errorCode, String error) {
        super.onApiError(url, errorCode, error);
        // Code 103 opens activation with the trimmed email typed here and closes this screen;
        // other errors are left to the base class.
        if ("103".equals(errorCode)) {
            Intent activationIntent = new Intent(SignUpPageActivity.this, ActivationPageActivity.class);
            activationIntent.putExtra("email", emailField.getText().toString().trim());
            startActivity(activationIntent);
            finish();
        }
    }


    public void signUpWithFacebook(View view) {
        // If GET_ACCOUNTS is missing, only the request with code 5 is made and no sign-in starts
        // on this tap.
        if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            PermissionHelper.getInstance().requestAccountsPermission(SignUpPageActivity.this,
                    5);
        } else {
            if (NetworkUtils.isInternetOn3(this, true)) {
                Intent facebookSignInIntent = new Intent(this, FacebookLogin.class);
                // Request code 111 is matched in onActivityResult, which reads the fields only
                // when the result code is 222.
                startActivityForResult(facebookSignInIntent, 111);
                // The progress indicator started here is ended in onActivityResult.
                onRequestStart();
            }

        }

    }

    public void signUpWithGoogle(View view) {
        if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            PermissionHelper.getInstance().requestAccountsPermission(SignUpPageActivity.this,
                    5);
        } else {
            if (NetworkUtils.isInternetOn3(this, true)) {
                startGoogleSignIn();
                onRequestStart();
            }
        }
    }

    @Override
    protected void fetchGoogleProfile() {
        Logger.logMessage("Google Sign In");
        try {
            // On success it fills the first name and the account email, then calls externalSignIn.
            // Its reply reaches onApiSuccess under the externalsignin endpoint.
            if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi
                        .getCurrentPerson(googleApiClient);
                currentPerson.getImage().getUrl();
                firstNameField.setText(currentPerson.getName().getGivenName());
                emailField.setText(Plus.AccountApi.getAccountName(googleApiClient));
                externalSignIn();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Person information is null", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block ends the progress indicator even when the person is null or an
            // exception was caught.
            onRequestFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only the external sign-in result is handled here. A null data intent throws and is
        // caught, and progress still ends. Any other result goes to the base class.
        if (requestCode == 111 && resultCode == 222) {
            try {
                firstNameField.setText(data.getStringExtra("FIRSTNAME"));
                emailField.setText(data.getStringExtra("EMAIL"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                onRequestFinish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void submitSignUp() {
        // Validation runs on the raw trimmed password, while the request carries the value
        // returned by the md5 helper.
        countryCode = countryCodePicker.getSelectedCountryCode();
        String firstName = firstNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String password = DeviceUtils.getInstance().md5(passwordField.getText().toString().trim());
        boolean validInput = validateSignUpInput(firstName, email, countryCode, phone, passwordField.getText().toString().trim());
        if (validInput) {
            onRequestStart();
            try {
                JSONObject locationObject = DeviceUtils.getInstance().getUserLocationJson(this);
                JSONObject body = new JSONObject();
                body.put("Firstname", firstName);
                body.put("CountryCode", countryCode);
                body.put("MobileNumber", phone);
                body.put("EmailOrPhone", email);
                body.put("Password", password);
                body.put("Location", locationObject);
                body.put("Gender", "male");
                ApiClient.create(SignUpPageActivity.this, SignUpPageActivity.this)
                        .post("api/auth/signup", body);
            } catch (JSONException e) {
                // If the body can't be built, the progress indicator is ended here because no
                // request was sent.
                e.printStackTrace();
                onRequestFinish();
            }
        }
    }


    /**
     * Checks run in order and only the first failure is reported. For example, a three-digit phone
     * shows the mobile number toast even if the email is also bad. Passing needs a non-empty name
     * and country code, a phone of at least 4 characters, an email accepted by isValidEmail and a
     * password of at least 6 characters.
     */
    private boolean validateSignUpInput(String firstName, String email, String countryCode, String phone, String password) {
        boolean validInput = false;
        if (firstName.equalsIgnoreCase("")) {
            Toast.makeText(SignUpPageActivity.this, "Please enter first name.", Toast.LENGTH_SHORT).show();
        } else if (countryCode.equalsIgnoreCase("")) {
            Toast.makeText(SignUpPageActivity.this, "Please enter country code.", Toast.LENGTH_SHORT).show();
        } else if (phone.length() < 4) {
            Toast.makeText(SignUpPageActivity.this, "Please enter valid mobile no.", Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtils.getInstance().isValidEmail(email)) {
            Toast.makeText(SignUpPageActivity.this, "Please enter valid email.", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(SignUpPageActivity.this, "Please enter minimum 6 character password.", Toast.LENGTH_SHORT).show();
        } else {
            validInput = true;
        }
        return validInput;
    }

}
