/*
 * Signs the user in with email and password, Google or Facebook. Each of the three login buttons
 * first needs GET_ACCOUNTS. When it is missing, the permission is requested and
 * pendingPermissionAction records which login to resume once the result arrives. Requests go out
 * through ApiClient with this activity as the callback. onResponse saves the session and routes by
 * the stored AccountStatus to the signed-in flow, the activation screen or an error message. An
 * external login with no account is sent to sign-up with the profile's name and contact. Tapping
 * the icon on the right of the password field requests a password reset.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.common.PermissionHelper;
import com.bribedex.common.DeviceUtils;
import com.bribedex.facebook.personal.FacebookLogin;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.cache.ImageCacheManager;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.NetworkUtils;
import com.bribedex.bribedex.app.utils.UserSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ApiActivity implements View.OnClickListener {
    private CustomEditText emailEdit;
    AppCompatEditText passwordEdit;
    private CustomButton loginButton;
    private CustomTextView signupTextView;

    // 1 = manual login, 2 = Google, 3 = Facebook
    private int pendingPermissionAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.login_statusbar_color));
        }

        // Gives the session singleton the application context rather than this activity.
        UserSession.getInstance().setContext(getApplicationContext());
        inflateStub(R.layout.login_activity_layout, R.id.layoutOuter);
        ImageCacheManager.getInstance().setContext(getApplicationContext());
        bindViews();

        // Log the signing key hash
        try {
            // Each signing certificate is hashed with SHA-1 and logged in Base64, the key-hash
            // form used in Facebook login setup. The package name is fixed, so a build under
            // another application id throws NameNotFoundException and logs nothing. Both
            // exceptions are ignored.
            PackageInfo info = getPackageManager().getPackageInfo("com.bribedex.bribedex.app", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

        hideFab();
    }

    @Override
    public void onResponse(String tag, String path, String method, JSONObject response, String errorResponse) {
        super.onResponse(tag, path, method, response, errorResponse);
        // Only the password and external sign-in replies are handled here. The tag matches the
        // string each request used as its post path.
        if ("api/auth/signin".equals(tag) || "api/auth/externalsignin".equals(tag)) {
            UserSession.getInstance().saveLoginResponse(this, response);
            onRequestFinish();
            routeAfterSignIn();
        }
    }

    private void routeAfterSignIn() {
        // Routes on the AccountStatus read from PeoplePrefs, which defaults to 411 when absent.
        // Status 2 goes to handleSignedInAccount, and status 0 opens the activation screen with
        // the typed email. Any other value, including the 411 default, shows the invalid-login
        // message and stays on this screen.
        int accountStatus = PeoplePrefs.getInt3(context, "AccountStatus", 411);
        if (accountStatus == 2) {
            handleSignedInAccount();
        } else if (accountStatus == 0) {
            Intent intent = new Intent(this, ActivationPageActivity.class);
            intent.putExtra("email", emailEdit.getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            MessageUtils.showMessage(this, getString(R.string.invalid_login));
        }
    }

    @Override
    public void onExternalSignInRequired(String tag, String path, String method) {
        super.onExternalSignInRequired(tag, path, method);
        // An external sign-in with no matching account goes to sign-up with the name and contact
        // taken from externalProfile. Each getString throws if its key is missing, and the catch
        // still lets the activity start. So with Firstname present but EmailOrPhone missing, only
        // Firstname is passed.
        if ("api/auth/externalsignin".equals(tag)) {

            Intent intent = new Intent(this, SignUpPageActivity.class);
            try {
                intent.putExtra("Firstname", externalProfile.getString("Firstname"));
                intent.putExtra("EmailOrPhone", externalProfile.getString("EmailOrPhone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 is for read phone state and 5 is for get accounts. On denial, a rationale
        // dialog shows while the system would still prompt again. Once it would not, a dialog
        // points the user to the settings instead.
        switch (requestCode) {
            // read phone state permission request
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Do nothing
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        PermissionHelper.getInstance().showRationaleDialogWithFinish(this, 3, getResources().getString(R.string.read_phone_state_permission_msg1), Manifest.permission.READ_PHONE_STATE, true);
                    } else {
                        PermissionHelper.getInstance().showSettingsDialog(this, 3, getResources().getString(R.string.msg_read_phone_state_permission_from_settings));
                    }
                }
                break;
            // get accounts permission request
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes whichever login the user tapped before the prompt; with -1, nothing
                    // starts.
                    if (pendingPermissionAction == 1) {
                        attemptEmailLogin();
                    } else if (pendingPermissionAction == 2) {
                        connectGoogle();
                    } else if (pendingPermissionAction == 3) {
                        connectFacebook();
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                        PermissionHelper.showRationaleDialogWithFinish(this, 5, getResources().getString(R.string.get_account_permission_msg1), Manifest.permission.GET_ACCOUNTS, true);
                    } else {
                        PermissionHelper.getInstance().showSettingsDialog(this, 5, getResources().getString(R.string.msg_get_accounts_permission_from_settings));
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
        }
    }

    public void bindViews() {
        emailEdit = (CustomEditText) findViewById(R.id.etEmail);
        passwordEdit = (AppCompatEditText) findViewById(R.id.etPassword);
        // Treats the right-hand compound drawable as a reset button. Index 2 of
        // getCompoundDrawables is the right drawable, and a release whose x is at or past the
        // width minus that drawable's width counts as a tap on it. For a 600 px field with a 48 px
        // icon, releases at x 552 or more request a reset. Returning true consumes the touch so it
        // does not also move the cursor.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (passwordEdit.getWidth() - passwordEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        requestPasswordReset();
                        return true;
                    }
                }
                return false;
            }
        });

        loginButton = (CustomButton) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(this);

        signupTextView = (CustomTextView) findViewById(R.id.buttonSighup);
        signupTextView.setOnClickListener(this);

        facebookButton = (AppCompatImageView) findViewById(R.id.buttonConnectFB);
        facebookButton.setImageResource(R.drawable.ic_facebook_svg);
        facebookButton.setOnClickListener(this);

        googleButton = (AppCompatImageView) findViewById(R.id.buttonConnectGooGle);
        googleButton.setImageResource(R.drawable.ic_gmail);
        googleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each login button checks GET_ACCOUNTS first. Without it, a request goes out with code 5
        // and the chosen login waits in pendingPermissionAction instead of running.
        switch (v.getId()) {

            case R.id.buttonLogin:
                if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                    PermissionHelper.getInstance().requestAccountsPermission(this, 5);
                    pendingPermissionAction = 1;
                } else {
                    attemptEmailLogin();
                }
                break;

            case R.id.buttonSighup:
                Intent signupIntent = new Intent(this, SignUpPageActivity.class);
                startActivity(signupIntent);
                // finish removes the login screen, so Back from sign-up does not land here.
                finish();
                break;

            case R.id.buttonConnectGooGle:
                if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                    PermissionHelper.getInstance().requestAccountsPermission(this, 5);
                    pendingPermissionAction = 2;
                } else {
                    connectGoogle();
                }
                break;

            case R.id.buttonConnectFB:
                if (!PermissionHelper.getInstance().hasPermission(this, Manifest.permission.GET_ACCOUNTS)) {
                    PermissionHelper.getInstance().requestAccountsPermission(this, 5);
                    pendingPermissionAction = 3;
                } else {
                    connectFacebook();
                }
                break;
        }
    }

    /**
     * Uses the email field as the account to reset and rejects empty input locally. The
     * forgotpassword reply has no branch in this class's onResponse beyond the superclass call.
     */
    private void requestPasswordReset() {
        if (NetworkUtils.isInternetOn3(this, true)) {
            String email = emailEdit.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(this, "Please enter valid Email or Phone.", Toast.LENGTH_SHORT).show();
            } else {
                onRequestStart();
                JSONObject body = RequestBodies.emailOrPhoneBody(email);
                ApiClient.create(this, this).post("api/auth/forgotpassword", body);
            }
        } else {
            Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the attempt as a password login before any request starts. Both fields are trimmed
     * before validation, and the password is replaced by DeviceUtils.md5 of its trimmed text
     * before sending.
     */
    private void attemptEmailLogin() {
        Logger.logEmpty();
        isExternalLogin = false;

        DeviceUtils b1 = DeviceUtils.getInstance();
        b1.hideKeyboard(this);

        if (b1.isInternetOn2(this)) {
            String email = emailEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (validateCredentials(email, password)) {
                onRequestStart();
                signInWithCredentials(email, DeviceUtils.md5(passwordEdit.getText().toString().trim()).trim());
            }
        } else {
            Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows progress and sets loginProvider to GOOGLE before the profile fetch begins.
     */
    private void connectGoogle() {
        Logger.logEmpty();
        isExternalLogin = true;
        if (DeviceUtils.getInstance().isInternetOn2(this)) {
            onRequestStart();
            loginProvider = "GOOGLE";
            fetchGoogleProfile();
        } else {
            Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens FacebookLogin for a result with request code 111. This class does not override
     * onActivityResult, so the inherited handler receives that result. Unlike connectGoogle, no
     * progress is shown before the launch.
     */
    private void connectFacebook() {
        Logger.logEmpty();
        isExternalLogin = true;
        if (DeviceUtils.getInstance().isInternetOn2(this)) {
            loginProvider = "FACEBOOK";
            Intent face = new Intent(this, FacebookLogin.class);
            startActivityForResult(face, 111);
        } else {
            Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void signInWithCredentials(String email, String password) {
        JSONObject body = RequestBodies.loginBody(email, password);
        ApiClient.create(this, this).post("api/auth/signin", body);
    }

    /**
     * Checks the email before the password and shows one toast, for the first empty field. For
     * example, an empty email with a filled password only prompts for the email. Returns true only
     * when both fields are non-empty.
     */
    private boolean validateCredentials(String email, String password) {
        boolean valid = false;
        if (email.length() == 0) {
            Toast.makeText(this, "Please enter valid Email or Phone.", Toast.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
