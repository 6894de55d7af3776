/*
 * Checks the entry path without naming Login. The test types a number and clicks login, then
 * checks that the started intent targets RegisterActivity and carries the number. It then starts
 * RegisterActivity with that intent and checks that the number is shown in a disabled field, with
 * the button labelled Register.
 */
package vmax.com.jagtial.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vmax.com.jagtial.R;

// The app starts at the manifest's launcher, as its host starts it
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensRegisterWithTypedMobile() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("vmax.com.jagtial");
        // The class name is known only at run time, so the cast is unchecked, hence the
        // SuppressWarnings.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start and resume, so the views exist before the test touches them.
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

        ((EditText) login.findViewById(R.id.et_mobile_no)).setText("9876543210");
        login.findViewById(R.id.login_button).performClick();

        // The click runs synchronously, so the recorded intent is there at once; this call also
        // removes it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("mobile"));
        // Reusing the same intent hands the extra to RegisterActivity as a real start would.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("9876543210", register.mobileInput.getText().toString());
        assertFalse(register.mobileInput.isEnabled());
        assertEquals("Register", register.registerButton.getText().toString());
    }
}
