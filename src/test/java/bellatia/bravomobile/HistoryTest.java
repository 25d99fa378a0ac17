package bellatia.bravomobile;

import static bellatia.bravomobile.AppRun.choose;
import static bellatia.bravomobile.AppRun.tapMenu;
import static bellatia.bravomobile.AppRun.text;
import static bellatia.bravomobile.HomeServicesTest.accept;
import static bellatia.bravomobile.HomeServicesTest.row;
import static bellatia.bravomobile.HomeServicesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.TransactionHistoryActivity;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.DateFormatter;

/** Transaction history: the list from the home menu and the detail receipt of each kind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest extends StandInTest {

    /** The share text of the last detail receipt opened. */
    String shared;

    // ---- the list ----

    @Test
    public void listShowsTheUsersTransactionsNewestFirst() throws Exception {
        // Two transactions are made in order: cash-out 100 becomes server index 0 and
        // wallet-to-card 200 becomes index 1.
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        home = cashOut(home, "100");
        home = walletToCard(home, "200");
        TransactionHistoryActivity history = history(home);
        AppRun.screenshot(history, "history-list");
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // Only this user's two transactions appear, so the adapter holds exactly two rows.
        assertEquals(2, list.getAdapter().getCount());
        List<JsonObject> txs = server.transactionsOf("0912345678");
        // Newest first: list row 0 is server index 1 (the later wallet-to-card) and row 1 is index
        // 0.
        assertRow(list, 0, txs.get(1), R.string.transferFromWalletToCard, "200.00");
        assertRow(list, 1, txs.get(0), R.string.cashOutAtAgent, "100.00");
    }

    @Test
    public void emptyListAndDetailsWithoutASelectedRowDoNothing() throws Exception {
        // This user has made no payments in the test, so the list is empty and no row can be
        // selected.
        TransactionHistoryActivity history = history(AppRun.signIn("0923456789", "4321"));
        assertEquals(0, ((ListView) history.findViewById(R.id.listView1)).getAdapter().getCount());
        // Tapping details with nothing selected must neither open a receipt within half a second
        // nor close the history screen.
        history.findViewById(R.id.textViewAdd).performClick();
        assertNull(AppRun.nextStarted(history, 500));
        assertFalse(history.isFinishing());
    }

    // ---- detail receipts ----

    @Test
    public void detailsOfTheWalletServices() throws Exception {
        // Builds three transactions in order: cash-out (index 0), wallet-to-card (index 1) and
        // card-to-wallet 300 with IPIN 1111 (index 2).
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        home = cashOut(home, "100");
        home = walletToCard(home, "200");
        // Menu entry 0 offers a choice; row 1 is card-to-wallet with the saved card, so only
        // amount and IPIN are typed.
        tapMenu(home, 0);
        choose(1);
        type(R.id.editTextDialogUserInput, "300");
        type(R.id.editTextDialogUserInput2, "1111");
        accept();
        home = back(AppRun.follow(home));
        TransactionHistoryActivity history = history(home);
        String sdg = history.getString(R.string.poundForR);

        // Row 0 is the newest, card-to-wallet, so its transaction number is server index 2; the
        // fee is 1% of 300, giving 3.00.
        ReceiptActivity receipt = detail(history, 0, "history-detail-card-to-wallet");
        assertEquals(history.getString(R.string.accountToWalletTitleForRecipt), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.WalletPhoneNo, "249912345678", R.string.feedingAmountForReceipt, "300.00" + sdg,
                R.string.transactionFeeForReceipt, "3.00" + sdg, R.string.transactionNumber, tx(2, "transactionId"));

        receipt = detail(history, 1, "history-detail-wallet-to-card");
        assertEquals(history.getString(R.string.walletToAccountTitleForReceipt), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.fromWalletNoForR, "249912345678", R.string.feedingAmountForR, "200.00" + sdg,
                R.string.transactionFeeForReceipt, "2.00" + sdg, R.string.transactionNumber, tx(1, "transactionId"));

        // The oldest row, cash-out, sits last at position 2 and shows the TAN sent by SMS for this
        // user.
        receipt = detail(history, 2, "history-detail-cash-out");
        assertEquals(history.getString(R.string.cashOutTitleFprReceipt), text(receipt, R.id.istTextViewTitle));
        assertEquals(history.getString(R.string.completeCashOutOnAgent), text(receipt, R.id.istTextViewTranInfo));
        assertRows(receipt, R.string.fromWalletNoForR, "249912345678", R.string.CashOutAmount, "100.0" + sdg,
                R.string.cashOutTan, server.lastSmsCode("0912345678"), R.string.transactionNumber, tx(0, "transactionId"));
        // The shared text must hold the cash-out initiation label joined to the agent instruction
        // with " : ", and must also contain the TAN.
        assertTrue(shared, shared.contains(history.getString(R.string.cashOutInitiation) + " : "
                + history.getString(R.string.completeCashOutOnAgent)) && shared.contains(server.lastSmsCode("0912345678")));
    }

    @Test
    public void detailsOfTransferAndPurchase() throws Exception {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        // Entry 2 is the card transfer and entry 5 the purchase; -1 skips the chooser, and each
        // fills the beneficiary field.
        home = pay(home, 2, -1, R.id.istEditTextBenificiary, "0923456789", "200");
        home = pay(home, 5, -1, R.id.istEditTextBenificiary, "555666777", "300");
        TransactionHistoryActivity history = history(home);

        // Purchase was made last, so it is row 0 and server index 1; its fee is 3.00 on 300.
        ReceiptActivity receipt = detail(history, 0, "history-detail-purchase");
        assertEquals(history.getString(R.string.purchaseReceipt), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.sellerIdNotForR, "555666777", R.string.amountForR, "300.00",
                R.string.transactionFeeForReceipt, "3.00", R.string.fromWalletNoForReceipt, "249912345678",
                R.string.transactionNumber, tx(1, "transactionId"));

        // The transfer shows the recipient and sender numbers as typed, without the 249 prefix
        // used on the wallet receipts.
        receipt = detail(history, 1, "history-detail-transfer");
        assertEquals(history.getString(R.string.walletTransferForR), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.walletNo, "0923456789", R.string.transferedAmountForR, "200.00",
                R.string.transactionFeeForReceipt, "2.00", R.string.fromWalletNoForReceipt, "0912345678",
                R.string.transactionNumber, tx(0, "transactionId"));
    }

    @Test
    public void detailsOfTheServicePayments() throws Exception {
        // Five payments in order, giving server indexes 0 to 4: phone top-up via chooser row 0,
        // entry 1 with no payee field, electricity meter, e15 invoice, and MOHE with student
        // number 1234.
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        home = pay(home, 6, 0, R.id.istEditTextBenificiary, "0991234567", "100");
        home = pay(home, 1, -1, 0, null, "50");
        home = pay(home, 3, -1, R.id.istEditTextBenificiaryAccount, "04123456789", "1000");
        home = pay(home, 4, -1, R.id.istEditTextBenificiary, "INV-2025-0042", "120");
        home = pay(home, 14, 0, R.id.istEditTextStudentNumber, "1234", "200");
        TransactionHistoryActivity history = history(home);
        // The MOHE row is labelled with the fees string in the list, not with the receipt title.
        assertTrue(AppRun.texts(history).contains(history.getString(R.string.mohefees)));

        // MOHE is the newest, row 0; the student number 1234 is shown zero-padded to ten digits,
        // "0000001234".
        ReceiptActivity receipt = detail(history, 0, "history-detail-mohe");
        assertEquals(history.getString(R.string.mohePaymentReceipt), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.studentNo, "0000001234", R.string.applicationType,
                history.getString(R.string.generalAdmissionSecond), R.string.academicTypeForR,
                history.getString(R.string.academic), R.string.transactionNumber, tx(4, "transactionId"));

        receipt = detail(history, 1, "history-detail-e15");
        assertEquals(history.getString(R.string.governmentFees), text(receipt, R.id.istTextViewTitle));
        // For e15 and electricity the info line shows the server's payment token rather than a
        // fixed message.
        assertEquals(tx(3, "paymentToken"), text(receipt, R.id.istTextViewTranInfo));
        assertRows(receipt, R.string.invoiceNoForReceipt, "INV-2025-0042", R.string.amountForR, "120.00",
                R.string.transactionFeeForReceipt, "1.20", R.string.fromWalletNoForR, "0912345678",
                R.string.transactionNumber, tx(3, "transactionId"));

        receipt = detail(history, 2, "history-detail-electricity");
        assertEquals(history.getString(R.string.necBuyReceipt), text(receipt, R.id.istTextViewTitle));
        assertEquals(tx(2, "paymentToken"), text(receipt, R.id.istTextViewTranInfo));
        // Electricity shows grouped amounts: 1000 with a 1% fee of 10.00 gives a total of
        // 1,010.00.
        assertRows(receipt, R.string.NECmeterNoForReceipt, "04123456789", R.string.sourceAmountForReceipt, "1,000.00",
                R.string.transactionFeeForReceipt, "10.00", R.string.totalAmountforReceipt, "1,010.00",
                R.string.transactionNumber, tx(2, "transactionId"));

        receipt = detail(history, 3, "history-detail-stand-for-sudan");
        assertEquals(history.getString(R.string.standForSudanRTitle), text(receipt, R.id.istTextViewTitle));
        // The stand-for-Sudan payment of 50 adds a 1.00 fee, so the total row starts with 51.00.
        assertRows(receipt, R.string.amountForR, "50.00", R.string.totalAmountforReceipt, "51.00",
                R.string.fromPhoneNoForReceipt, "249912345678", R.string.transactionNumber, tx(1, "transactionId"));

        receipt = detail(history, 4, "history-detail-phone");
        assertEquals(history.getString(R.string.mtnChargeReceipt), text(receipt, R.id.istTextViewTitle));
        assertRows(receipt, R.string.phonNoForReceipt, "0991234567", R.string.amountForR, "100.00",
                R.string.totalAmountforReceipt, "101.00", R.string.transactionNumber, tx(0, "transactionId"));
        // The last receipt opened is the phone top-up, and its share text opens with the
        // transaction-date label.
        assertTrue(shared, shared.startsWith(history.getString(R.string.transactionDateForReceipt)));
    }

    // ---- steps ----

    private String tx(int index, String key) {
        // Index is the position in the server's list for this user, oldest first, not the list
        // row.
        return PaymentServer.str(server.transactionsOf("0912345678").get(index), key);
    }

    /** Opens the history from its home-menu entry and waits for the list. */
    private static TransactionHistoryActivity history(HomeActivity home) {
        // Menu entry 10 is the transaction-history screen.
        tapMenu(home, 10);
        TransactionHistoryActivity history = AppRun.follow(home);
        ListView list = (ListView) history.findViewById(R.id.listView1);
        // The adapter is set only once the history has loaded, so the wait must finish before
        // callers read rows.
        AppRun.idleUntil(() -> list.getAdapter() != null);
        return history;
    }

    /** Selects a row, taps details, opens the receipt, keeps its share text and checks that back returns to the list. */
    private ReceiptActivity detail(TransactionHistoryActivity history, int position, String name) throws Exception {
        // The details button acts on the selected row, so selection must come first.
        AppRun.select(history, position);
        history.findViewById(R.id.textViewAdd).performClick();
        ReceiptActivity receipt = AppRun.follow(history);
        AppRun.screenshot(receipt, name);
        // The extra tells the receipt it was opened from history, which is why back below only
        // finishes it.
        assertEquals("Yes", receipt.getIntent().getStringExtra("fromTranHistory"));
        receipt.findViewById(R.id.istButtonShare).performClick();
        Intent chooser = Shadows.shadowOf(receipt).getNextStartedActivity();
        // The share button starts a chooser; the text is read from the intent wrapped inside it.
        shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // A "null" in the share text would mean some field of the stored transaction did not reach
        // the receipt.
        assertFalse(shared, shared.contains("null"));
        receipt.findViewById(R.id.istButtonBack).performClick();
        assertTrue(receipt.isFinishing());
        // Back from a history receipt must start nothing, so the history screen beneath becomes
        // visible again.
        assertNull(Shadows.shadowOf(receipt).getNextStartedActivity());
        return receipt;
    }

    private static void assertRow(ListView list, int position, JsonObject tx, int type, String amount) {
        // The row view is built straight from the adapter, so rows that are not laid out can still
        // be checked.
        View row = list.getAdapter().getView(position, null, list);
        // The date column is compared with the server's tranDateTime passed through the app's own
        // formatter.
        assertEquals(DateFormatter.formatDate(PaymentServer.str(tx, "tranDateTime")),
                ((TextView) row.findViewById(R.id.ColTel)).getText().toString());
        assertEquals(list.getContext().getString(type), ((TextView) row.findViewById(R.id.ColName)).getText().toString());
        assertEquals(amount + list.getContext().getString(R.string.poundForR),
                ((TextView) row.findViewById(R.id.ColMemberID)).getText().toString());
        // The adapter item is a map, and its transactionId must match the server record so details
        // opens the right transaction.
        assertEquals(PaymentServer.str(tx, "transactionId"),
                ((Map<?, ?>) list.getAdapter().getItem(position)).get("transactionId"));
    }

    /** label, value pairs: each value must begin the row shown beside that label. */
    private static void assertRows(ReceiptActivity receipt, Object... pairs) {
        // Pairs are walked two at a time; an odd count would read past the array end on the last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            String shown = row(receipt, (Integer) pairs[i]);
            // A prefix match lets callers leave out currency suffixes or trailing digits of the
            // shown value.
            assertTrue(receipt.getString((Integer) pairs[i]) + " shows " + shown, shown.startsWith((String) pairs[i + 1]));
        }
    }

    /**
     * Back on a receipt opened after a payment (not from history) starts HomeActivity, which is
     * followed and returned.
     */
    private static HomeActivity back(ReceiptActivity receipt) {
        receipt.findViewById(R.id.istButtonBack).performClick();
        return AppRun.follow(receipt);
    }

    private static HomeActivity cashOut(HomeActivity home, String amount) {
        // Menu entry 9 is cash-out; its dialog takes only the amount.
        tapMenu(home, 9);
        type(R.id.editTextDialogUserInputOne, amount);
        accept();
        return back(AppRun.follow(home));
    }

    private static HomeActivity walletToCard(HomeActivity home, String amount) {
        // Menu entry 0, chooser row 0 is wallet-to-card, credited to the saved default card.
        tapMenu(home, 0);
        choose(0);
        type(R.id.editTextDialogUserInputOne, amount);
        accept();
        return back(AppRun.follow(home));
    }

    /**
     * A service payment from its home-menu entry (and chooser row): types the payee field (if any)
     * and the amount, pays, and goes back home from the receipt. MOHE gets academic type 1, form 4.
     */
    private static HomeActivity pay(HomeActivity home, int tag, int choice, int field, String value, String amount) {
        tapMenu(home, tag);
        // A negative choice means the entry opens its payment screen directly, with no chooser.
        if (choice >= 0) {
            choose(choice);
        }
        ServicePaymentActivity pay = AppRun.follow(home);
        // Entry 14 (MOHE) needs both spinners set before paying: academic type 1 and form 4.
        if (tag == 14) {
            ((Spinner) pay.findViewById(R.id.spinnerAcademicType)).setSelection(1);
            ((Spinner) pay.findViewById(R.id.spinnerFormType)).setSelection(4);
            // Lets the main looper run once so the spinner selections are handled before the
            // fields are filled.
            AppRun.idleUntil(() -> true);
        }
        // A null value leaves the payee field untouched, for services whose screen has none to
        // fill.
        if (value != null) {
            ((EditText) pay.findViewById(field)).setText(value);
        }
        ((EditText) pay.findViewById(R.id.amount)).setText(amount);
        // Pay leads to a receipt, and back on it returns a fresh HomeActivity for the next step.
        pay.findViewById(R.id.btnPost).performClick();
        return back(AppRun.follow(pay));
    }
}
