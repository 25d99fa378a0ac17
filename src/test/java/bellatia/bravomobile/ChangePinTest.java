/*
 * Exercises the PIN-change form of ServicePaymentActivity and its first-PIN variant reached at
 * launch. `changePinFromMenu` builds the intent a menu tap sends, `change` fills the three fields
 * and presses post, and `receiptMessage` reads the receipt's result line. The tests cover success
 * and subtitle in both locales, followed by a fresh launch that signs in with the new PIN, and the
 * local validation toasts. They also cover the two server refusals, whose receipts differ in where
 * back leads.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.stub.User;

/** Change PIN (ServicePaymentActivity, serviceID changePIN) from the menu, and the first PIN's failure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePinTest extends StandInTest {


    /** The change-PIN screen as the menu's settings entry opens it from a signed-in home screen. */
    static ServicePaymentActivity changePinFromMenu(HomeActivity home) {
        // The intent carries only the session string and the serviceID, and `AppRun.open` starts
        // the screen from it without the home menu.
        Intent intent = new Intent(home, ServicePaymentActivity.class);
        intent.putExtra("userdata", AppRun.session(home));
        intent.putExtra("serviceID", "changePIN");
        return AppRun.open(intent);
    }

    /**
     * The fields in order are the current PIN (or the OTP in the first-PIN case), the new PIN and
     * the new PIN again.
     */
    static void change(ServicePaymentActivity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.ipin)).setText(old);
        ((EditText) screen.findViewById(R.id.istEditTextNewIpin)).setText(fresh);
        ((EditText) screen.findViewById(R.id.istEditTextNewIpinAgain)).setText(again);
        screen.findViewById(R.id.btnPost).performClick();
    }

    static String receiptMessage(Activity receipt) {
        return ((TextView) receipt.findViewById(R.id.istTextViewTranInfo)).getText().toString();
    }

    @Test
    public void changesThePinFromTheMenuInBothLanguages() throws Exception {
        // Each run starts from the PIN the previous run set. Arabic changes 1234 to 5555, then
        // English changes 5555 back to 1234.
        String[][] runs = {{"ar", "1234", "5555"}, {"en", "5555", "1234"}};
        for (String[] run : runs) {
            // Clearing preferences and then setting istLocale makes each run start in its own
            // language without state left from the previous run.
            prefs().edit().clear().putString("istLocale", run[0]).commit();
            ServicePaymentActivity screen = changePinFromMenu(AppRun.signIn("0912345678", run[1]));
            String subtitle = ((TextView) screen.findViewById(R.id.istServicesSubTitle)).getText().toString();
            assertEquals(run[0].equals("ar") ? "أدخل الرقم السري الحالي ثم الرقم السري الجديد مرتين"
                    : "Enter your current PIN, then the new PIN twice", subtitle);
            ((EditText) screen.findViewById(R.id.ipin)).setText(run[1]);
            ((EditText) screen.findViewById(R.id.istEditTextNewIpin)).setText(run[2]);
            ((EditText) screen.findViewById(R.id.istEditTextNewIpinAgain)).setText(run[2]);
            AppRun.screenshot(screen, "signin-changepin-" + run[0]);
            screen.findViewById(R.id.btnPost).performClick();
            // The screen finishing marks the end of the change, so the success toast is read only
            // after it.
            AppRun.idleUntil(screen::isFinishing);
            assertEquals(screen.getString(R.string.pinChangedSuccessfully), ShadowToast.getTextOfLatestToast());

            // The next launch opens the PIN login, where the new PIN signs in.
            LoginActivity2 login = AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText(run[2]);
            assertTrue(AppRun.follow(login) instanceof HomeActivity);
        }
    }

    @Test
    public void checksTheCurrentPinOrOtpAndTheNewPinTwice() {
        ServicePaymentActivity screen = changePinFromMenu(AppRun.signIn("0912345678", "1234"));
        // Each case fails exactly one check, in the order the toasts are compared: empty current
        // PIN, two-digit current PIN, empty new PIN, two-digit new PIN, then 5555 against 5556.
        String[][] cases = {
                {"", "5555", "5555", screen.getString(R.string.pleaseEnterIPIN)},
                {"12", "5555", "5555", screen.getString(R.string.ipinNotComplete)},
                {"1234", "", "", screen.getString(R.string.pleaseEnterNewPIN)},
                {"1234", "55", "55", screen.getString(R.string.newPINNotComplete)},
                {"1234", "5555", "5556", screen.getString(R.string.newPasswordNotMatch)},
        };
        for (String[] c : cases) {
            change(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No screen was started and the server still holds 1234, so none of the cases was sent.
        assertNull(AppRun.nextStarted(screen, 300));
        assertEquals("1234", server.users.get("0912345678").pin);

        // A copy of the same intent with fromRegister set to Yes. The first field then stands for
        // the OTP, and leaving it empty asks for the OTP instead of the PIN.
        Intent firstPin = new Intent(screen.getIntent()).putExtra("fromRegister", "Yes");
        ServicePaymentActivity otpScreen = AppRun.open(firstPin);
        change(otpScreen, "", "5555", "5555");
        assertEquals(screen.getString(R.string.pleaseEnterOTP), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCurrentPinOpensTheFailureReceiptAndBackGoesHome() {
        ServicePaymentActivity screen = changePinFromMenu(AppRun.signIn("0912345678", "1234"));
        change(screen, "9999", "5555", "5555");
        // 9999 is not this user's PIN, so the server refuses it and the receipt shows response504.
        // Back from this receipt starts home.
        ReceiptActivity receipt = AppRun.follow(screen);
        assertEquals(screen.getString(R.string.response504), receiptMessage(receipt));
        receipt.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                AppRun.nextStarted(receipt, 1000).getComponent().getClassName());
    }

    @Test
    public void aWrongOtpOpensTheFailureReceiptAndBackOnlyClosesIt() {
        // Puts user 0923456789 into the must-change-PIN state with a known OTP. The preferences
        // then make the next launch open the first-PIN screen rather than the login.
        User fresh = server.users.get("0923456789");
        fresh.mustChangePin = true;
        fresh.otp = "482913";
        prefs().edit().putString("OTPunChanged", "Yes").putString("istUserPhoneNo", "0923456789").commit();
        ServicePaymentActivity firstPin = AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // 111111 differs from the stored 482913, so the server answers with the response304
        // receipt.
        change(firstPin, "111111", "5555", "5555");
        ReceiptActivity receipt = AppRun.follow(firstPin);
        assertEquals(firstPin.getString(R.string.response304), receiptMessage(receipt));
        // Back only finishes the receipt: nothing new starts, and OTPunChanged stays Yes, so the
        // first-PIN step remains pending.
        receipt.onBackPressed();
        assertTrue(receipt.isFinishing());
        assertNull(AppRun.nextStarted(receipt, 300));
        assertEquals("Yes", prefs().getString("OTPunChanged", ""));
    }
}
