/*
 * Verifies a new account with a four-digit code entered on a PIN-style screen. A hidden edit text
 * receives every keystroke. Four visible boxes are redrawn from its text in onTextChanged and
 * onKey, and focus listeners push any tap on a box back to the hidden field. Activate posts the
 * stored email and the code. On the reply, the session is saved, a Firebase custom-token sign-in
 * runs if a token is stored, and then the dashboard opens. A second link re-requests the code, and
 * Back returns to the login screen.
 */
package com.bribedex.bribedex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.fonts.CustomButton;
import com.bribedex.fonts.CustomEditText;
import com.bribedex.fonts.CustomTextView;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.BribedexBaseActivity;
import com.bribedex.bribedex.app.api.ApiClient;
import com.bribedex.bribedex.app.api.RequestBodies;
import com.bribedex.bribedex.app.renew.dashboard.NewDashboardActivity;
import com.bribedex.bribedex.app.utils.Logger;
import com.bribedex.bribedex.app.utils.MessageUtils;
import com.bribedex.bribedex.app.utils.UserSession;
import com.bribedex.lifetronschatlib.chat.CustomTokenSignIn;

import org.json.JSONObject;

public class ActivationPageActivity extends BribedexBaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Set from the intent's email extra in onCreate and sent with both the resend and the
     * activation requests; it stays null if the extra is absent.
     */
    String email;
    private CustomEditText authCode1Edit;
    private CustomEditText authCode2Edit;
    private CustomEditText authCode3Edit;
    private CustomEditText authCode4Edit;
    /**
     * Holds the whole code; the four boxes never take typing themselves and only mirror this
     * field's characters.
     */
    private CustomEditText pinHiddenEdit;
    private CustomButton activateButton;
    private CustomTextView signupTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar color can only be set from Lollipop on, and it takes effect only with the
        // translucent flag cleared and system bar background drawing enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.login_statusbar_color));
        }

        inflateStub(R.layout.activation_page_layout, R.id.layoutOuter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.AppToolbarTitle);
        styleToolbarTitle(this, toolbar);
        setTitle("Verify Yourself");

        Logger.logEmpty();
        // Assigned here because setActivePinBackground and showKeyboard read the shared context
        // field rather than this.
        context = this;

        authCode1Edit = (CustomEditText) findViewById(R.id.etAuthCode1);
        authCode2Edit = (CustomEditText) findViewById(R.id.etAuthCode2);
        authCode3Edit = (CustomEditText) findViewById(R.id.etAuthCode3);
        authCode4Edit = (CustomEditText) findViewById(R.id.etAuthCode4);
        pinHiddenEdit = (CustomEditText) findViewById(R.id.pin_hidden_edittext);

        // Focus starts on the hidden field so that digits typed before any box is touched still
        // land in the code.
        requestFocusOn(pinHiddenEdit);

        bindKeyListeners();

        activateButton = (CustomButton) findViewById(R.id.buttonActivate);
        activateButton.setOnClickListener(this);
        signupTextView = (CustomTextView) findViewById(R.id.tvLableSignup);
        signupTextView.setOnClickListener(this);

        hideFab();

        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("email");
        }

    }

    /**
     * Only the hidden field watches text changes and handles delete. The boxes get focus listeners
     * so a tap on any of them hands focus back to the hidden field. They also get the key
     * listener, but onKey lets their events through unhandled.
     */
    private void bindKeyListeners() {

        pinHiddenEdit.addTextChangedListener(this);

        authCode1Edit.setOnFocusChangeListener(this);
        authCode2Edit.setOnFocusChangeListener(this);
        authCode3Edit.setOnFocusChangeListener(this);
        authCode4Edit.setOnFocusChangeListener(this);

        authCode1Edit.setOnKeyListener(this);
        authCode2Edit.setOnKeyListener(this);
        authCode3Edit.setOnKeyListener(this);
        authCode4Edit.setOnKeyListener(this);
        pinHiddenEdit.setOnKeyListener(this);

    }

    @Override
    public void onClick(View v) {
        String code = "";
        Logger.logMessage("Id : " + v.getId());
        DeviceUtils b1 = DeviceUtils.getInstance();
        switch (v.getId()) {
            case R.id.buttonActivate:
                // An empty code is rejected locally. Any non-empty text is sent as is with no
                // length check, so a two-digit entry still reaches the server.
                if (b1.isInternetOn2(this)) {
                    code = pinHiddenEdit.getText().toString();
                    if (code.length() == 0) {
                        Toast.makeText(this, "Please enter Activation Code.", Toast.LENGTH_SHORT).show();
                    } else {
                        activateAccount(code + "");
                    }
                } else {
                    Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvLableSignup:
                // This link asks the server for a new activation code for the stored email. Both
                // failed internet checks show the same toast.
                if (b1.isInternetOn2(this)) {
                    if (DeviceUtils.getInstance().isInternetOn2(this)) {
                        requestActivationCode(email);
                    } else {
                        Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.internet_is_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows progress and posts to the activation-code endpoint with this activity as the callback.
     * Its reply gets no branch in onResponse beyond the superclass call.
     */
    public void requestActivationCode(String email) {
        Logger.logEmpty();
        onRequestStart();
        JSONObject body = RequestBodies.codeRequestBody(email);
        ApiClient.create(this, this).post("api/auth/activationcode", body);
    }

    /**
     * Pairs the stored email with the typed code. The reply comes back to onResponse under the
     * same string used here as the post path.
     */
    public void activateAccount(String code) {
        Logger.logEmpty();
        onRequestStart();
        JSONObject body = RequestBodies.verificationBody(email, code);
        ApiClient.create(this, this).post("api/auth/activateaccount", body);
    }

    @Override
    public void onResponse(String tag, String path, String method, JSONObject response, String errorResponse) {
        super.onResponse(tag, path, method, response, errorResponse);
        // Order matters here. The login response is saved and progress is cleared before the
        // Firebase sign-in, which may start its own progress before opening the dashboard.
        if ("api/auth/activateaccount".equals(tag)) {
            UserSession.getInstance().saveLoginResponse(this, response);
            onRequestFinish();
            signInWithFirebase();
        }
    }

    /**
     * With app_mode fixed to standard, control reaches DashboardActivity. finish removes the
     * activation screen so Back from the dashboard does not return to it.
     */
    private void navigateToDashboard() {
        String app_mode = "standard";
        if ("fitness".equals(app_mode)) {
            Intent dashboardIntent = new Intent(this, NewDashboardActivity.class);
            startActivity(dashboardIntent);
            finish();
        } else if ("standard".equals(app_mode)) {
            Intent dashboardIntent = new Intent(this, DashboardActivity.class);
            startActivity(dashboardIntent);
            finish();
        }
    }

    protected void signInWithFirebase() {

        // A missing or empty firebase_token skips the chat sign-in and goes straight to the
        // dashboard.
        String token = PeoplePrefs.getString3(this, "firebase_token", null);
        if (TextUtils.isEmpty(token)) {
            Logger.logMessage("Firebase Custom Token: " + token);
            navigateToDashboard();
        } else {
            onRequestStart();
            CustomTokenSignIn.getInstance().signIn(this, token, new CustomTokenSignIn.SignInCallback() {
                @Override
                public void onSignInSuccess() {
                    onRequestFinish();
                    navigateToDashboard();
                }

                @Override
                public void onSignInFailure(String errorMessage) {
                    // A failed sign-in shows the error but still opens the dashboard, so a
                    // Firebase failure does not keep the user on this screen.
                    onRequestFinish();
                    MessageUtils.showErrorMessage(ActivationPageActivity.this, errorMessage);
                    navigateToDashboard();
                }
            });
        }
    }


    /**
     * Back always opens the login screen and closes this one, rather than returning to whatever
     * activity sat below it.
     */
    @Override
    public void onBackPressed() {
        Logger.logEmpty();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Redraws the boxes from the hidden field's full text. All four boxes reset to the default
     * background. Then the slot after the last typed digit is highlighted, and the boxes from that
     * slot on are cleared. For example, typing 5 then 8 gives length 2: box 2 shows 8, boxes 3 and
     * 4 are empty, and box 3 is highlighted. At length 4 the fourth box stays highlighted, and
     * longer text leaves every box on the default background.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        setDefaultPinBackground(authCode1Edit);
        setDefaultPinBackground(authCode2Edit);
        setDefaultPinBackground(authCode3Edit);
        setDefaultPinBackground(authCode4Edit);

        if (s.length() == 0) {
            setActivePinBackground(authCode1Edit);
            authCode1Edit.setText("");
        } else if (s.length() == 1) {
            setActivePinBackground(authCode2Edit);
            authCode1Edit.setText(s.charAt(0) + "");
            authCode2Edit.setText("");
            authCode3Edit.setText("");
            authCode4Edit.setText("");
        } else if (s.length() == 2) {
            setActivePinBackground(authCode3Edit);
            authCode2Edit.setText(s.charAt(1) + "");
            authCode3Edit.setText("");
            authCode4Edit.setText("");
        } else if (s.length() == 3) {
            setActivePinBackground(authCode4Edit);
            authCode3Edit.setText(s.charAt(2) + "");
            authCode4Edit.setText("");
        } else if (s.length() == 4) {
            setActivePinBackground(authCode4Edit);
            authCode4Edit.setText(s.charAt(3) + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setActivePinBackground(CustomEditText editText) {
        setBackgroundCompat(editText, context.getResources().getDrawable(R.drawable.bg_pin_active));
    }

    private void setDefaultPinBackground(CustomEditText editText) {
        setBackgroundCompat(editText, getResources().getDrawable(R.drawable.bg_pin_default));
    }

    /**
     * Uses setBackground from Jelly Bean on and the older setBackgroundDrawable below it. A null
     * view or drawable leaves the background unchanged.
     */
    public void setBackgroundCompat(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Making the view focusable in touch mode first lets requestFocus succeed while the device is
     * in touch mode.
     */
    public static void requestFocusOn(CustomEditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    public void showKeyboard(CustomEditText editText) {
        if (editText != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
        }
    }

    /**
     * A box that gains focus passes it straight to the hidden field and raises the keyboard there,
     * so the cursor never rests in a box.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etAuthCode1:
            case R.id.etAuthCode2:
            case R.id.etAuthCode3:
            case R.id.etAuthCode4:
                if (hasFocus) {
                    requestFocusOn(pinHiddenEdit);
                    showKeyboard(pinHiddenEdit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles delete on key down for the hidden field only. It first clears the box holding the
     * last digit, then drops that digit from the hidden text, which fires onTextChanged to redraw.
     * For example, with 123 entered, delete clears box 3, the text becomes 12, and onTextChanged
     * highlights box 3 again. Returning true consumes the key so the field does not remove a
     * second character itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (pinHiddenEdit.getText().length() == 4) {
                            authCode4Edit.setText("");
                        } else if (pinHiddenEdit.getText().length() == 3) {
                            authCode3Edit.setText("");
                        } else if (pinHiddenEdit.getText().length() == 2) {
                            authCode2Edit.setText("");
                        } else if (pinHiddenEdit.getText().length() == 1) {
                            authCode1Edit.setText("");
                        }
                        if (pinHiddenEdit.length() > 0) {
                            pinHiddenEdit.setText(pinHiddenEdit.getText().subSequence(0, pinHiddenEdit.length() - 1));
                        }
                        return true;
                    }
                    break;
                default:
                    // Key events from the four boxes arrive here and are not consumed.
                    return false;
            }
        }
        return false;
    }
}
