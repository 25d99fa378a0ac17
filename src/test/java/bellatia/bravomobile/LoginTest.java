/*
 * Exercises the phone-and-PIN login against the PaymentServer: field and network checks, routing
 * for unregistered, must-change and successful logins, error replies, and the self-unlock dialog.
 * Each test reaches the login through the launcher on a fresh install and fills the fields with
 * logIn. It then follows the started activity, or waits with AppRun.idleUntil for the toast or
 * dialog that the asynchronous reply produces. Server state (users, replacement handlers, stop) is
 * set before the tap, so each test decides the reply in advance. lockThroughLockAccount locks an
 * account by posting an envelope whose PIN block is encrypted with the server's wallet key.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity;
import bellatia.bravomobile.activity.RegisterActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.TransactionEnvelope;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.CryptoUtil;

/** Sign in with phone and PIN (LoginActivity), and unlocking a self-locked account from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends StandInTest {


    /** The login screen as the launcher opens it on a fresh install. */
    static LoginActivity loginScreen() {
        return AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Types the phone and PIN and taps the login button. */
    static void logIn(LoginActivity login, String phone, String pin) {
        ((EditText) login.findViewById(R.id.login_page_social_login_text)).setText(phone);
        ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText(pin);
        login.findViewById(R.id.login).performClick();
    }

    /** Locks the account through lockAccount, the endpoint the home screen's Suspend posts to. */
    void lockThroughLockAccount(String phone, String pin) {
        // The same UUID goes both into encryptRsa and into the envelope, so the PIN block and the
        // request carry one identifier.
        String uuid = UUID.randomUUID().toString();
        String block = new CryptoUtil().encryptRsa(pin, PaymentServer.publicKeyBase64(server.walletKeys()), uuid);
        // The phone is sent in international form: the leading 0 is dropped and 249 is prefixed,
        // so a ten-digit local number becomes a twelve-digit one.
        LoginActivity.postTransaction(server.url() + "/lockAccount ", new TransactionEnvelope("istIPM-100", null,
                "010125103000", uuid, "249" + phone.substring(1), block, true, phone));
    }

    @Test
    public void signsInWithPhoneAndPinInBothLanguages() throws Exception {
        for (String lang : new String[]{"ar", "en"}) {
            // clear() removes FirstLogin and the phone saved by the previous pass, so the launcher
            // opens the phone login again with only the locale set.
            prefs().edit().clear().putString("istLocale", lang).commit();
            LoginActivity login = loginScreen();
            ((EditText) login.findViewById(R.id.login_page_social_login_text)).setText("0912345678");
            ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText("1234");
            AppRun.screenshot(login, "signin-login-" + lang + "-1-typed");
            login.findViewById(R.id.login).performClick();
            HomeActivity home = AppRun.follow(login);
            AppRun.screenshot(home, "signin-login-" + lang + "-2-home");

            // The session handed to the home screen is JSON. Decoding it as AppSessionData checks
            // the phone, the PIN, the balance as the app formats it, and the language of the pass.
            AppSessionData session = new Gson().fromJson(AppRun.session(home), AppSessionData.class);
            assertEquals("0912345678", session.getIstPhoneNo());
            assertEquals("1234", session.getIstPIN());
            assertEquals("(5000.00 SDG)", session.getIstSVABalance());
            assertEquals(lang, session.getLanguage());
            // A successful login saves the phone and sets FirstLogin to "No", which is what makes
            // the next launch open the PIN login.
            assertEquals("0912345678", prefs().getString("istUserPhoneNo", ""));
            assertEquals("No", prefs().getString("FirstLogin", ""));
        }
    }

    @Test
    public void checksTheFieldsAndTheNetworkBeforeSending() {
        LoginActivity login = loginScreen();
        // The checks run in order: both fields must be filled, a three-digit PIN is refused, then
        // a six-digit phone is refused. The refused phone also clears the phone field.
        logIn(login, "", "");
        assertEquals(login.getString(R.string.pleaseEnterPhoneAndPassword), ShadowToast.getTextOfLatestToast());
        logIn(login, "0912345678", "123");
        assertEquals(login.getString(R.string.passwordIncomplete), ShadowToast.getTextOfLatestToast());
        logIn(login, "091234", "1234");
        assertEquals(login.getString(R.string.phoneNoIncomplete), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.login_page_social_login_text)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        logIn(login, "0912345678", "1234");
        assertEquals(login.getString(R.string.ubableToConnectTryLater), ShadowToast.getTextOfLatestToast());
        // With no network nothing is started within the wait, so the connectivity check runs
        // before any request is sent.
        assertNull(AppRun.nextStarted(login, 1000));
    }

    @Test
    public void anUnregisteredPhoneOpensRegistration() {
        LoginActivity login = loginScreen();
        logIn(login, "0999999999", "1234");
        // The registration screen receives an authtoken extra containing the server's public key,
        // the same key the launcher passed to the login.
        RegisterActivity register = AppRun.follow(login);
        assertEquals(login.getString(R.string.phoneNotRegistered), ShadowToast.getTextOfLatestToast());
        assertTrue(register.getIntent().getStringExtra("authtoken").contains(
                PaymentServer.publicKeyBase64(server.walletKeys())));
    }

    @Test
    public void aWrongPinSaysInvalidPassword() {
        LoginActivity login = loginScreen();
        logIn(login, "0912345678", "9999");
        // The invalidPassword toast only appears after the asynchronous reply, hence the wait.
        // Afterwards no new screen may have started.
        AppRun.idleUntil(() -> login.getString(R.string.invalidPassword).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted(login, 200));
    }

    @Test
    public void aPinThatMustChangeOpensTheFirstPinScreen() {
        // Setting the flag on the server's user record makes the login reply demand a PIN change.
        // That routes the app to ServicePaymentActivity with serviceID changePIN and fromRegister
        // "Yes".
        server.users.get("0923456789").mustChangePin = true;
        LoginActivity login = loginScreen();
        logIn(login, "0923456789", "4321");
        ServicePaymentActivity changePin = AppRun.follow(login);
        assertEquals("changePIN", changePin.getIntent().getStringExtra("serviceID"));
        assertEquals("Yes", changePin.getIntent().getStringExtra("fromRegister"));
        assertEquals("0923456789", new Gson().fromJson(AppRun.session(changePin), AppSessionData.class).getIstPhoneNo());
    }

    @Test
    public void aSelfLockedAccountIsUnlockedFromTheDialogAndThenSignsIn() {
        // The account is locked before the launcher runs, so the very first login attempt meets
        // the locked account.
        lockThroughLockAccount("0912345678", "1234");
        LoginActivity login = loginScreen();
        logIn(login, "0912345678", "1234");
        // The test waits for the AlertDialog itself, because both it and the accountSelfLocked
        // toast appear only after the reply is handled.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(login.getString(R.string.accountSelfLocked), ShadowToast.getTextOfLatestToast());

        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(R.id.editTextDialogUserInputOne)).setText("1234");
        // The positive button sends the PIN typed into the dialog as an unlock request. The
        // server's record must then no longer be locked.
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> login.getString(R.string.accountUnlockedSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.users.get("0912345678").locked);

        logIn(login, "0912345678", "1234");
        assertTrue(AppRun.follow(login) instanceof HomeActivity);
    }

    @Test
    public void anAccountLockedOtherwiseIsNotOfferedTheSelfUnlock() {
        // Replacing the LOGIN handler makes every login reply a 502 carrying a generic lock
        // message. The app must then show the customer-service toast and no unlock dialog.
        server.register(PaymentServer.LOGIN, (body, raw) -> lockedReply("Account is locked, please call us"));
        LoginActivity login = loginScreen();
        logIn(login, "0912345678", "1234");
        AppRun.idleUntil(() -> login.getString(R.string.pleaseCallCustomerService).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** A login reply of code 502 with that message. */
    static JsonObject lockedReply(String message) {
        // istResponseCode and istResponseMessage are the two reply fields this test builds and the
        // app reads back.
        JsonObject r = new JsonObject();
        r.addProperty("istResponseCode", "502");
        r.addProperty("istResponseMessage", message);
        return r;
    }

    @Test
    public void aKeyThatCannotBeReadGivesNoPinBlockNeverThePin() {
        // encryptRsa must return null, and no block at all, when given this key string.
        assertNull(new CryptoUtil().encryptRsa("1234", "bm90IGEga2V5", UUID.randomUUID().toString()));
    }

    @Test
    public void aServerThatDoesNotAnswerEndsInAMessage() {
        LoginActivity login = loginScreen();
        // The server is stopped only after the screen is up, so the launcher's own request has
        // already succeeded and only the login request fails.
        server.stop();
        logIn(login, "0912345678", "1234");
        AppRun.idleUntil(() -> login.getString(R.string.pleaseCallCustomerService).equals(ShadowToast.getTextOfLatestToast()));
        // The login screen stays open after the failure, leaving the user able to try again.
        assertFalse(login.isFinishing());
    }
}
