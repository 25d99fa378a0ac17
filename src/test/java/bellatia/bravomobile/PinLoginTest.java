/*
 * Exercises the PIN-only login that the launcher opens once FirstLogin is "No": submission on the
 * fourth digit, the version checks carried by the login reply, must-change routing, and locked
 * accounts. pinScreen seeds the saved phone and starts a new launcher. typePin appends digits one
 * at a time, so anything the screen does on each change runs per digit. The server fields
 * latestVersion and oldestAllowedVersion decide which update dialog appears. dialogAfterLogin
 * waits for a dialog of a given class because replies are handled asynchronously.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.TransactionEnvelope;
import bellatia.bravomobile.services.OptionalUpdateDialog;
import bellatia.bravomobile.services.UpdateRequiredDialog;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.CryptoUtil;

/** Sign in with the PIN only (LoginActivity2), its update check, and unlocking from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinLoginTest extends StandInTest {


    /** The PIN login as the launcher opens it after a login of that phone. */
    static LoginActivity2 pinScreen(String savedPhone) {
        prefs().edit().putString("FirstLogin", "No").putString("istUserPhoneNo", savedPhone).commit();
        return AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Types the PIN a digit at a time, as a user does. */
    static void typePin(LoginActivity2 login, String pin) {
        EditText field = (EditText) login.findViewById(R.id.login_page_social_login_password);
        for (char digit : pin.toCharArray()) {
            // append adds one character per change and keeps the digits already typed, as typing
            // does, where setText would replace the whole text at once.
            field.append(String.valueOf(digit));
        }
    }

    /** Waits until the login reply has been handled and a dialog of that type is showing. */
    static <T extends Dialog> T dialogAfterLogin(Class<T> type) {
        // Waiting on the class, not on any dialog, skips past other dialogs shown while the
        // request runs.
        AppRun.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFourthDigitSignsInInBothLanguages() throws Exception {
        for (String lang : new String[]{"ar", "en"}) {
            prefs().edit().putString("istLocale", lang).commit();
            LoginActivity2 login = pinScreen("0912345678");
            typePin(login, "123");
            // Three digits must not submit: nothing may start within 300 ms.
            assertNull(AppRun.nextStarted(login, 300));
            AppRun.screenshot(login, "signin-pin-" + lang + "-1-three-digits");
            typePin(login, "4");
            HomeActivity home = AppRun.follow(login);
            AppRun.screenshot(home, "signin-pin-" + lang + "-2-home");
            AppSessionData session = new Gson().fromJson(AppRun.session(home), AppSessionData.class);
            assertEquals("0912345678", session.getIstPhoneNo());
            assertEquals("1234", session.getIstPIN());
        }
    }

    @Test
    public void anOptionalUpdateOffersTheStoreOrLater() throws Exception {
        // Setting latestVersion on the server makes the login reply lead to OptionalUpdateDialog
        // instead of straight to home.
        server.latestVersion = 204;
        LoginActivity2 login = pinScreen("0912345678");
        typePin(login, "1234");
        OptionalUpdateDialog later = dialogAfterLogin(OptionalUpdateDialog.class);
        AppRun.screenshot(later.getWindow().getDecorView(), "signin-pin-ar-3-optional-update", 400);
        // btn_no on the optional dialog carries on to the home screen.
        later.findViewById(R.id.btn_no).performClick();
        assertTrue(AppRun.follow(login) instanceof HomeActivity);

        typePin(login, "1234");
        // The second dialog must be a new instance, so the wait also compares identity with the
        // dismissed one.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != later
                && ShadowDialog.getLatestDialog() instanceof OptionalUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent store = AppRun.nextStarted(login, 1000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bellatia.bravomobile", store.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRequiredUpdateOffersTheUpdateOrLeavingTheApp() {
        // Raising oldestAllowedVersion makes the reply require an update, which shows
        // UpdateRequiredDialog.
        server.oldestAllowedVersion = 204;
        LoginActivity2 login = pinScreen("0912345678");
        typePin(login, "1234");
        UpdateRequiredDialog required = dialogAfterLogin(UpdateRequiredDialog.class);
        // On the required dialog btn_no leaves the app: the screen finishes and starts nothing.
        required.findViewById(R.id.btn_no).performClick();
        assertTrue(login.isFinishing());
        assertNull(AppRun.nextStarted(login, 200));

        // A new launch is needed because the first PIN screen has finished.
        LoginActivity2 again = pinScreen("0912345678");
        typePin(again, "1234");
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != required
                && ShadowDialog.getLatestDialog() instanceof UpdateRequiredDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Intent.ACTION_VIEW, AppRun.nextStarted(again, 1000).getAction());
    }

    @Test
    public void aPinThatMustChangeHidesTheSpinnerAndOpensTheFirstPinScreen() {
        server.users.get("0923456789").mustChangePin = true;
        LoginActivity2 login = pinScreen("0923456789");
        typePin(login, "4321");
        ServicePaymentActivity changePin = AppRun.follow(login);
        assertEquals("changePIN", changePin.getIntent().getStringExtra("serviceID"));
        assertEquals("0923456789", new Gson().fromJson(AppRun.session(changePin), AppSessionData.class).getIstPhoneNo());
        // The latest dialog, the one shown while the login ran, must no longer be showing once the
        // change-PIN screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAccountLockedOtherwiseSaysSoWithoutTheSelfUnlock() {
        // This is the same 502 reply LoginTest uses. Here the PIN login must show the account
        // string and no unlock dialog.
        server.register(PaymentServer.LOGIN, (body, raw) -> LoginTest.lockedReply("Account is locked, please call us"));
        LoginActivity2 login = pinScreen("0912345678");
        typePin(login, "1234");
        AppRun.idleUntil(() -> login.getString(R.string.account).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aSelfLockedAccountIsUnlockedFromTheDialog() {
        String uuid = UUID.randomUUID().toString();
        // The account is locked as in LoginTest.lockThroughLockAccount, with the phone already in
        // 249 form and one UUID shared by the PIN block and the envelope.
        LoginActivity.postTransaction(server.url() + "/lockAccount ", new TransactionEnvelope("istIPM-100", null,
                "010125103000", uuid, "249912345678",
                new CryptoUtil().encryptRsa("1234", PaymentServer.publicKeyBase64(server.walletKeys()), uuid),
                true, "0912345678"));
        LoginActivity2 login = pinScreen("0912345678");
        typePin(login, "1234");
        AlertDialog unlock = dialogAfterLogin(AlertDialog.class);
        assertEquals(login.getString(R.string.accountSelfLocked), ShadowToast.getTextOfLatestToast());
        ((EditText) unlock.findViewById(R.id.editTextDialogUserInputOne)).setText("1234");
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> login.getString(R.string.accountUnlockedSuccessfully).equals(ShadowToast.getTextOfLatestToast()));

        // Typing the PIN again submits a new login, which now reaches home.
        typePin(login, "1234");
        assertTrue(AppRun.follow(login) instanceof HomeActivity);
    }
}
