package bellatia.bravomobile;

import static bellatia.bravomobile.AppRun.choose;
import static bellatia.bravomobile.AppRun.latin;
import static bellatia.bravomobile.AppRun.tapMenu;
import static bellatia.bravomobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity2;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.activity.TransactionHistoryActivity;
import bellatia.bravomobile.services.ConfirmDialog;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.ResponseMessages;

/** The home menu and the services it runs itself, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeServicesTest extends StandInTest {

    /**
     * The three image slots of each menu row, left to right.
     */
    private static final int[] ICONS = {R.id.list_item_image_1, R.id.list_item_image_2, R.id.list_item_image_3};


    // ---- the menu ----

    @Test
    @Config(qualifiers = "w540dp-h960dp")
    public void menuShowsFifteenServicesWithIconsAndAsksBeforeExitAndTimesOut() throws Exception {
        // Five list rows of three entries each give the fifteen services.
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        ListView list = (ListView) home.findViewById(R.id.listView1);
        assertEquals(5, list.getAdapter().getCount());
        // the icons come from Universal Image Loader in the background
        AppRun.idleUntil(() -> {
            // The screen size set in @Config keeps all five rows laid out; a row not laid out
            // would be null and the wait would never end.
            for (int r = 0; r < 5; r++) {
                for (int icon : ICONS) {
                    View row = list.getChildAt(r);
                    if (row == null || ((ImageView) row.findViewById(icon)).getDrawable() == null) {
                        return false;
                    }
                }
            }
            return true;
        });
        // Row 3, column 1 is entry 9 (3 × 3 + 0), cash-out; row 4, column 3 is entry 14, MOHE.
        assertEquals(home.getString(R.string.cashOutAtAgent),
                ((TextView) list.getChildAt(3).findViewById(R.id.list_item_title_1)).getText().toString());
        assertEquals(home.getString(R.string.moheTitle),
                ((TextView) list.getChildAt(4).findViewById(R.id.list_item_title_3)).getText().toString());
        AppRun.screenshot(home, "home-menu");

        // Back does not leave at once; it shows a confirm dialog asking whether to exit.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ConfirmDialog && exit.isShowing());
        assertTrue(AppRun.texts(exit.getWindow().getDecorView()).contains(home.getString(R.string.doYouWantToExitApp)));
        exit.dismiss();

        // With no input, home stays open at 199 seconds and finishes once a further second brings
        // the idle time to 200 seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(199));
        assertFalse(home.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachMenuEntryOpensItsScreenOrChoice() {
        // Each entry is expected to open one of three things: a choice dialog (identified by the
        // string it shows), a payment screen (by its serviceID extra) or a specific screen class.
        HomeActivity signedIn = AppRun.signIn("0912345678", "1234");
        // index → a choice dialog (the string it shows), a payment screen (its serviceID) or a screen
        Object[] opens = {R.string.transferFromCardToWallet, "0010060207", "cardTransfer", "0010020004",
                "0010050002", "purchase", R.string.mtnBillPay, R.string.sudaniBillPay, R.string.zainBillPay,
                R.string.enterAmount, TransactionHistoryActivity.class, R.string.showBalanceOnTop,
                R.string.bankCards, ReceiptActivity.class, R.string.moheArab};
        for (int i = 0; i < 15; i++) {
            // A fresh HomeActivity per entry, since entries that start a screen finish the home
            // they were tapped on.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signedIn.getIntent()).setup().get();
            // Remembering the latest dialog lets the check tell a newly shown dialog from one left
            // over by an earlier entry.
            Dialog before = ShadowDialog.getLatestDialog();
            tapMenu(home, i);
            if (opens[i] instanceof Integer) {
                Dialog shown = ShadowDialog.getLatestDialog();
                assertTrue("entry " + i, shown != before && shown.isShowing());
                String text = AppRun.texts(shown.getWindow().getDecorView());
                assertTrue("entry " + i + ": " + text, text.contains(home.getString((Integer) opens[i])));
                shown.dismiss();
            } else {
                // Entries that launch something may start after background work, so the wait
                // allows up to ten seconds.
                Intent next = AppRun.nextStarted(home, 10000);
                // Any entry given by a String opens ServicePaymentActivity, and the String must
                // equal its serviceID extra.
                Class<?> screen = opens[i] instanceof Class ? (Class<?>) opens[i] : ServicePaymentActivity.class;
                assertEquals("entry " + i, screen.getName(), next.getComponent().getClassName());
                if (opens[i] instanceof String) {
                    assertEquals(opens[i], next.getStringExtra("serviceID"));
                }
                // Launching any screen from the menu closes home.
                assertTrue(home.isFinishing());
            }
        }
    }

    // ---- wallet balance; the receipt back to home / from history ----

    @Test
    public void walletBalanceReceiptUpdatesTheHomeBalance() throws Exception {
        // The balance is changed on the server after sign-in, so the receipt must get it from a
        // new request.
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        server.users.get("0912345678").balance = 4321.5;
        // Entry 13 goes straight to a balance receipt, with no dialog.
        tapMenu(home, 13);
        ReceiptActivity receipt = AppRun.follow(home);
        AppRun.screenshot(receipt, "home-balance-receipt");
        // The receipt groups thousands, showing 4321.5 as "4,321.50".
        assertEquals("4,321.50", amountRow(receipt));
        assertEquals("4,321.50 " + receipt.getString(R.string.pound), row(receipt, R.string.availableBalanceForR));
        assertEquals("249912345678", row(receipt, R.string.WalletPhoneNo));
        // The transaction number is exactly twelve digits.
        assertTrue(row(receipt, R.string.transactionNumber).matches("\\d{12}"));

        // The same receipt reopened with the history flag: back then only finishes it and starts
        // nothing.
        ReceiptActivity fromHistory = AppRun.open(new Intent(receipt.getIntent()).putExtra("fromTranHistory", "Yes"));
        fromHistory.findViewById(R.id.istButtonBack).performClick();
        assertTrue(fromHistory.isFinishing());
        assertNull(Shadows.shadowOf(fromHistory).getNextStartedActivity());

        receipt.findViewById(R.id.istButtonBack).performClick();
        HomeActivity back = AppRun.follow(receipt);
        // After back, the home header shows the new balance ungrouped, with the currency in
        // brackets.
        assertEquals("(4321.50 SDG)", ((TextView) back.findViewById(R.id.istTextViewBalance)).getText().toString());
    }

    // ---- cash-out; sharing the receipt ----

    @Test
    public void cashOutTakesAmountAndFeeAndShowsTheTan() throws Exception {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        tapMenu(home, 9);
        // Accepting with an empty amount only shows the enter-amount toast and opens no receipt.
        accept();
        assertEquals(home.getString(R.string.enterAmount), ShadowToast.getTextOfLatestToast());

        tapMenu(home, 9);
        type(R.id.editTextDialogUserInputOne, "100");
        accept();
        ReceiptActivity receipt = AppRun.follow(home);
        AppRun.screenshot(receipt, "home-cashout-receipt");
        // Here the currency suffix is preceded by a space, matching the row text exactly.
        String sdg = " " + receipt.getString(R.string.poundForR);
        assertEquals("100.00", amountRow(receipt));
        assertEquals("100.00" + sdg, row(receipt, R.string.CashOutAmount));
        assertEquals(server.lastSmsCode("0912345678"), row(receipt, R.string.cashOutTan));
        assertEquals("1.00" + sdg, row(receipt, R.string.transactionFee));
        String transactionId = row(receipt, R.string.transactionNumber);
        assertEquals(transactionId, PaymentServer.str(server.transactionsOf("0912345678").get(0), "transactionId"));
        // Cash-out of 100 with a 1.00 fee takes 101 from the 5000 wallet, leaving 4899.
        assertEquals(4899.0, server.users.get("0912345678").balance, 0.001);
        assertTrue(AppRun.texts(receipt).contains(receipt.getString(R.string.completeCashOutOnAgent)));

        receipt.findViewById(R.id.istButtonShare).performClick();
        Intent chooser = Shadows.shadowOf(receipt).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        for (int label : new int[]{R.string.fromWalletNo, R.string.CashOutAmount, R.string.cashOutTan,
                R.string.transactionFee, R.string.transactionNumber}) {
            // Each label must appear in the share text directly followed by the value shown beside
            // it on the receipt.
            assertTrue(shared, latin(shared).contains(receipt.getString(label) + row(receipt, label)));
        }
    }

    // ---- failure receipts: insufficient funds, wrong IPIN ----

    @Test
    public void refusedRequestsShowTheCrossAndTheMessageAndMoveNoMoney() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        tapMenu(home, 9);
        // Cashing out the whole 5000 balance is refused, because the fee would push it below zero.
        type(R.id.editTextDialogUserInputOne, "5000");
        accept();
        ReceiptActivity receipt = AppRun.follow(home);
        assertFailure(receipt, 601);

        receipt.findViewById(R.id.istButtonBack).performClick();
        home = AppRun.follow(receipt);
        tapMenu(home, 0);
        choose(1);
        type(R.id.editTextDialogUserInput, "300");
        // The card-to-wallet succeeds with IPIN 1111 elsewhere; 9999 is refused.
        type(R.id.editTextDialogUserInput2, "9999");
        accept();
        assertFailure(AppRun.follow(home), 504);
        // Neither refusal moves money: wallet and card keep their starting balances and no
        // transaction is recorded.
        assertEquals(5000.0, server.users.get("0912345678").balance, 0.001);
        assertEquals(20000.0, server.cards.get("6392040000000011").balance, 0.001);
        assertTrue(server.transactions.isEmpty());
    }

    // ---- wallet → card ----

    @Test
    public void walletToCardCreditsTheDefaultCard() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        tapMenu(home, 0);
        choose(0);
        type(R.id.editTextDialogUserInputOne, "200");
        accept();
        ReceiptActivity receipt = AppRun.follow(home);
        assertEquals("200.00", amountRow(receipt));
        // Wallet-to-card of 200 costs a 2.00 fee: the wallet drops 5000 to 4798, while the card
        // gains only the 200.
        assertEquals("2.00 " + receipt.getString(R.string.poundForR), row(receipt, R.string.transactionFeeForReceipt));
        assertEquals(4798.0, server.users.get("0912345678").balance, 0.001);
        assertEquals(20200.0, server.cards.get("6392040000000011").balance, 0.001);
    }

    // ---- card → wallet ----

    @Test
    public void cardToWalletWithTheSavedCardAsksOnlyAmountAndIpin() throws Exception {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        tapMenu(home, 0);
        choose(1);
        // This user's card already has a saved expiry, so the month field is hidden (or absent,
        // which visibility also reports as GONE).
        assertEquals(View.GONE, visibility(R.id.editTextDialogUserInput3));
        type(R.id.editTextDialogUserInput, "300");
        type(R.id.editTextDialogUserInput2, "1111");
        AppRun.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "home-card-to-wallet-dialog", 260);
        accept();
        ReceiptActivity receipt = AppRun.follow(home);
        AppRun.screenshot(receipt, "home-card-to-wallet-receipt");
        assertEquals("300.00", amountRow(receipt));
        assertEquals("300.00 " + receipt.getString(R.string.poundForR), row(receipt, R.string.feedingAmountForReceipt));
        assertEquals("3.00 " + receipt.getString(R.string.poundForR), row(receipt, R.string.transactionFeeForReceipt));
        // Card-to-wallet of 300 with a 3.00 fee: the wallet rises to 5300 and the card falls from
        // 20000 to 19697.
        assertEquals(5300.0, server.users.get("0912345678").balance, 0.001);
        assertEquals(19697.0, server.cards.get("6392040000000011").balance, 0.001);
    }

    @Test
    public void cardToWalletWithUnknownExpiryChecksTheFullDialogAndStoresTheExpiry() {
        // This user's card has no saved expiry, so the full dialog with month and year is shown.
        HomeActivity home = AppRun.signIn("0934567890", "5678");
        // Each refused set leaves out one detail: an empty IPIN, a two-digit IPIN, then a
        // two-digit year.
        String[][] refused = {{"50", "", "3", "2027"}, {"50", "33", "3", "2027"}, {"50", "3333", "3", "27"}};
        int[] toasts = {R.string.fillInTheDetailsBelow, R.string.ipinNotComplete, R.string.exp_date_year_not_complete};
        for (int i = 0; i < refused.length; i++) {
            fullCardDialog(home, refused[i]);
            assertEquals(home.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts may have started a receipt.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        fullCardDialog(home, new String[]{"50", "3333", "3", "2027"});
        ReceiptActivity receipt = AppRun.follow(home);
        assertEquals("50.00", amountRow(receipt));
        assertEquals(2949.0, server.cards.get("6392040000000037").balance, 0.001);

        HomeActivity next = signInAgain("5678");
        // Month 3 and year 2027 are stored as year then month, "2703", in the saved session for
        // later logins.
        assertTrue(AppRun.session(next).contains("\"exp_date\":\"2703\""));
        assertEquals("(300.00 SDG)", ((TextView) next.findViewById(R.id.istTextViewBalance)).getText().toString());
    }

    // ---- suspend and activate ----

    @Test
    public void suspendLocksTheNextLoginAndActivateUnlocks() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        // Entry 11 opens the settings choice; row 1 suspends the account and row 0 reactivates it.
        tapMenu(home, 11);
        choose(1);
        ReceiptActivity receipt = AppRun.follow(home);
        assertEquals(receipt.getString(R.string.selfLockTitleForReceipt), text(receipt, R.id.istTextViewTitle));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.istButtonShare).getVisibility());
        assertTrue(server.users.get("0912345678").locked);

        // A new login attempt while locked must end in the self-locked toast rather than reaching
        // home.
        Activity login = typePinAgain("1234");
        AppRun.idleUntil(() -> login.getString(R.string.accountSelfLocked).equals(ShadowToast.getTextOfLatestToast()));

        receipt.findViewById(R.id.istButtonBack).performClick();
        home = AppRun.follow(receipt);
        tapMenu(home, 11);
        choose(0);
        receipt = AppRun.follow(home);
        assertEquals(receipt.getString(R.string.accountUnlockTitleForReceipt), text(receipt, R.id.istTextViewTitle));
        assertFalse(server.users.get("0912345678").locked);
        // After unlocking, the same PIN must lead back to a home screen again.
        signInAgain("1234");
    }

    // ---- balance on top ----

    @Test
    public void hideAndShowBalanceTakeEffectAtTheNextLogin() {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        tapMenu(home, 11);
        // Row 4 hides the balance, but the current home keeps showing it until the next login.
        choose(4);
        assertEquals(home.getString(R.string.loginAgainToSeeTheChange), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.istTextViewBalance).getVisibility());
        home = signInAgain("1234");
        assertEquals(View.GONE, home.findViewById(R.id.istTextViewBalance).getVisibility());

        tapMenu(home, 11);
        choose(5);
        // Row 5 stores "Yes" under ShowBalanceOnTop in the BMData preferences, which the next
        // login reads.
        assertEquals("Yes", home.getSharedPreferences("BMData", Context.MODE_PRIVATE).getString("ShowBalanceOnTop", ""));
        home = signInAgain("1234");
        assertEquals("(5000.00 SDG)", text(home, R.id.istTextViewBalance));
    }

    // ---- helpers ----

    static void type(int field, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
    }

    /**
     * A field missing from the dialog counts as GONE, so hidden and absent fields are treated
     * alike.
     */
    static int visibility(int id) {
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        return v == null ? View.GONE : v.getVisibility();
    }

    /** Taps the accept button of the dialog on top. */
    static void accept() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work runs on the main looper, so idling it lets requests and
        // activity starts finish before the caller follows.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Card → wallet through the full dialog: amount, IPIN, month, year, then accept. */
    static void fullCardDialog(HomeActivity home, String[] fields) {
        // Always goes through menu entry 0, chooser row 1, and fills the four fields in the order
        // amount, IPIN, month, year.
        tapMenu(home, 0);
        choose(1);
        int[] ids = {R.id.editTextDialogUserInput, R.id.editTextDialogUserInput2, R.id.editTextDialogUserInput3,
                R.id.editTextDialogUserInput4};
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], fields[i]);
        }
        accept();
    }

    /** A returning user's login: the launcher opens the PIN-only login screen and the PIN is typed. */
    static Activity typePinAgain(String pin) {
        // The splash screen is built anew and followed, so the launcher itself decides which login
        // screen comes next.
        LoginActivity2 login = AppRun.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText(pin);
        return login;
    }

    /**
     * Follows whatever the login screen starts after the PIN is typed, expected to be home.
     */
    static HomeActivity signInAgain(String pin) {
        return AppRun.follow(typePinAgain(pin));
    }

    static String amountRow(ReceiptActivity receipt) {
        // The large amount line must be visible; hidden would mean a receipt without an amount.
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.istLayoutAmount).getVisibility());
        return latin(text(receipt, R.id.istTextViewAmount));
    }

    /** The value shown beside the given label on the receipt (each row bound as the list binds it). */
    @SuppressWarnings("unchecked")
    static String row(ReceiptActivity receipt, int label) {
        // Binds each position into a new holder rather than reading on-screen children, so rows
        // scrolled out of view are found too.
        RecyclerView rows = (RecyclerView) receipt.findViewById(R.id.istRecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View r = holder.itemView;
            if (((TextView) r.findViewById(R.id.istTextViewFieldLabel)).getText().toString().equals(receipt.getString(label))) {
                return latin(((TextView) r.findViewById(R.id.istTextViewFieldValue)).getText().toString());
            }
        }
        // No matching label fails with every text on the receipt, to show what was there instead.
        throw new AssertionError("no row " + receipt.getString(label) + " in\n" + AppRun.texts(receipt));
    }

    static void assertFailure(ReceiptActivity receipt, int code) {
        // A refused request shows the cross image, the message for its response code and no share
        // button.
        assertEquals(R.drawable.ic_cross, Shadows.shadowOf(((ImageView) receipt.findViewById(R.id.istImageViewStatus))
                .getDrawable()).getCreatedFromResId());
        assertEquals(ResponseMessages.getResponseMessage(code, receipt), text(receipt, R.id.istTextViewTranInfo));
        assertEquals(View.GONE, receipt.findViewById(R.id.istButtonShare).getVisibility());
    }
}
