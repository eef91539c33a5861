/*
 * Robolectric tests that drive the login, sign-up, activation, password and sign-out screens
 * through their real views. They check which activity each flow starts, which toast or snackbar
 * text appears, and what changes in the account records reached through TestHost. Each test starts
 * from TestHost.start() and a freshly built LoginActivity. The Google and Facebook sessions are
 * static values that tests set and @After clears. Results that arrive later are awaited by handing
 * TestHost.waitFor a condition, and the helpers next and snackbarText supply those conditions.
 */
package com.bribedex.bribedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribedex.backend.Accounts;
import com.bribedex.bribedex.app.activities.DashboardActivity;
import com.bribedex.bribedex.app.activities.SettingsActivity;
import com.bribedex.common.DeviceUtils;
import com.bribedex.common.PeoplePrefs;
import com.bribedex.facebook.personal.FacebookLogin;
import com.facebook.AccessToken;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the login screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private LoginActivity login;

    @Before
    public void startApp() throws Exception {
        TestHost.start();
        // Granted before LoginActivity is built, so the permission is in place from the activity's
        // first lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void signOutOfProviders() {
        // These values are static, so clearing them keeps a Google or Facebook identity set in one
        // test from being seen by the next.
        Plus.PeopleApi.setCurrentPerson(null);
        Plus.AccountApi.setAccountName(null);
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Returns the next activity that the given one starts, waiting because login replies come
     * later. getNextStartedActivity consumes the intent it returns, so the lambda stores it in a
     * one-element array instead of asking twice.
     */
    private static Intent next(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        TestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String snackbarText(Activity activity) {
        return snackbarText(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search from the decor view for the design library's snackbar text view. Returns
     * its text, or null when no snackbar is shown, and the tests read that null as nothing having
     * been reported.
     */
    private static String snackbarText(View view) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Fills both login fields and presses the login button, so validation and the request run as
     * they would for a user.
     */
    private void typeCredentials(String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * Compares class names because the intent carries only the component name, not the class
     * object.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emailLoginOpensHome() throws Exception {
        Accounts.Account account = TestHost.account("Ada");
        typeCredentials(account.emailOrPhone, "secret1");
        assertOpens(DashboardActivity.class, next(login));
        assertEquals(account.id, UserSessionUserId());
    }

    /**
     * Reads the user id that login stored; 0 means none was stored.
     */
    private static int UserSessionUserId() {
        return com.bribedex.common.LoginPrefs.getInt2(RuntimeEnvironment.getApplication(), "UserID", 0);
    }

    @Test
    public void inactiveAccountGoesToActivation() throws Exception {
        Accounts.Account account = TestHost.account("Ben");
        // Status is set before the request, so the account is answered as inactive and the
        // activation screen receives the email as an extra.
        account.status = Accounts.INACTIVE;
        typeCredentials(account.emailOrPhone, "secret1");
        Intent activation = next(login);
        assertOpens(ActivationPageActivity.class, activation);
        assertEquals(account.emailOrPhone, activation.getStringExtra("email"));
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        Accounts.Account account = TestHost.account("Cy");
        typeCredentials(account.emailOrPhone, "wrong1");
        TestHost.waitFor(() -> snackbarText(login) != null);
        assertEquals("Invalid username or password", snackbarText(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        typeCredentials("", "secret1");
        assertEquals("Please enter valid Email or Phone.", ShadowToast.getTextOfLatestToast());
        typeCredentials("dee@example.com", "");
        assertEquals("Please enter Password.", ShadowToast.getTextOfLatestToast());
        // After a condition that already holds, the test checks that neither a snackbar nor a new
        // screen came from a request.
        TestHost.waitFor(() -> true);
        assertNull(snackbarText(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleLoginWithoutAccountGoesToSignUp() throws Exception {
        Plus.PeopleApi.setCurrentPerson(new Person() {
            public Image getImage() {
                return null;
            }

            public Name getName() {
                return () -> "Eve";
            }
        });
        Plus.AccountApi.setAccountName("eve.new@example.com");
        login.findViewById(R.id.buttonConnectGooGle).performClick();
        Intent signUp = next(login);
        assertOpens(SignUpPageActivity.class, signUp);
        assertEquals("Eve", signUp.getStringExtra("Firstname"));
        assertEquals("eve.new@example.com", signUp.getStringExtra("EmailOrPhone"));
    }

    @Test
    public void facebookLoginOpensHome() throws Exception {
        Accounts.Account account = TestHost.account("Fay");
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject()
                .put("first_name", "Fay").put("email", account.emailOrPhone)));
        login.findViewById(R.id.buttonConnectFB).performClick();
        Intent facebook = next(login);
        assertOpens(FacebookLogin.class, facebook);
        FacebookLogin screen = Robolectric.buildActivity(FacebookLogin.class, facebook).setup().get();
        TestHost.waitFor(screen::isFinishing);
        shadowOf(login).receiveResult(facebook, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertOpens(DashboardActivity.class, next(login));
    }

    private SignUpPageActivity signUp(String name, String email, String password) {
        SignUpPageActivity signUp = Robolectric.buildActivity(SignUpPageActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.etFirstName)).setText(name);
        ((EditText) signUp.findViewById(R.id.etEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.etPhNo)).setText("5550100");
        ((EditText) signUp.findViewById(R.id.etNewPassword)).setText(password);
        signUp.findViewById(R.id.buttonGo).performClick();
        return signUp;
    }

    @Test
    public void signUpThenActivationWithResentCodeOpensHome() throws Exception {
        login.findViewById(R.id.buttonSighup).performClick();
        assertOpens(SignUpPageActivity.class, shadowOf(login).getNextStartedActivity());
        SignUpPageActivity signUp = signUp("Gus", "gus@example.com", "secret1");
        Intent activationIntent = next(signUp);
        assertOpens(ActivationPageActivity.class, activationIntent);

        ActivationPageActivity activation = Robolectric.buildActivity(ActivationPageActivity.class, activationIntent).setup().get();
        // The record is fetched after sign-up so its activation code can be read directly.
        Accounts.Account account = TestHost.start().accounts.byEmail("gus@example.com");
        String firstCode = account.activationCode;
        activation.findViewById(R.id.tvLableSignup).performClick();
        // Waits until the resend changes the stored code, so the code typed next is the current
        // one.
        TestHost.waitFor(() -> !firstCode.equals(account.activationCode));
        ((EditText) activation.findViewById(R.id.pin_hidden_edittext)).setText(account.activationCode);
        activation.findViewById(R.id.buttonActivate).performClick();
        assertOpens(DashboardActivity.class, next(activation));
        assertEquals(Accounts.ACTIVE, account.status);
    }

    @Test
    public void signUpRefusesAShortPassword() throws Exception {
        SignUpPageActivity signUp = signUp("Hal", "hal@example.com", "abc");
        assertEquals("Please enter minimum 6 character password.", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.start().accounts.byEmail("hal@example.com"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAsksTheServer() throws Exception {
        Accounts.Account account = TestHost.account("Ida");
        EditText password = (EditText) login.findViewById(R.id.etPassword);
        ((EditText) login.findViewById(R.id.etEmail)).setText(account.emailOrPhone);
        long now = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getRight() - 1, 1, 0));
        TestHost.waitFor(() -> snackbarText(login) != null);
        assertEquals("Password reset instructions were sent to " + account.emailOrPhone, snackbarText(login));
    }

    private SettingsActivity settings(String name) throws Exception {
        TestHost.signIn(name);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        Accounts.Account account = TestHost.signIn("Jo");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnChangePassword).performClick();
        TestHost.waitFor(() -> settings.findViewById(R.id.buttonChangePassword) != null);
        ((EditText) settings.findViewById(R.id.etCurrentPassword)).setText("secret1");
        ((EditText) settings.findViewById(R.id.etTypeNewPassword)).setText("secret2");
        ((EditText) settings.findViewById(R.id.etReTypeNewPassword)).setText("secret2");
        settings.findViewById(R.id.buttonChangePassword).performClick();
        // Success is judged by the stored hash, since no screen change marks it.
        TestHost.waitFor(() -> DeviceUtils.md5("secret2").equals(account.passwordMd5));
    }

    @Test
    public void socialSignUpWithoutPasswordIsMadeToSetOne() throws Exception {
        Accounts.Account account = TestHost.account("Kim");
        account.passwordMd5 = null;
        Plus.PeopleApi.setCurrentPerson(new Person() {
            public Image getImage() {
                return () -> "";
            }

            public Name getName() {
                return () -> "Kim";
            }
        });
        Plus.AccountApi.setAccountName(account.emailOrPhone);
        SignUpPageActivity signUp = Robolectric.buildActivity(SignUpPageActivity.class).setup().get();
        // Called directly with null instead of through a click on a Google button.
        signUp.signUpWithGoogle(null);
        TestHost.waitFor(() -> signUp.findViewById(R.id.buttonChangePassword) != null);
        assertEquals(View.GONE, signUp.findViewById(R.id.etCurrentPassword).getVisibility());
        ((EditText) signUp.findViewById(R.id.etTypeNewPassword)).setText("secret3");
        ((EditText) signUp.findViewById(R.id.etReTypeNewPassword)).setText("secret3");
        signUp.findViewById(R.id.buttonChangePassword).performClick();
        TestHost.waitFor(() -> DeviceUtils.md5("secret3").equals(account.passwordMd5));
        assertOpens(DashboardActivity.class, next(signUp));
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        TestHost.signIn("Lu");
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.tvSignOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(settings::isFinishing);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("loggedOut", false));
        assertEquals("", PeoplePrefs.getString(settings, "Token", ""));

        // Hands the result from settings back to home, as the system would when settings returns.
        shadowOf(home).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertOpens(LoginActivity.class, shadowOf(home).getNextStartedActivity());
    }
}
