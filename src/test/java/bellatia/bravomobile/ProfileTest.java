/*
 * Drives the profile screen and the password-change screen through the UI after a PIN sign-in,
 * checking what each screen shows, which screen it starts next and what the server object records.
 * openProfile signs in, keeps the session string in the session field and taps the profile entry,
 * and openPasswordChange builds on it, so tests open their screens through these helpers before
 * any assertion compares against session. assertOpened then checks a started intent's target class
 * and that its userdata extra equals that same session, which is how the tests confirm the session
 * travels back to the home screen.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.CardManagementActivity;
import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.activity.MeterListActivity;
import bellatia.bravomobile.activity.PasswordChangeActivity;
import bellatia.bravomobile.activity.ProfileActivity;
import bellatia.bravomobile.activity.ReceiptActivity;

/** Profile and password change, opened from the home screen after signing in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends StandInTest {

    /**
     * Session string of the latest sign-in, set by openProfile and read by assertOpened; it stays
     * null until openProfile runs, so each test calls that helper before comparing against it.
     */
    String session;

    /**
     * Signs in as the seeded user with PIN 1234, records the session from the home screen, taps
     * the profile entry and returns the screen that tap starts.
     */
    private ProfileActivity openProfile() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        session = AppRun.session(home);
        home.findViewById(R.id.textViewProfile).performClick();
        return AppRun.follow(home);
    }

    private PasswordChangeActivity openPasswordChange() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.istProfileChangePassword).performClick();
        return AppRun.follow(profile);
    }

    /** Types the three fields and taps the change button. */
    private static void submit(PasswordChangeActivity screen, String current, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.istEditTextPass)).setText(current);
        ((EditText) screen.findViewById(R.id.istEditTextNewPass)).setText(fresh);
        ((EditText) screen.findViewById(R.id.istEditTextNewPassAgain)).setText(again);
        // All three fields are overwritten before each tap, so calling this repeatedly on one
        // screen never carries text over from the previous attempt.
        screen.findViewById(R.id.btnPost).performClick();
    }

    /**
     * Compares by class name because the started intent only names its component; the userdata
     * extra must equal the session exactly, so a screen that dropped or rebuilt the session fails
     * here.
     */
    private static void assertOpened(Class<? extends Activity> type, String session, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertEquals(session, started.getStringExtra("userdata"));
    }

    @Test
    public void profileShowsTheSessionAndOpensMetersAndGoesHome() throws Exception {
        ProfileActivity profile = openProfile();
        String shown = AppRun.texts(profile);
        AppRun.screenshot(profile, "profile-screen");
        // Name, phone, email and a date-time appear as consecutive lines, so one contains check
        // covers their values, order and separators.
        assertTrue(shown, shown.contains("Amna Osman\n0912345678\namna@example.com\n2025/01/01 10:30\n"));

        profile.findViewById(R.id.istProfileMeters).performClick();
        MeterListActivity meters = AppRun.follow(profile);
        // The meters screen receives the same session string the profile screen had.
        assertEquals(session, AppRun.session(meters));

        // Back from profile starts home rather than only closing, which is why a started intent is
        // expected here.
        profile.onBackPressed();
        assertOpened(HomeActivity.class, session, AppRun.nextStarted(profile, 1000));
    }

    @Test
    public void bankCardsOpensTheCardListInBothLanguagesAndBackGoesHome() throws Exception {
        // The same flow runs once per language; clearing the preferences before setting istLocale
        // keeps the first pass's state out of the second.
        for (String lang : new String[]{"ar", "en"}) {
            prefs().edit().clear().putString("istLocale", lang).commit();
            // openProfile signs in again, so session holds this pass's session when assertOpened
            // runs below.
            ProfileActivity profile = openProfile();
            profile.findViewById(R.id.istProfileCards).performClick();
            CardManagementActivity cards = AppRun.follow(profile);
            AppRun.screenshot(cards, "profile-cards-" + lang);
            ListView list = (ListView) cards.findViewById(R.id.listView1);
            // Rows are joined with a bar, so an expected text with no bar means exactly one card
            // row, holding its name, masked number and expiry.
            assertEquals("Main card\n6392*******00011\n12/2028\n", String.join("|", CardsTest.rows(list)));

            cards.onBackPressed();
            assertOpened(HomeActivity.class, session, AppRun.nextStarted(cards, 1000));
        }
    }

    @Test
    public void passwordChangeIsAcceptedAndTheReceiptGoesHome() throws Exception {
        PasswordChangeActivity screen = openPasswordChange();
        // The current password abc123 is right, the new one has six characters with letters and
        // digits, and both copies match, so the request is sent and a receipt follows.
        submit(screen, "abc123", "xyz987", "xyz987");
        AppRun.screenshot(screen, "profile-password-form");
        ReceiptActivity receipt = AppRun.follow(screen);
        AppRun.screenshot(receipt, "profile-password-receipt");

        String shown = AppRun.texts(receipt);
        // The receipt opens with its title and then the success line, each ended by a newline, so
        // the order of the first two texts is checked as well.
        assertTrue(shown, shown.startsWith(receipt.getString(R.string.passWordChangeReceipt) + "\n"
                + receipt.getString(R.string.passwordSuccessfullyChanged) + "\n"));
        assertTrue(shown, shown.contains(receipt.getString(R.string.transactionDateForReceipt)));
        // The server's stored password becomes the new one, confirming the request carried the new
        // value.
        assertEquals("xyz987", server.users.get("0912345678").password);

        receipt.findViewById(R.id.istButtonBack).performClick();
        assertOpened(HomeActivity.class, session, AppRun.nextStarted(receipt, 1000));
    }

    @Test
    public void wrongCurrentPasswordGivesAFailureReceiptAndKeepsThePassword() throws Exception {
        PasswordChangeActivity screen = openPasswordChange();
        // abc124 has six characters like the real password, so unlike abc12 in the checks test it
        // is not refused locally and reaches the server.
        submit(screen, "abc124", "xyz987", "xyz987");
        ReceiptActivity receipt = AppRun.follow(screen);
        AppRun.screenshot(receipt, "profile-password-refused");

        String shown = AppRun.texts(receipt);
        assertTrue(shown, shown.startsWith(receipt.getString(R.string.passWordChangeReceipt) + "\n"
                + receipt.getString(R.string.pleaseCallCustomerService) + "\n"));
        // Share is hidden on a failure receipt, and the stored password stays abc123.
        assertEquals(View.GONE, receipt.findViewById(R.id.istButtonShare).getVisibility());
        assertEquals("abc123", server.users.get("0912345678").password);
    }

    @Test
    public void loginButtonOpensAWorkingPinLogin() throws Exception {
        PasswordChangeActivity screen = openPasswordChange();
        screen.findViewById(R.id.textViewLogin).performClick();
        // Only the PIN field is filled before following the login screen, and the screen that
        // follows must be home.
        LoginActivity2 login = AppRun.follow(screen);
        ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText("1234");
        assertEquals(HomeActivity.class, AppRun.follow(login).getClass());
    }

    @Test
    public void eachCheckShowsItsToastAndSendsNothing() throws Exception {
        PasswordChangeActivity screen = openPasswordChange();
        // Each row holds current, new, repeated new and the expected toast, run in order on one
        // screen; the row with a trailing space shows the two new values are compared as typed,
        // without trimming.
        String[][] cases = {
                {"", "xyz987", "xyz987", screen.getString(R.string.youCantLeaveEmptyFields)},
                {"abc123", "xyz98", "xyz98", screen.getString(R.string.passwordShouldBe6Digits)},
                {"abc123", "987654", "987654", screen.getString(R.string.passwordShouldContainOneLetterAtLeast)},
                {"abc123", "xyzxyz", "xyzxyz", screen.getString(R.string.passwordShouldContainOneNumberAtLeast)},
                {"abc123", "xyz987", "xyz988", screen.getString(R.string.newPasswordNotMatchh)},
                {"abc123", "xyz987 ", "xyz987", screen.getString(R.string.newPasswordNotMatchh)},
                {"abc12", "xyz987", "xyz987", screen.getString(R.string.currentPasswordNotValid)}};
        for (String[] c : cases) {
            submit(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // With valid input but no active network, the screen shows unableToConnect instead of
        // sending.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        submit(screen, "abc123", "xyz987", "xyz987");
        assertEquals(screen.getString(R.string.unableToConnect), ShadowToast.getTextOfLatestToast());

        // After every attempt no screen has started and the stored password is untouched.
        assertNull(AppRun.nextStarted(screen, 1000));
        assertEquals("abc123", server.users.get("0912345678").password);
    }
}
