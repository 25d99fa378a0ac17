/*
 * Covers the meter list reached from the home screen: listing, deleting, adding, input checks, a
 * server refusal and a server that stops answering. Each test signs in with AppRun.signIn and
 * opens the list through metersFrom. It then compares the rows that CardsTest.rows renders, joined
 * with "|", where each row's text ends in a newline. Results are checked both in the list and in
 * the server's user record. The session handed back to home, or used later by the electricity
 * screen, shows whether the app kept the new state.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.AddMeterActivity;
import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.MeterListActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.stub.Account;

/** The meters screens: list, delete and add, from the home screen's "my accounts". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetersTest extends StandInTest {


    /** Home → "my accounts" → meter numbers. */
    static MeterListActivity metersFrom(HomeActivity home) {
        // Menu entry 12 opens "my accounts" and choice 0 picks the meter numbers. Both indices
        // depend on the order of the home menu and of its chooser.
        AppRun.tapMenu(home, 12);
        AppRun.choose(0);
        return AppRun.follow(home);
    }

    static ListView list(MeterListActivity meters) {
        return (ListView) meters.findViewById(R.id.listView1);
    }

    static AddMeterActivity openAdd(MeterListActivity meters) {
        meters.findViewById(R.id.textViewAdd).performClick();
        return AppRun.follow(meters);
    }

    static void fill(AddMeterActivity add, String name, String number) {
        ((EditText) add.findViewById(R.id.mname)).setText(name);
        ((EditText) add.findViewById(R.id.meter)).setText(number);
    }

    @Test
    public void listShowsTheMetersAndDeleteRefreshesItWithMeterRows() throws Exception {
        // The second meter is added on the server before signing in, so the session starts with it
        // next to the seeded one.
        server.users.get("0912345678").accounts.add(
                Account.meter("0912345678", "04555666777", "Shop"));
        MeterListActivity meters = metersFrom(AppRun.signIn("0912345678", "1234"));
        AppRun.screenshot(meters, "cards-meters-1-list");
        assertEquals("Home\n04123456789\n|Shop\n04555666777\n", String.join("|", CardsTest.rows(list(meters))));

        // Selecting row 0, the seeded meter, makes it the target of the delete.
        AppRun.select(meters, 0);
        meters.findViewById(R.id.textViewDelete).performClick();
        AppRun.idleUntil(() -> meters.getString(R.string.deletedSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        AppRun.screenshot(meters, "cards-meters-2-after-delete");
        assertEquals("Shop\n04555666777\n", String.join("|", CardsTest.rows(list(meters))));
        // the refreshed rows keep the meter row layout (name and number only)
        assertNull(list(meters).getAdapter().getView(0, null, list(meters)).findViewById(R.id.ColMemberID));
        assertNull(server.users.get("0912345678").account("04123456789"));

        meters.onBackPressed();
        // Back starts home with the session in the userdata extra. That session must contain the
        // remaining meter and not the deleted one.
        String session = AppRun.nextStarted(meters, 1000).getStringExtra("userdata");
        assertTrue(session.contains("04555666777") && !session.contains("04123456789"));
    }

    @Test
    public void addAMeterAndItIsListedAndOfferedInTheElectricityScreen() throws Exception {
        MeterListActivity meters = metersFrom(AppRun.signIn("0912345678", "1234"));
        AddMeterActivity add = openAdd(meters);
        fill(add, "Farm", "04987654321");
        AppRun.screenshot(add, "cards-meters-3-add");
        add.findViewById(R.id.button_save).performClick();

        MeterListActivity after = AppRun.follow(add);
        AppRun.screenshot(after, "cards-meters-4-list-after-add");
        assertEquals("Home\n04123456789\n|Farm\n04987654321\n", String.join("|", CardsTest.rows(list(after))));
        assertEquals("Farm", server.users.get("0912345678").account("04987654321").account_description);

        after.onBackPressed();
        HomeActivity home = AppRun.follow(after);
        // Menu entry 3 opens the electricity payment. Its favourites popup lists the meters from
        // the session, which now includes the added one.
        AppRun.tapMenu(home, 3);
        ServicePaymentActivity electricity = AppRun.follow(home);
        electricity.findViewById(R.id.toMeterFavorite).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView offered = (ListView) popup.getContentView();
        AppRun.screenshot(offered.getRootView(), "cards-meters-5-electricity-popup", 200);
        // Joined with "|", the popup's rows are an empty first row, then Home, then Farm. So
        // position 2 is Farm, and picking it fills the beneficiary field with that meter's number.
        assertEquals("|Home\n|Farm\n", String.join("|", CardsTest.rows(offered)));
        offered.performItemClick(offered.getAdapter().getView(2, null, offered), 2, 2);
        assertEquals("04987654321",
                ((EditText) electricity.findViewById(R.id.istEditTextBenificiaryAccount)).getText().toString());
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheMetersAsTheyWere() throws Exception {
        MeterListActivity meters = metersFrom(AppRun.signIn("0912345678", "1234"));
        server.stop();
        AppRun.select(meters, 0);
        meters.findViewById(R.id.textViewDelete).performClick();
        AppRun.idleUntil(() -> meters.getString(R.string.cannotDelete_tryAgain).equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves the single seeded meter in the list.
        assertEquals(1, list(meters).getAdapter().getCount());

        AddMeterActivity add = openAdd(meters);
        fill(add, "Farm", "04987654321");
        add.findViewById(R.id.button_save).performClick();
        AppRun.idleUntil(() -> add.getString(R.string.couldnotAddToServerCode).equals(ShadowToast.getTextOfLatestToast()));
        // A failed add keeps the add screen open and starts nothing within the wait.
        assertNull(AppRun.nextStarted(add, 200));
    }

    @Test
    public void addChecksNameAndNumberAndShowsTheServersRefusal() throws Exception {
        AddMeterActivity add = openAdd(metersFrom(AppRun.signIn("0912345678", "1234")));
        // Each case is a name, a number and the name of the expected string resource. The third
        // number has ten digits, where the accepted numbers have eleven.
        String[][] cases = {{"", "04987654321", "pleaseEnterMeterName"}, {"Farm", "", "pleaseEnterMeterNumber"},
                {"Farm", "0498765432", "meterNumberNotComplete"}};
        for (String[] c : cases) {
            fill(add, c[0], c[1]);
            add.findViewById(R.id.button_save).performClick();
            // getIdentifier turns the resource name into its id, so the cases can name their
            // messages as text.
            int message = add.getResources().getIdentifier(c[2], "string", add.getPackageName());
            assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // the seed meter is already in the list
        fill(add, "Again", "04123456789");
        add.findViewById(R.id.button_save).performClick();
        // The refusal toast is couldnotAddToServerCode followed directly by the code in the
        // server's reply, which is expected to be 3 for this duplicate.
        String refused = add.getString(R.string.couldnotAddToServerCode) + "3";
        AppRun.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted(add, 200));
    }
}
