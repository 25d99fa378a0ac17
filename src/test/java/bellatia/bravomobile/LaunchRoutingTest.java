/*
 * Drives the launcher through Robolectric and checks which screen it hands over to, given the
 * shared preferences, the network state and the PaymentServer held by StandInTest. Each test first
 * seeds preferences through prefs(), or stops the server, or cuts connectivity. It then calls
 * launch() and inspects either the activity that AppRun.follow returns or the launcher's own toast
 * and finishing state. The routing keys the tests write are FirstLogin, istUserPhoneNo and
 * OTPunChanged.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.LoginActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.model.PinKeyInfo;
import bellatia.bravomobile.stub.PaymentServer;

/** The launcher (SplashActivity): where a launch goes from the saved state, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest extends StandInTest {


    /**
     * setup() runs create, start and resume. Any routing the launcher does on its own has
     * therefore already been triggered when the activity is returned.
     */
    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void freshInstallOpensThePhoneLoginWithTheWalletKey() {
        LoginActivity login = AppRun.follow(launch());
        // The wallet key reaches the phone login as a JSON PinKeyInfo in the authtoken extra.
        // Matching it against this server's public key in Base64 shows the launcher fetched the
        // key from this server.
        PinKeyInfo key = new Gson().fromJson(login.getIntent().getStringExtra("authtoken"), PinKeyInfo.class);
        assertEquals(PaymentServer.publicKeyBase64(server.walletKeys()), key.getIstPublicKey());
    }

    @Test
    public void afterTheFirstLoginThePinLoginOpensWithTheSavedPhone() {
        // commit() writes synchronously, unlike apply(), so the values are in place when the
        // launcher reads them during launch().
        prefs().edit().putString("FirstLogin", "No").putString("istUserPhoneNo", "0912345678").commit();
        LoginActivity2 login = AppRun.follow(launch());
        assertEquals("0912345678",
                ((EditText) login.findViewById(R.id.login_page_social_login_text)).getText().toString());
    }

    @Test
    public void anUnchangedRegistrationPinOpensTheFirstPinScreen() {
        // All three keys are set, and the test expects OTPunChanged to win over FirstLogin "No",
        // which on its own opens the PIN login.
        prefs().edit().putString("OTPunChanged", "Yes").putString("istUserPhoneNo", "0923456789")
                .putString("FirstLogin", "No").commit();
        ServicePaymentActivity firstPin = AppRun.follow(launch());
        assertEquals("changePIN", firstPin.getIntent().getStringExtra("serviceID"));
        assertEquals("Yes", firstPin.getIntent().getStringExtra("fromRegister"));
        assertEquals("OTP", ((TextView) firstPin.findViewById(R.id.istOTPLabel)).getText().toString());
    }

    @Test
    public void withoutNetworkItAsksToCheckTheConnectionAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Making a disconnected Wi-Fi NetworkInfo the active network makes the launcher's
        // connectivity check fail before any request goes out.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = launch();
        assertEquals(splash.getString(R.string.checkYourInternet), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void whenTheServerDoesNotAnswerItSaysTheServiceIsUnavailableAndCloses() {
        server.stop();
        SplashActivity splash = launch();
        // The failed reply is handled asynchronously, so the test waits for the launcher to finish
        // before reading the toast.
        AppRun.idleUntil(splash::isFinishing);
        assertEquals("الخدمة غير متوفرة حاليا", ShadowToast.getTextOfLatestToast());
    }
}
