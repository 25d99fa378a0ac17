/*
 * Checks the language switch, the customer-service call and the exit confirmation on both login
 * screens, running each test body once for the phone login and once for the PIN login. loginScreen
 * chooses between the two by writing FirstLogin before starting a new launcher, so every loop pass
 * begins from a fresh launch. The language test relies on the screen finishing and reopening
 * itself. It also relies on the choice being saved under istLocale, which savedLocale reads back
 * with an empty default.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bellatia.bravomobile.activity.SplashActivity;

/** Language, call customer service and exit, on both login screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenOptionsTest extends StandInTest {


    /** The phone login (fresh install), or the PIN login (after a login), as the launcher opens them. */
    static Activity loginScreen(boolean pinOnly) {
        // "Yes" routes the launcher to the phone login and "No" to the PIN login. A saved phone is
        // written in both cases because the PIN login needs one to show.
        prefs().edit()
                .putString("FirstLogin", pinOnly ? "No" : "Yes").putString("istUserPhoneNo", "0912345678").commit();
        return AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static String savedLocale() {
        return prefs()
                .getString("istLocale", "");
    }

    /**
     * The language label names the other language: an Arabic screen offers English and an English
     * screen offers Arabic. The customer-service text and the layout direction follow the shown
     * language, RTL for "ar" and LTR for anything else.
     */
    static void assertShownIn(Activity screen, String lang) {
        boolean arabic = lang.equals("ar");
        assertEquals(screen.getString(arabic ? R.string.english : R.string.arabic),
                ((TextView) screen.findViewById(R.id.textViewLanguage)).getText().toString());
        assertEquals(arabic ? "اتصل بخدمة العملاء" : "Call customer service",
                ((TextView) screen.findViewById(R.id.textViewCallCustomerService)).getText().toString());
        assertEquals(arabic ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                screen.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void theLanguageLabelSwitchesBetweenArabicAndEnglishOnBothScreens() throws Exception {
        for (boolean pinOnly : new boolean[]{false, true}) {
            String name = pinOnly ? "pin" : "login";
            Activity screen = loginScreen(pinOnly);
            assertShownIn(screen, "ar");
            // Tapping the label finishes the current screen. follow then yields its replacement,
            // which must be the same class and show the other language.
            screen.findViewById(R.id.textViewLanguage).performClick();
            assertTrue(screen.isFinishing());
            Activity english = AppRun.follow(screen);
            assertEquals(screen.getClass(), english.getClass());
            assertEquals("en", savedLocale());
            assertShownIn(english, "en");
            AppRun.screenshot(english, "signin-language-" + name + "-en");

            english.findViewById(R.id.textViewLanguage).performClick();
            Activity arabic = AppRun.follow(english);
            assertEquals("ar", savedLocale());
            assertShownIn(arabic, "ar");
            AppRun.screenshot(arabic, "signin-language-" + name + "-ar");
        }
    }

    @Test
    public void callCustomerServiceAsksForThePermissionThenCallsOnBothScreens() {
        // Each pair holds the pinOnly flag as text and the tel: URI the call must carry, so the
        // phone login and the PIN login are expected to dial different numbers.
        String[][] numbers = {{"false", "tel:0123456789"}, {"true", "tel:0100000000"}};
        for (String[] n : numbers) {
            // The permission is denied at the start of every pass, because the application object
            // would otherwise keep the grant from the previous pass. This makes the first tap
            // request CALL_PHONE instead of dialling.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            Activity screen = loginScreen(Boolean.parseBoolean(n[0]));
            screen.findViewById(R.id.textViewCallCustomerService).performClick();
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
            // The only screen started is the system's permission prompt, not a call.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                    Shadows.shadowOf(screen).getNextStartedActivity().getAction());

            // Once the permission is granted, a second tap on the same screen starts ACTION_CALL
            // directly.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            screen.findViewById(R.id.textViewCallCustomerService).performClick();
            Intent call = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(n[1], call.getDataString());
        }
    }

    @Test
    public void backAsksBeforeLeavingOnBothScreens() {
        for (boolean pinOnly : new boolean[]{false, true}) {
            Activity screen = loginScreen(pinOnly);
            // Back does not finish the screen at once. It opens a confirm dialog whose body is the
            // doYouWantToExitApp string.
            screen.onBackPressed();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.doYouWantToExitApp),
                    ((TextView) confirm.findViewById(R.id.txt_dia_body)).getText().toString());
            // btn_no only dismisses the dialog and the screen stays. Only btn_yes, on the second
            // dialog, finishes it.
            confirm.findViewById(R.id.btn_no).performClick();
            assertFalse(confirm.isShowing());
            assertFalse(screen.isFinishing());

            screen.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
