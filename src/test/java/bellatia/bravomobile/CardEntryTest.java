/*
 * Robolectric tests, with native graphics, for the card entry form. Each test signs in through the
 * login screens, opens the form by intent with that session, fills the name and both number fields
 * and picks an expiry through the real date dialog. One test saves a card and checks both the card
 * list screen and the server's stored record; the other walks through each refusal message in
 * turn, ending with the server's own refusal.
 */
package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.CardEntryActivity;
import bellatia.bravomobile.activity.CardManagementActivity;

/**
 * Adding a card by typing its number and expiry: nothing in the app opens CardEntryActivity, so it is
 * opened by its intent with the signed-in session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEntryTest extends StandInTest {


    static CardEntryActivity openEntry() {
        // Signs in through the UI so the session JSON is the one the app itself builds.
        String session = AppRun.session(AppRun.signIn("0912345678", "1234"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEntryActivity.class);
        intent.putExtra("userdata", session);
        return AppRun.open(intent);
    }

    static void fill(CardEntryActivity entry, String name, String number, String again) {
        ((EditText) entry.findViewById(R.id.cname)).setText(name);
        ((EditText) entry.findViewById(R.id.card)).setText(number);
        ((EditText) entry.findViewById(R.id.cardAgain)).setText(again);
    }

    /** Opens the date picker from the expiry field and sets year/month (month 1-12). */
    static void pickExpiry(CardEntryActivity entry, int year, int month) {
        // The expiry field opens the picker on click; idling lets the dialog fragment show before
        // it is fetched.
        entry.findViewById(R.id.expDate).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence month - 1; the day is irrelevant because only
        // year and month are written. For 2029 and 6 the field becomes "2906".
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCardAddedByHandIsSavedAndListedOnTheCardsScreen() throws Exception {
        CardEntryActivity entry = openEntry();
        fill(entry, "Spare", "6392040000000029", "6392040000000029");
        pickExpiry(entry, 2029, 6);
        assertEquals("2906", ((TextView) entry.findViewById(R.id.expDate)).getText().toString());
        // Written to target/screens/cards-entry-form.png.
        AppRun.screenshot(entry, "cards-entry-form");
        entry.findViewById(R.id.button_save).performClick();

        CardManagementActivity cards = AppRun.follow(entry);
        // The seed card comes first, then the new one; the list shows expiry as MM/YYYY while the
        // field holds YYMM.
        assertEquals("Main card\n6392*******00011\n12/2028\n|Spare\n6392*******00029\n06/2029\n",
                String.join("|", CardsTest.rows((ListView) cards.findViewById(R.id.listView1))));
        // The server keeps the field's YYMM text unchanged.
        assertEquals("2906", server.users.get("0912345678").account("6392040000000029").exp_date);
    }

    @Test
    public void formChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        CardEntryActivity entry = openEntry();
        String card = "6392040000000029";
        // Each row is name, number, confirmation and the expected message's string resource name.
        // Each row differs from a valid entry in one field, so only that check fails. The expiry
        // is never picked in the loop, which is why the last, fully filled row gets
        // pleaseEnterExpDate.
        String[][] cases = {{"", card, card, "pleaseEnterCardName"}, {"Spare", "", card, "pleaseEnterCardNo"},
                {"Spare", card, "", "pleaseConfirmCardNumber"}, {"Spare", card, card + "1", "cardNoNotMatch"},
                {"Spare", "639204000000002", "639204000000002", "cardNoCondition"},
                {"Spare", card + "1", card + "1", "cardNoNotValid"},
                {"Spare", card + "1234", card + "1234", "cardNoNotValid"},
                {"Spare", card, card, "pleaseEnterExpDate"}};
        for (String[] c : cases) {
            fill(entry, c[0], c[1], c[2]);
            entry.findViewById(R.id.button_save).performClick();
            // Turns the resource name into its id at run time so the cases can stay strings.
            int message = entry.getResources().getIdentifier(c[3], "string", entry.getPackageName());
            // The failure message names the number and confirmation, identifying which row failed.
            assertEquals(c[1] + "/" + c[2], entry.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // the seed card is already in the user's list
        fill(entry, "Again", "6392040000000011", "6392040000000011");
        pickExpiry(entry, 2028, 12);
        entry.findViewById(R.id.button_save).performClick();
        // The server's refusal code, here 3, is appended to the message text.
        String refused = entry.getString(R.string.couldnotAddToServerCode) + "3";
        // Waits because the save goes to the server asynchronously.
        AppRun.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted(entry, 200));
    }
}
