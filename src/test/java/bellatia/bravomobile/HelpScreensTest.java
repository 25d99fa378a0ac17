/*
 * Opens the user guides, the services help list and the session screen from a signed-in home
 * screen, then checks their text. Leaving each one must start home with the same session string.
 * `openFromHome` stores that session in the `session` field and `assertGoesHome` compares it with
 * the next started intent, so a test must set `session` before asserting. Arabic is the default
 * locale; with istLocale set to en, the same home link opens UserGuideActivity2.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.ServicesActivity;
import bellatia.bravomobile.activity.SessionActivity;
import bellatia.bravomobile.activity.UserGuideActivity;
import bellatia.bravomobile.activity.UserGuideActivity2;

/** User guides, services help and the session screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest extends StandInTest {

    /**
     * Set by `openFromHome` or the session-screen test and read by `assertGoesHome`. It stays null
     * until one of them runs.
     */
    String session;

    /** Signs in and taps the home screen's link with that id; returns the screen it opens. */
    private <T extends Activity> T openFromHome(int link) {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        session = AppRun.session(home);
        home.findViewById(link).performClick();
        return AppRun.follow(home);
    }

    /** Chooses a spinner topic and returns the guide text then shown. */
    private static String choose(Activity guide, int position) {
        ((Spinner) guide.findViewById(R.id.spinUser)).setSelection(position);
        // The condition is always true, so this call is used only for the idling it does, which
        // lets the spinner's selection be handled before the text is read.
        AppRun.idleUntil(() -> true);
        return ((TextView) guide.findViewById(R.id.textViewUserGuideContents)).getText().toString();
    }

    private void assertGoesHome(Activity from) {
        Intent home = AppRun.nextStarted(from, 1000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Equality with the recorded string shows the screen handed the session on unchanged.
        assertEquals(session, home.getStringExtra("userdata"));
    }

    @Test
    public void arabicGuideShowsTheChosenTopicAndBackGoesHome() {
        UserGuideActivity guide = openFromHome(R.id.textViewUserGuide);
        // Topics are picked by spinner position, so reordering the topic list in resources changes
        // which text these positions return.
        String other = choose(guide, 10);
        assertTrue(other, other.startsWith("تحويل من المحفظة للبطاقة:"));
        assertTrue(other, other.contains("تحويل من البطاقة للمحفظة:"));
        assertTrue(choose(guide, 2).contains("ادخل رقم الهاتف المحول إليه"));

        guide.onBackPressed();
        assertGoesHome(guide);
    }

    @Test
    public void englishGuideShowsTheChosenTopicAndItsBackButtonGoesHome() {
        prefs()
                .edit().putString("istLocale", "en").commit();
        UserGuideActivity2 guide = openFromHome(R.id.textViewUserGuide);
        assertEquals("Enter the Receiving Mobile Number\nEnter the Amount\nPress Confirm", choose(guide, 2).trim());
        assertTrue(choose(guide, 13).contains("Transfer From Card To Wallet"));

        guide.findViewById(R.id.textViewBack).performClick();
        assertGoesHome(guide);
    }

    @Test
    public void servicesHelpListsEachServiceWithItsTextAndBackGoesHome() {
        ServicesActivity help = openFromHome(R.id.textViewServices);
        ListView list = (ListView) help.findViewById(R.id.listView1);
        // Waits for the adapter, since the count below cannot be read before the list has one.
        AppRun.idleUntil(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Ten rows, each a map with titleString and contentString keys; row 0 and row 8 are
        // checked by content.
        assertEquals(10, rows.getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) rows.getItem(0);
        assertEquals("دفع", first.get("titleString"));
        assertTrue(first.get("contentString").startsWith("دفع بواسطة رقم البائع:"));
        String shown = AppRun.texts(help);
        // The screen shows a row's title and then its content on the next line.
        assertTrue(shown, shown.contains("دفع\n" + first.get("contentString")));
        @SuppressWarnings("unchecked")
        Map<String, String> topUp = (Map<String, String>) rows.getItem(8);
        assertTrue(topUp.get("contentString").contains("تحويل من البطاقة للمحفظة:"));

        help.onBackPressed();
        assertGoesHome(help);
    }

    @Test
    public void sessionScreenShowsItsLayoutAndBackGoesHome() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        session = AppRun.session(home);
        SessionActivity screen = AppRun.open(new Intent(home, SessionActivity.class).putExtra("userdata", session));
        // The session screen's only text is the app name.
        assertEquals(screen.getString(R.string.app_name) + "\n", AppRun.texts(screen));

        screen.onBackPressed();
        assertGoesHome(screen);
    }
}
