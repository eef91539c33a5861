package com.bribedex.bribedex.app;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.bribedex.backend.Accounts;
import com.bribedex.bribedex.app.activities.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent logIn(String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        final Intent[] started = new Intent[1];
        TestHost.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void emailLoginOpensHome() throws Exception {
        Accounts.Account account = TestHost.account("Ada");
        Intent home = logIn(account.emailOrPhone, "secret1");
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
    }
}
