/*
 * Starts the app the way a launch from the manifest would and checks that it lands on
 * LoginActivity with the email and password fields and the login, sign-up and social buttons
 * present. It then prints the visible views of that screen as a flat text outline. The launcher
 * intent is limited to the app's own package, and whatever class PackageManager resolves is built
 * with Robolectric.
 */
package com.bribedex.bribedex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app the way Android does: the Application named in the manifest, then the activity
 * that the manifest names as the launcher. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        TestHost.start();
        // Robolectric creates the Application class named in the manifest; this confirms it was
        // used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BribedexApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // asSubclass throws if the manifest's launcher class is not an Activity, so the build
        // below always gets an Activity type.
        Class<? extends Activity> launcherClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        assertEquals(LoginActivity.class, activity.getClass());

        assertNotNull(activity.findViewById(R.id.etEmail));
        assertNotNull(activity.findViewById(R.id.etPassword));
        assertNotNull(activity.findViewById(R.id.buttonLogin));
        assertNotNull(activity.findViewById(R.id.buttonSighup));
        assertNotNull(activity.findViewById(R.id.buttonConnectFB));
        assertNotNull(activity.findViewById(R.id.buttonConnectGooGle));

        System.out.println("First screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first and skips an invisible view together with everything under
     * it. Each view prints at most one line: fields by hint, buttons by text, other text views
     * only when non-empty, images only with a content description. EditText and Button are tested
     * before TextView because both extend it. Children keep the same indent, so the output is
     * flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println(indent + "button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "image button: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
