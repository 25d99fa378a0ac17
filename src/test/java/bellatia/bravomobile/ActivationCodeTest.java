/*
 * Robolectric tests that open the activation-code screen for one phone number, with a key built
 * from the server's wallet keys, type a code and tap send. The first test uses the code the server
 * issued and follows the started screens through PIN login to home, then checks the session's
 * phone number. The other two check that an empty or wrong code gets a message and that no screen
 * is started.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.ActivationCodeActivity;
import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.PinKeyInfo;
import bellatia.bravomobile.stub.PaymentServer;

/** The activation-code screen (ActivationCodeActivity), reached by its intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeTest extends StandInTest {


    /** The screen opened for a user, with the wallet key as the launcher hands it to the login screens. */
    ActivationCodeActivity activationScreen(String userId) {
        // Only the public key is set; the object goes into the "authtoken" extra as Gson JSON.
        PinKeyInfo key = new PinKeyInfo();
        key.setIstPublicKey(PaymentServer.publicKeyBase64(server.walletKeys()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivationCodeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("authtoken", new Gson().toJson(key));
        return AppRun.open(intent);
    }

    /**
     * Text is set before the click because the send handler reads the field when tapped.
     */
    static void send(ActivationCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.editTextAuthCode)).setText(code);
        screen.findViewById(R.id.textViewSend).performClick();
    }

    @Test
    public void theCodeLastSentOpensAPinLoginThatSignsIn() {
        // Issued before the screen opens, so the server holds the code when send is tapped.
        String code = server.issueActivationCode("0923456789");
        ActivationCodeActivity screen = activationScreen("0923456789");
        send(screen, code);
        LoginActivity2 login = AppRun.follow(screen);
        ((EditText) login.findViewById(R.id.login_page_social_login_text)).setText("0923456789");
        ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText("4321");
        HomeActivity home = AppRun.follow(login);
        // Parses the session JSON the home screen was opened with, to check it belongs to the
        // phone that signed in.
        assertEquals("0923456789", new Gson().fromJson(AppRun.session(home), AppSessionData.class).getIstPhoneNo());
    }

    @Test
    public void anEmptyCodeIsAskedFor() {
        ActivationCodeActivity screen = activationScreen("0923456789");
        send(screen, "");
        assertEquals(screen.getString(R.string.pleaseEnterActivationCode), ShadowToast.getTextOfLatestToast());
        // Nothing started within 300 ms means the screen stayed put.
        assertNull(AppRun.nextStarted(screen, 300));
    }

    @Test
    public void aWrongCodeSaysSoAndClearsTheField() {
        String code = server.issueActivationCode("0923456789");
        ActivationCodeActivity screen = activationScreen("0923456789");
        // Always differs from the issued code: if the server issued "000000" it sends "111111",
        // otherwise "000000".
        send(screen, code.equals("000000") ? "111111" : "000000");
        TextView message = (TextView) screen.findViewById(R.id.textViewMessage);
        // Waits because the check goes to the server off the main thread; idleUntil fails the test
        // after 20 s.
        AppRun.idleUntil(() -> message.getText().toString().equals(screen.getString(R.string.wrongCodeTryAgainLater)));
        assertEquals("", ((EditText) screen.findViewById(R.id.editTextAuthCode)).getText().toString());
        assertNull(AppRun.nextStarted(screen, 200));
    }
}
