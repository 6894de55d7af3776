/*
 * Drives RegisterActivity and OTPRegisterActivity through their views and the shared "login"
 * preferences. It covers a full register-then-verify run, the confirm flow for a user already
 * logged in, the form checks, replies with no body, and the back and login links. Replies from the
 * server come back later on the main looper, so the tests poll for them with waitUntil before
 * asserting.
 */
package vmax.com.jagtial.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Registration and OTP verification, against the API stand-in that the build starts
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Same file name and private mode as BaseActivity, so the test reads what the screens wrote;
     * Robolectric clears preferences between tests, so each test starts logged out.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);

    /**
     * Starts RegisterActivity as Login does, with the value under the "mobile" extra, and runs it
     * to resumed.
     */
    private static RegisterActivity register(String mobile) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("mobile", mobile)).setup().get();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds in all. On timeout it returns quietly and
     * leaves the next assertion to fail.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Robolectric's paused main looper runs posted work only when idled; without this, the
            // callbacks posted by RetrofitClient's executor would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String started(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so a later check on the same activity
        // sees only newer starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Each API call succeeds with no body, as a 204 reply does
    @SuppressWarnings("unchecked")
    private static void answerWithoutBody(Activity screen) throws Exception {
        // Replaces the screen's private apiService by reflection; this must happen after setup and
        // before the click, so the screen's own calls go to the proxy.
        Field api = screen.getClass().getDeclaredField("apiService");
        api.setAccessible(true);
        // The outer proxy answers any service method with an inner Call proxy. Whatever Call
        // method is then invoked, it calls onResponse at once on the calling thread with a
        // successful Response whose body is null.
        api.set(screen, Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] {api.getType()}, (service, method, args) ->
                Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] {Call.class}, (call, enqueue, callback) -> {
                    ((Callback) callback[0]).onResponse((Call) call, Response.success(null));
                    return null;
                })));
    }

    @Test
    public void registersThenVerifiesOtps() throws Exception {
        RegisterActivity register = register("9876543210");
        register.userNameInput.setText("Ravi");
        register.emailInput.setText("ravi@mail.in");
        // The click sends the register request; by the time the OTP screen starts, USER_ID holds
        // the mobile number and USER_MAIL holds the typed email.
        register.registerButton.performClick();
        assertEquals(OTPRegisterActivity.class.getName(), started(register));
        assertEquals("9876543210", prefs.getString("USER_ID", ""));
        assertEquals("ravi@mail.in", prefs.getString("USER_MAIL", ""));
        // The OTP from the register reply, which the screen saved under OTP; the test uses it for
        // both codes.
        String otp = prefs.getString("OTP", "");

        // Built with no intent extras, so this screen has to work from the state saved by the
        // register step.
        OTPRegisterActivity verify = Robolectric.buildActivity(OTPRegisterActivity.class).setup().get();
        verify.mobileOtpInput.setText(otp);
        verify.submitButton.performClick();
        // A blank email OTP stops the check before any request, so the toast is there without
        // waiting.
        assertEquals("Please enter email OTP", ShadowToast.getTextOfLatestToast());
        // A wrong email OTP goes out to the server; the Wrong OTP reply shows as a toast and no
        // screen starts.
        verify.emailOtpInput.setText(otp + "1");
        verify.submitButton.performClick();
        waitUntil(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        verify.emailOtpInput.setText(otp);
        verify.submitButton.performClick();
        // With both codes right, MainActivity opens and the name typed at registration ends up in
        // USER_NAME.
        assertEquals(MainActivity.class.getName(), started(verify));
        assertEquals("Ravi", prefs.getString("USER_NAME", ""));
    }

    @Test
    public void loggedInUserConfirmsDetails() throws Exception {
        // commit writes synchronously, so the values are in place before the screen is built and
        // reads them.
        prefs.edit().putString("LOGIN_STATUS", "1").putString("USER_NAME", "Sita").putString("USER_MAIL", "old@mail.in")
                .putString("USER_ID", "8765432109").putString("ID", "7").commit();
        // With LOGIN_STATUS set to "1", the extra carries an email, not a number. The screen fills
        // name and mobile from preferences, leaves both fields editable and labels the button
        // Confirm, and the click stores the extra as USER_MAIL.
        RegisterActivity register = register("sita@mail.in");
        assertEquals("Confirm", register.registerButton.getText().toString());
        assertEquals("Sita", register.userNameInput.getText().toString());
        assertEquals("8765432109", register.mobileInput.getText().toString());
        assertTrue(register.mobileInput.isEnabled() && register.emailInput.isEnabled());
        register.registerButton.performClick();
        assertEquals(OTPRegisterActivity.class.getName(), started(register));
        assertEquals("sita@mail.in", prefs.getString("USER_MAIL", ""));
    }

    @Test
    public void formRulesStopRegistration() {
        // A ten-digit number starting with 5 fails the mobile check. The checks run as name,
        // mobile, email, network, and each click shows only the first one that fails.
        RegisterActivity register = register("5876543210");
        register.registerButton.performClick();
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        register.userNameInput.setText("Ravi");
        register.registerButton.performClick();
        assertEquals("Please Enter valid phone number", ShadowToast.getTextOfLatestToast());
        register.mobileInput.setText("9876543210");
        // An address with no dot after the at sign fails; the later one, with a hyphen and several
        // dot-separated parts, passes.
        register.emailInput.setText("ravi@mail");
        register.registerButton.performClick();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        register.emailInput.setText("ravi@jagtial-2.gov.in");
        // A null active network makes isNetworkAvailable false, so the last check shows the
        // connect toast and nothing starts.
        shadowOf(register.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        register.registerButton.performClick();
        assertEquals("Please connect internet.....", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void emptyRepliesKeepScreensOpen() throws Exception {
        RegisterActivity register = register("9876543210");
        answerWithoutBody(register);
        register.userNameInput.setText("Ravi");
        // The proxy answers within the click, so a reply with a null body is handled at once and
        // the register screen stays shown.
        register.registerButton.performClick();
        assertTrue(register.registerButton.isShown());
        OTPRegisterActivity verify = Robolectric.buildActivity(OTPRegisterActivity.class).setup().get();
        answerWithoutBody(verify);
        verify.mobileOtpInput.setText("1");
        verify.emailOtpInput.setText("1");
        verify.submitButton.performClick();
        // A null verify body starts no activity.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void backClosesScreensAndAccountOpensLogin() {
        RegisterActivity register = register("9876543210");
        // No request is made here, so no waiting is needed: the account link opens Login, and each
        // back button finishes its screen.
        register.loginLink.performClick();
        assertEquals(Login.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        register.backButton.performClick();
        assertTrue(register.isFinishing());
        OTPRegisterActivity verify = Robolectric.buildActivity(OTPRegisterActivity.class).setup().get();
        verify.backButton.performClick();
        assertTrue(verify.isFinishing());
    }
}
