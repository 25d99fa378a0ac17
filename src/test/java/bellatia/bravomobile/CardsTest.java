/*
 * Drives the card-management screen through its dialogs the way a user does, then checks both what
 * the screens show and what the `server` object recorded. The helpers at the top handle navigation
 * and dialogs. `tapForDialog` and `nextDialog` wait on Robolectric's latest-dialog record, so a
 * test gets the next AlertDialog the screen itself shows. `accept` and `acceptForToast` press the
 * positive button and drain the main looper, and `receiptAfter` follows the started activity to
 * its receipt. Each test signs in fresh, reaches the card list, selects a row by position and
 * exercises one action (list, delete, link, balance or IPIN generation), covering its validation
 * toasts and its server refusals.
 */
package bellatia.bravomobile;

import static bellatia.bravomobile.AppRun.choose;
import static bellatia.bravomobile.AppRun.latin;
import static bellatia.bravomobile.AppRun.select;
import static bellatia.bravomobile.AppRun.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.CardManagementActivity;
import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.model.IpinGenerationRequest;
import bellatia.bravomobile.model.IpinGenerationResponse;
import bellatia.bravomobile.stub.Account;

/**
 * The cards screen against the stand-in: list, delete, link with OTP, card
 * balance and IPIN generation, each started from the home screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest extends StandInTest {


    // ---- steps ----

    /** Home → "my accounts" → bank cards. */
    static CardManagementActivity cardsFrom(HomeActivity home) {
        // Both arguments are positions rather than view ids, so if the app's menu or sub-menu
        // order changes, this path reaches a different screen.
        tapMenu(home, 12);
        choose(1);
        // `follow` hands back the activity that home started, and the declared return type is the
        // screen class every card test expects to land on.
        return AppRun.follow(home);
    }

    /**
     * Most card tests start here. The link test instead goes through settings, and the IPIN test
     * re-enters through `cardsFrom` after a receipt.
     */
    static CardManagementActivity openCards(String phone, String pin) {
        return cardsFrom(AppRun.signIn(phone, pin));
    }

    /** The rows of a list as the user reads them, one string per row. */
    static String[] rows(ListView list) {
        // The count is read once, so the adapter must not change while the rows are read. An empty
        // list gives an empty array, which `String.join` turns into an empty string.
        String[] out = new String[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            // Passing a null convertView makes the adapter build a fresh row view for each
            // position. The text therefore does not depend on which rows the ListView has laid out
            // or recycled.
            out[i] = AppRun.texts(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** Taps an action label, then waits for the next of the screen's own dialogs to show. */
    static AlertDialog tapForDialog(Activity screen, int label) {
        // Recording the newest dialog before the click lets `nextDialog` tell a newly shown dialog
        // from one already on record, such as the previous dialog of the same flow.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(label).performClick();
        return nextDialog(before);
    }

    static AlertDialog nextDialog(Dialog before) {
        // All three conditions must hold at once: the dialog is a different object from `before`,
        // it is an AlertDialog, and it is showing. Any other kind of Dialog shown in the meantime
        // is passed over, and the wait continues.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The record is read again after the wait. The condition above guarantees this read is a
        // showing AlertDialog other than `before`.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * If the dialog has no view with that id, `findViewById` returns null and `setText` throws; if
     * the id is not an EditText, the cast throws. Either way the test fails at this step rather
     * than later.
     */
    static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /** Taps the dialog's accept button; its listener runs from the main looper. */
    static void accept(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle, the click's queued main-thread work might not have run yet.
        // `acceptForToast` could then read a stale toast, and `follow` could miss the started
        // activity.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accepts a dialog and returns the toast it gives. */
    static String acceptForToast(Dialog dialog) {
        // Clearing the recorded toasts first means a dialog that raises no toast yields null here.
        // Otherwise it would return a message left over from an earlier case in the same loop.
        ShadowToast.reset();
        accept(dialog);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Used for actions that end on a receipt screen: it accepts the dialog and returns the receipt
     * activity that `screen` started.
     */
    static ReceiptActivity receiptAfter(Dialog dialog, Activity screen) {
        accept(dialog);
        return AppRun.follow(screen);
    }


    /**
     * The dialog lives in its own window, so its decor view is captured rather than the activity
     * behind it. The 360 is passed through to `AppRun.screenshot` unchanged.
     */
    static void shot(Dialog dialog, String name) throws Exception {
        AppRun.screenshot(dialog.getWindow().getDecorView(), name, 360);
    }

    /** The receipt's "back" button: the session it hands to the home screen. */
    static HomeActivity home(ReceiptActivity receipt) {
        // The link and IPIN tests use the home screen returned here to read the updated session or
        // to re-enter the card list.
        receipt.findViewById(R.id.istButtonBack).performClick();
        return AppRun.follow(receipt);
    }

    /** Starts linking the card selected in the list; returns the OTP-and-name dialog. */
    static AlertDialog linkSelected(CardManagementActivity cards) {
        // `textViewAdd` links the row already selected in the list. `textViewAddCard` instead
        // first asks for a typed card number.
        return tapForDialog(cards, R.id.textViewAdd);
    }

    // ---- list ----

    @Test
    public void listShowsTheActiveCardsMaskedWithNameAndExpiry() throws Exception {
        CardManagementActivity cards = openCards("0912345678", "1234");
        // `rows()` output is joined with "|", so a single row appears with no separator. A second
        // card for this user would add "|" and a second block, and the equality would fail.
        ListView list = (ListView) cards.findViewById(R.id.listView1);
        AppRun.screenshot(cards, "cards-list");
        // the seed meter is not a card
        assertEquals("Main card\n6392*******00011\n12/2028\n", String.join("|", rows(list)));
    }

    // ---- delete ----

    @Test
    public void deleteRemovesTheCardAtTheServerFromTheListAndFromTheSession() throws Exception {
        // Row 0 is this user's only card, 6392040000000011, the number checked at the server and
        // in the session below.
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 0);
        cards.findViewById(R.id.textViewDelete).performClick();
        // The checks that follow run only once the success toast text has appeared, instead of
        // after a fixed delay.
        AppRun.idleUntil(() -> cards.getString(R.string.deletedSuccessfully).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, ((ListView) cards.findViewById(R.id.listView1)).getAdapter().getCount());
        // `account()` on the server-side user returns null once the card has been removed there.
        assertNull(server.users.get("0912345678").account("6392040000000011"));
        // Back from the cards screen starts home with a session string. That session must have
        // lost the deleted card number but still contain the user's other number, 04123456789.
        cards.onBackPressed();
        Intent home = AppRun.nextStarted(cards, 1000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getStringExtra("userdata").contains("6392040000000011"));
        assertTrue(home.getStringExtra("userdata").contains("04123456789"));
    }

    @Test
    public void aDeleteThatCannotReachTheServerKeepsTheCard() throws Exception {
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 0);
        // Stopping the server before the click makes the delete request fail. The failure toast
        // must appear, and the list must still hold its one card.
        server.stop();
        cards.findViewById(R.id.textViewDelete).performClick();
        AppRun.idleUntil(() -> cards.getString(R.string.cannotDelete_tryAgain).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ListView) cards.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    // ---- link ----

    @Test
    public void linkATypedCardWithTheSmsOtpAndItIsListedAndInTheSession() throws Exception {
        // This user's card list holds no card before the test. The linked card becomes both the
        // first listed and, per the check below, the default one.
        HomeActivity home = AppRun.signIn("0923456789", "4321");
        // settings → "link card"
        tapMenu(home, 11);
        choose(2);
        CardManagementActivity cards = AppRun.follow(home);
        // `textViewAddCard` opens the typed-number dialog. The 19-digit number passes the app's
        // length checks, unlike the 15- and 17-digit cases in the next test.
        AlertDialog cardDialog = tapForDialog(cards, R.id.textViewAddCard);
        type(cardDialog, R.id.editTextDialogUserInputOne, "6392040000000000045");
        shot(cardDialog, "cards-link-1-card-number");

        // Accepting sends the number. The next AlertDialog after `cardDialog` is the OTP-and-name
        // dialog, and by then the server has recorded the OTP SMS for this phone.
        accept(cardDialog);
        AlertDialog otpDialog = nextDialog(cardDialog);
        String sms = server.lastSms("0923456789");
        assertTrue(sms, sms.startsWith("Card link OTP "));
        // `lastSmsCode` takes the code from that SMS, so the test needs no fixed OTP value.
        type(otpDialog, R.id.editTextDialogUserInput, server.lastSmsCode("0923456789"));
        type(otpDialog, R.id.editTextDialogUserInput2, "Salary card");
        shot(otpDialog, "cards-link-2-otp-and-name");

        ReceiptActivity receipt = receiptAfter(otpDialog, cards);
        AppRun.screenshot(receipt, "cards-link-3-receipt");
        String shown = AppRun.texts(receipt);
        // The receipt text is label/value pairs on separate lines. The card number shows unmasked,
        // and the wallet number is the phone 0923456789 with its leading 0 replaced by 249, giving
        // 249923456789.
        assertTrue(shown, shown.startsWith(receipt.getString(R.string.linkCardToWalletReceipt) + "\n"));
        assertTrue(shown, shown.contains(receipt.getString(R.string.cardNo) + "\n6392040000000000045\n"
                + receipt.getString(R.string.fromWalletNoForR) + "\n249923456789\n"
                + receipt.getString(R.string.transactionNumber) + "\n"));

        // the first card of a user becomes the default one
        assertEquals("6392040000000000045", server.users.get("0923456789").defaultCard().account_number);
        // The session handed back to home must now carry the name typed in the OTP dialog.
        HomeActivity back = home(receipt);
        assertTrue(AppRun.session(back).contains("Salary card"));
        // A fresh card list built from the updated session shows the new name, the masked number
        // and XXXX in the expiry slot.
        CardManagementActivity again = cardsFrom(back);
        AppRun.screenshot(again, "cards-link-4-list");
        assertEquals("Salary card\n6392*********0045\nXXXX\n",
                String.join("|", rows((ListView) again.findViewById(R.id.listView1))));
    }

    @Test
    public void linkChecksTheNumberAndRefusesAnotherHoldersCard() throws Exception {
        CardManagementActivity cards = openCards("0912345678", "1234");
        // Worked lengths: "" gives enterCardNo, the 15-digit number gives cardNumberIncomplete,
        // and the 17-digit number gives cardNoCondition. The existing 16-digit and the 19-digit
        // numbers both pass these checks.
        String[][] cases = {{"", "enterCardNo"}, {"639204000000001", "cardNumberIncomplete"},
                {"63920400000000111", "cardNoCondition"}};
        for (String[] c : cases) {
            AlertDialog dialog = tapForDialog(cards, R.id.textViewAddCard);
            type(dialog, R.id.editTextDialogUserInputOne, c[0]);
            // Messages are looked up as string resources by name at run time. If a name is renamed
            // in resources, `getIdentifier` returns 0 and `getString` throws.
            int message = cards.getResources().getIdentifier(c[1], "string", cards.getPackageName());
            // The typed number is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], cards.getString(message), acceptForToast(dialog));
        }
        // No SMS went out, so none of the rejected numbers reached the server.
        assertNull(server.lastSms("0912345678"));

        // This is the number the link test links for 0923456789. Typed by 0912345678, it passes
        // the local checks but the server refuses it, and the receipt shows response401.
        AlertDialog dialog = tapForDialog(cards, R.id.textViewAddCard);
        type(dialog, R.id.editTextDialogUserInputOne, "6392040000000000045");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.linkToCard) + "\n"
                + receipt.getString(R.string.response401) + "\n"));
        // No OTP SMS went to 0923456789 either.
        assertNull(server.lastSms("0923456789"));
    }

    @Test
    public void linkASelectedCardChecksOtpAndNameAndRefusesAWrongOtp() throws Exception {
        // Added to the server-side user before signing in, so that row 1 exists when
        // `select(cards, 1)` runs.
        server.users.get("0912345678").accounts.add(
                Account.card("0912345678", "6392040000000029", "Spare", "2906", false));
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 1);

        AlertDialog dialog = linkSelected(cards);
        type(dialog, R.id.editTextDialogUserInput2, "Spare card");
        // Each case opens a fresh dialog through `linkSelected`. With a name but no OTP the toast
        // asks for the code, and with the OTP but no name it asks for the card name.
        assertEquals(cards.getString(R.string.enterTheConfirmationCode), acceptForToast(dialog));
        dialog = linkSelected(cards);
        type(dialog, R.id.editTextDialogUserInput, server.lastSmsCode("0912345678"));
        assertEquals(cards.getString(R.string.pleaseEnterCardName), acceptForToast(dialog));

        dialog = linkSelected(cards);
        String otp = server.lastSmsCode("0912345678");
        // Picks a code that surely differs from the real OTP: 654321 when the OTP happens to be
        // 123456, and 123456 otherwise.
        type(dialog, R.id.editTextDialogUserInput, otp.equals("123456") ? "654321" : "123456");
        type(dialog, R.id.editTextDialogUserInput2, "Spare card");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.linkCardToWalletReceipt) + "\n"
                + receipt.getString(R.string.response304) + "\n"));
        // The refused link leaves the card's description as "Spare", not the typed "Spare card".
        assertEquals("Spare", server.users.get("0912345678").account("6392040000000029").account_description);
    }

    // ---- card balance ----

    @Test
    public void balanceOfACardWithItsIpinShowsTheCardsBalance() throws Exception {
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 0);
        AppRun.screenshot(cards, "cards-balance-1-selected");
        // a typed card number that add-card refuses leaves the selected card in place
        AlertDialog typed = tapForDialog(cards, R.id.textViewAddCard);
        type(typed, R.id.editTextDialogUserInputOne, "639204000000001");
        acceptForToast(typed);
        // This card lists an expiry of 12/2028 in the list, and only the IPIN field is filled
        // here. The no-expiry test below also fills month and year.
        AlertDialog dialog = tapForDialog(cards, R.id.textViewCheckBalance);
        type(dialog, R.id.editTextDialogUserInput2, "1111");
        shot(dialog, "cards-balance-2-ipin");

        ReceiptActivity receipt = receiptAfter(dialog, cards);
        AppRun.screenshot(receipt, "cards-balance-3-receipt");
        String shown = latin(AppRun.texts(receipt));
        assertTrue(shown, shown.startsWith(receipt.getString(R.string.balanceInquiryReceipt) + "\n"));
        // The amount appears twice on the receipt: once on a line of its own, and once after the
        // available-balance label with the currency string appended.
        assertTrue(shown, shown.contains("20,000.00\n"));
        assertTrue(shown, shown.contains(receipt.getString(R.string.availableBalanceForR) + "\n20,000.00"
                + receipt.getString(R.string.pound) + "\n"));
    }

    @Test
    public void balanceChecksTheIpinAndRefusesAWrongOne() throws Exception {
        // Cases: an empty IPIN gives fillInTheDetailsBelow and three digits give
        // pinLengthNotComplete. A four-digit IPIN other than this card's 1111 reaches the server
        // and comes back as response504.
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 0);
        AlertDialog dialog = tapForDialog(cards, R.id.textViewCheckBalance);
        assertEquals(cards.getString(R.string.fillInTheDetailsBelow), acceptForToast(dialog));
        dialog = tapForDialog(cards, R.id.textViewCheckBalance);
        type(dialog, R.id.editTextDialogUserInput2, "111");
        assertEquals(cards.getString(R.string.pinLengthNotComplete), acceptForToast(dialog));

        dialog = tapForDialog(cards, R.id.textViewCheckBalance);
        type(dialog, R.id.editTextDialogUserInput2, "1112");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.balanceInquiryReceipt) + "\n"
                + receipt.getString(R.string.response504) + "\n"));
    }

    @Test
    public void balanceOfACardWithoutExpiryAsksMonthAndYearAndChecksThem() throws Exception {
        CardManagementActivity cards = openCards("0934567890", "5678");
        select(cards, 0);
        // The IPIN 3333 is the one that succeeds at the end, so in both cases only the date fields
        // cause the refusal: an empty month, then the two-digit year 27.
        String[][] cases = {{"3333", "", "2027", "fillInTheDetailsBelow"}, {"3333", "3", "27", "exp_date_year_not_complete"}};
        for (String[] c : cases) {
            AlertDialog dialog = tapForDialog(cards, R.id.textViewCheckBalance);
            type(dialog, R.id.editTextDialogUserInput2, c[0]);
            type(dialog, R.id.editTextDialogUserInput3, c[1]);
            type(dialog, R.id.editTextDialogUserInput4, c[2]);
            int message = cards.getResources().getIdentifier(c[3], "string", cards.getPackageName());
            assertEquals(cards.getString(message), acceptForToast(dialog));
        }
        AlertDialog dialog = tapForDialog(cards, R.id.textViewCheckBalance);
        type(dialog, R.id.editTextDialogUserInput2, "3333");
        type(dialog, R.id.editTextDialogUserInput3, "4");
        type(dialog, R.id.editTextDialogUserInput4, "2027");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.balanceInquiryReceipt) + "\n"
                + receipt.getString(R.string.response200) + "\n"));
        // A successful inquiry with a typed month and year does not store the expiry; the
        // server-side account still reads XXXX.
        assertEquals("XXXX", server.users.get("0934567890").account("6392040000000037").exp_date);
    }

    // ---- generate IPIN ----

    @Test
    public void generateAnIpinForACardWithoutExpiryAndItThenWorksForABalance() throws Exception {
        CardManagementActivity cards = openCards("0934567890", "5678");
        // This card shows XXXX as its expiry, so generating an IPIN first asks for month and year.
        assertEquals("Old card\n6392*******00037\nXXXX\n", rows((ListView) cards.findViewById(R.id.listView1))[0]);
        select(cards, 0);
        // For this card, `textViewGenIPIN` opens the expiry dialog first. Its first field takes
        // the month and its second the year.
        AlertDialog expiry = tapForDialog(cards, R.id.textViewGenIPIN);
        type(expiry, R.id.editTextDialogUserInput, "3");
        type(expiry, R.id.editTextDialogUserInput2, "2027");
        accept(expiry);

        // Accepting the expiry causes the IPIN OTP SMS. The next dialog then takes the OTP, the
        // new IPIN and its confirmation.
        AlertDialog dialog = nextDialog(expiry);
        assertTrue(server.lastSms("0934567890").startsWith("IPIN OTP "));
        type(dialog, R.id.editTextDialogUserInput, server.lastSmsCode("0934567890"));
        type(dialog, R.id.editTextDialogUserInput2, "9876");
        type(dialog, R.id.editTextDialogUserInput3, "9876");
        shot(dialog, "cards-ipin-1-otp-and-new-ipin");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        AppRun.screenshot(receipt, "cards-ipin-2-receipt");
        String shown = AppRun.texts(receipt);
        assertTrue(shown, shown.startsWith(receipt.getString(R.string.createIPIN) + "\n"));
        assertTrue(shown, shown.contains(receipt.getString(R.string.cardNo) + "\n6392*******00037\n"));
        // The server stores the new IPIN on the card and the expiry as year then month: month 3 of
        // 2027 becomes 2703.
        assertEquals("9876", server.cards.get("6392040000000037").ipin);
        assertEquals("2703", server.users.get("0934567890").account("6392040000000037").exp_date);

        // Re-entering through home and the card list checks that the new IPIN 9876 works in a
        // fresh balance inquiry. Month and year are still typed there.
        CardManagementActivity again = cardsFrom(home(receipt));
        select(again, 0);
        AlertDialog balance = tapForDialog(again, R.id.textViewCheckBalance);
        type(balance, R.id.editTextDialogUserInput2, "9876");
        type(balance, R.id.editTextDialogUserInput3, "3");
        type(balance, R.id.editTextDialogUserInput4, "2027");
        assertTrue(latin(AppRun.texts(receiptAfter(balance, again))).contains("3,000.00\n"));
    }

    @Test
    public void generateIpinChecksTheNewIpinAndRefusesAWrongOtp() throws Exception {
        CardManagementActivity cards = openCards("0912345678", "1234");
        select(cards, 0);
        // This card has an expiry, so `textViewGenIPIN` opens the OTP dialog directly. A two-digit
        // new IPIN gives pinLengthNotComplete, and 9876 against 9875 gives
        // newIPINConfirmationMismatch.
        String[][] cases = {{"98", "98", "pinLengthNotComplete"}, {"9876", "9875", "newIPINConfirmationMismatch"}};
        for (String[] c : cases) {
            AlertDialog dialog = tapForDialog(cards, R.id.textViewGenIPIN);
            type(dialog, R.id.editTextDialogUserInput, server.lastSmsCode("0912345678"));
            type(dialog, R.id.editTextDialogUserInput2, c[0]);
            type(dialog, R.id.editTextDialogUserInput3, c[1]);
            int message = cards.getResources().getIdentifier(c[2], "string", cards.getPackageName());
            assertEquals(cards.getString(message), acceptForToast(dialog));
        }
        AlertDialog dialog = tapForDialog(cards, R.id.textViewGenIPIN);
        String otp = server.lastSmsCode("0912345678");
        // Same choice of a certainly-wrong code as in the link test. The refusal shows
        // invalidCodeEntered on the receipt.
        type(dialog, R.id.editTextDialogUserInput, otp.equals("123456") ? "654321" : "123456");
        type(dialog, R.id.editTextDialogUserInput2, "9876");
        type(dialog, R.id.editTextDialogUserInput3, "9876");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.createIPIN) + "\n"
                + receipt.getString(R.string.invalidCodeEntered) + "\n"));
        // The refused request leaves the card's IPIN at its previous value, 1111.
        assertEquals("1111", server.cards.get("6392040000000011").ipin);
    }

    @Test
    public void generateIpinChecksMonthAndYearAndRefusesAWrongExpiry() throws Exception {
        CardManagementActivity cards = openCards("0934567890", "5678");
        select(cards, 0);
        // The first field is the month and the second the year. An empty month, then the
        // three-digit year 202, are refused locally.
        String[][] cases = {{"", "2027", "fillInTheDetailsBelow"}, {"3", "202", "exp_date_year_not_complete"}};
        for (String[] c : cases) {
            AlertDialog dialog = tapForDialog(cards, R.id.textViewGenIPIN);
            type(dialog, R.id.editTextDialogUserInput, c[0]);
            type(dialog, R.id.editTextDialogUserInput2, c[1]);
            int message = cards.getResources().getIdentifier(c[2], "string", cards.getPackageName());
            assertEquals(cards.getString(message), acceptForToast(dialog));
        }
        AlertDialog dialog = tapForDialog(cards, R.id.textViewGenIPIN);
        // The generate test stored 3/2027 for this card as 2703, so month 4 does not match. The
        // server answers wrongCardInformation and sends no OTP SMS.
        type(dialog, R.id.editTextDialogUserInput, "4");
        type(dialog, R.id.editTextDialogUserInput2, "2027");
        ReceiptActivity receipt = receiptAfter(dialog, cards);
        assertTrue(AppRun.texts(receipt).startsWith(receipt.getString(R.string.changeIPINReceipt) + "\n"
                + receipt.getString(R.string.wrongCardInformation) + "\n"));
        assertNull(server.lastSms("0934567890"));
    }

    @Test
    public void anHttpErrorOnTheIpinRequestIsAFailureNotANull() throws Exception {
        // The stand-in answers 404 for an endpoint it does not know.
        IpinGenerationResponse reply = new IpinGenerationRequest()
                .runGenerateIPIN(server.url() + "/noSuchEndpoint");
        // `runGenerateIPIN` is called directly, outside any screen. The 404 must come back as a
        // response with status "Failed" and code "-1" rather than null, so callers can read its
        // fields.
        assertEquals("Failed", reply.getResponseStatus());
        assertEquals("-1", reply.getResponseCode());
    }
}
