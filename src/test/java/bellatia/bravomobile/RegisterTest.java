/*
 * Registers new users through the UI from a fresh splash screen, completes the first PIN set with
 * the code the server object sent by SMS, and signs in with that PIN. registerScreen and register
 * give the shared path from the login screen's register button to a submitted form, and type fills
 * one field. The preference OTPunChanged marks progress: Yes once registration succeeds, No once
 * the first PIN is set, and unset when the phone was already registered.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity;
import bellatia.bravomobile.activity.RegisterActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.model.AppSessionData;

/** Registration (RegisterActivity) and the first PIN set with the OTP it sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends StandInTest {


    /**
     * Casts to EditText, so the id must name an EditText on the given screen.
     */
    static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The registration form, reached from the login screen's register button after a fresh install. */
    static RegisterActivity registerScreen(LoginActivity login) {
        login.findViewById(R.id.register).performClick();
        return AppRun.follow(login);
    }

    /**
     * Fills name, phone and PIN in that order and taps submit; the checks test repeats it on one
     * screen, each call overwriting all three fields.
     */
    static void register(RegisterActivity register, String name, String phone, String pin) {
        type(register, R.id.registerFirstNameN, name);
        type(register, R.id.registerPhoneNoN, phone);
        type(register, R.id.registerPasswordN, pin);
        register.findViewById(R.id.activity_register_shop_submit).performClick();
    }

    @Test
    public void registersSetsTheFirstPinWithTheOtpAndSignsInInBothLanguages() throws Exception {
        // Each language gets its own phone, since a phone the server already knows closes the form
        // instead, as the last test shows.
        String[][] runs = {{"ar", "0955555501"}, {"en", "0955555502"}};
        for (String[] run : runs) {
            String lang = run[0], phone = run[1];
            // Clearing the preferences resets OTPunChanged and istUserPhoneNo between passes, so
            // each pass's assertions see only its own values.
            prefs().edit().clear().putString("istLocale", lang).commit();
            // The splash screen leads to the login screen; this login object stays alive and is
            // reused at the end of the pass.
            LoginActivity login = AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            RegisterActivity register = registerScreen(login);
            AppRun.screenshot(register, "signin-register-" + lang + "-0-empty");
            type(register, R.id.registerFirstNameN, "Omer");
            type(register, R.id.registerPhoneNoN, phone);
            type(register, R.id.registerPasswordN, "2468");
            AppRun.screenshot(register, "signin-register-" + lang + "-1-form");
            register.findViewById(R.id.activity_register_shop_submit).performClick();

            // Registration opens the PIN screen rather than home, flagged by the fromRegister
            // extra set to Yes.
            ServicePaymentActivity firstPin = AppRun.follow(register);
            assertEquals(register.getString(R.string.successfullyRegistered), ShadowToast.getTextOfLatestToast());
            assertEquals("Yes", prefs().getString("OTPunChanged", ""));
            assertEquals(phone, prefs().getString("istUserPhoneNo", ""));
            assertEquals("Yes", firstPin.getIntent().getStringExtra("fromRegister"));
            // The one-time code is the last one the server sent by SMS to this phone, and the new
            // PIN is typed twice.
            type(firstPin, R.id.ipin, server.lastSmsCode(phone));
            type(firstPin, R.id.istEditTextNewIpin, "1357");
            type(firstPin, R.id.istEditTextNewIpinAgain, "1357");
            AppRun.screenshot(firstPin, "signin-register-" + lang + "-2-first-pin");
            firstPin.findViewById(R.id.btnPost).performClick();
            // The PIN screen finishes itself instead of starting another screen, so the test waits
            // for isFinishing rather than following.
            AppRun.idleUntil(firstPin::isFinishing);
            assertEquals(firstPin.getString(R.string.pinChangedSuccessfully), ShadowToast.getTextOfLatestToast());
            assertEquals("No", prefs().getString("OTPunChanged", ""));

            // Back on the login screen, the new PIN signs in.
            type(login, R.id.login_page_social_login_text, phone);
            type(login, R.id.login_page_social_login_password, "1357");
            login.findViewById(R.id.login).performClick();
            HomeActivity home = AppRun.follow(login);
            AppRun.screenshot(home, "signin-register-" + lang + "-3-home");
            // The session is JSON read into AppSessionData; its phone shows the sign-in used the
            // newly registered account.
            assertEquals(phone, new Gson().fromJson(AppRun.session(home), AppSessionData.class).getIstPhoneNo());
        }
    }

    @Test
    public void checksNameAndPhoneBeforeSending() {
        RegisterActivity register = registerScreen(AppRun.follow(
                Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // Each attempt breaks one field: empty name, empty phone, then a six-digit phone, each
        // answered by its own toast.
        register(register, "", "0955555501", "2468");
        assertEquals(register.getString(R.string.pleaseEnterFirstName), ShadowToast.getTextOfLatestToast());
        register(register, "Omer", "", "2468");
        assertEquals(register.getString(R.string.pleaseEnterphoneNo), ShadowToast.getTextOfLatestToast());
        register(register, "Omer", "095555", "2468");
        assertEquals(register.getString(R.string.phoneNoMustBeTenDigits), ShadowToast.getTextOfLatestToast());
        // No screen started and the short phone never became a server user.
        assertTrue(AppRun.nextStarted(register, 300) == null && !server.users.containsKey("095555"));
    }

    @Test
    public void anAlreadyRegisteredPhoneClosesTheForm() {
        RegisterActivity register = registerScreen(AppRun.follow(
                Robolectric.buildActivity(SplashActivity.class).setup().get()));
        // This phone is already a user; the form closes with the same success toast, but
        // OTPunChanged stays unset, which the empty default shows.
        register(register, "Amna", "0912345678", "1234");
        AppRun.idleUntil(register::isFinishing);
        assertEquals(register.getString(R.string.successfullyRegistered), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("OTPunChanged", ""));
    }
}
