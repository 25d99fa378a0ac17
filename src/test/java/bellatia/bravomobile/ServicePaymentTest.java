/*
 * Pays each service through the UI: a test signs in, opens the service from a home-menu icon and
 * optional chooser row, fills the form, taps pay and follows to the receipt. It then checks
 * balances and the newest recorded transaction on the server object against the receipt text, and
 * some tests go back home to read the refreshed balance. The helpers after the tests carry that
 * path: service and menu open screens, post taps pay and follows, assertToast checks local
 * refusals, assertFailed checks refusal receipts, and shown and lastTx build expected strings.
 * Form-check tests expect no transaction recorded at all.
 */
package bellatia.bravomobile;

import static bellatia.bravomobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.ReceiptActivity;
import bellatia.bravomobile.activity.ServicePaymentActivity;
import bellatia.bravomobile.stub.PaymentServer;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.zxing.activity.CaptureActivity;

/** Service payments: each payment from its home-menu entry against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicePaymentTest extends StandInTest {


    // ---- payments ----

    @Test
    public void transferToPhoneCreditsTheOtherWallet() throws Exception {
        // Tag 2 opens the phone transfer; choice -1 skips the chooser row.
        ServicePaymentActivity pay = service("0912345678", "1234", 2, -1);
        type(pay, R.id.istEditTextBenificiary, "0923456789");
        type(pay, R.id.amount, "200");
        ReceiptActivity receipt = post(pay, "pay-transfer");
        // The receiver goes from 1000 to 1200, and the sender pays 200 plus a 2.00 fee, 5000 - 202
        // = 4798; the receipt shows both the amount and the fee.
        assertEquals(1200.0, server.users.get("0923456789").balance, 0.001);
        assertEquals(4798.0, server.users.get("0912345678").balance, 0.001);
        assertShows(AppRun.texts(receipt), "0923456789", "0912345678", shown(200.00), shown(2.00), lastTx("0912345678", "transactionId"));
        assertEquals("Money_Transfer_to_Other", lastTx("0912345678", "tranDescription"));
        receipt.findViewById(R.id.istButtonShare).performClick();
        // The share tap starts an intent wrapping the share intent under EXTRA_INTENT, as a
        // chooser does; its text must carry the beneficiary and the transaction id.
        Intent share = Shadows.shadowOf(receipt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertShows(share.getStringExtra(Intent.EXTRA_TEXT), "0923456789", lastTx("0912345678", "transactionId"));
        assertHomeBalance(receipt, "(4798.00 SDG)");
    }

    @Test
    public void purchaseWithScannedSellerId() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 5, -1);
        // Tapping the QR icon starts the scanner; the test builds it from that intent and answers
        // the camera intent it starts with a picture holding the seller id.
        pay.findViewById(R.id.textViewQRCode).performClick();
        Intent scan = Shadows.shadowOf(pay).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent camera = Shadows.shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Shadows.shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr("555666777")));
        // The scanner finishes after decoding; its result code and intent are delivered back to
        // the payment screen against the original scan intent, which fills the seller field.
        assertTrue(capture.isFinishing());
        Shadows.shadowOf(pay).receiveResult(scan, Shadows.shadowOf(capture).getResultCode(),
                Shadows.shadowOf(capture).getResultIntent());
        assertEquals("555666777", text(pay, R.id.istEditTextBenificiary));
        type(pay, R.id.amount, "300");
        ReceiptActivity receipt = post(pay, "pay-purchase");
        // The seller goes from 1500 to 1800, and the payer pays 300 plus 3.00, ending at 4697.
        assertEquals(1800.0, server.sellers.get("555666777"), 0.001);
        assertShows(AppRun.texts(receipt), "555666777", shown(300.00), shown(3.00), lastTx("0912345678", "transactionId"));
        assertHomeBalance(receipt, "(4697.00 SDG)");
    }

    @Test
    public void phoneTopUpsAndBillsFromTheWallet() throws Exception {
        // MTN top-up, Sudani bill, Zain bill (wallet route: this user has no linked card)
        int[][] menu = {{6, 0}, {7, 1}, {8, 1}};
        String[] services = {"0010010015", "0010010018", "0010010014"};
        HomeActivity home = AppRun.signIn("0923456789", "4321");
        for (int i = 0; i < menu.length; i++) {
            ServicePaymentActivity pay = menu(home, menu[i][0], menu[i][1]);
            type(pay, R.id.istEditTextBenificiary, "0991234567");
            type(pay, R.id.amount, "100");
            ReceiptActivity receipt = post(pay, "pay-phone-" + services[i]);
            assertEquals(services[i], lastTx("0923456789", "payeeId"));
            assertShows(AppRun.texts(receipt), "0991234567", shown(100.00), lastTx("0923456789", "transactionId"));
            receipt.findViewById(R.id.istButtonBack).performClick();
            // Back from each receipt starts home again, and the next round opens its service from
            // that new home.
            home = AppRun.follow(receipt);
        }
        // Each round costs 100 plus 1, so 1000 - 303 = 697, which home shows with two decimals.
        assertEquals(1000 - 3 * 101, server.users.get("0923456789").balance, 0.001);
        assertEquals("(697.00 SDG)", text(home, R.id.istTextViewBalance));
    }

    @Test
    public void zainTopUpFromLinkedCardWithStoredExpiry() throws Exception {
        // Choice 0 under tag 8 pays from the linked card; the serviceID extra is the recorded
        // payeeId with one more digit appended.
        ServicePaymentActivity pay = service("0912345678", "1234", 8, 0);
        assertEquals("00100100131", pay.getIntent().getStringExtra("serviceID"));
        type(pay, R.id.istEditTextBenificiary, "0991234567");
        type(pay, R.id.istEditTextCardIPIN, "1111");
        type(pay, R.id.amount, "500");
        ReceiptActivity receipt = post(pay, "pay-zain-card");
        // The card drops from 20000 by 505, the amount plus 5, while the wallet stays at 5000 and
        // the session still carries that wallet balance.
        assertEquals(20000 - 505, server.cards.get("6392040000000011").balance, 0.001);
        assertEquals(5000, server.users.get("0912345678").balance, 0.001);
        assertTrue(AppRun.session(receipt).contains("(5000.00 SDG)"));
        assertShows(AppRun.texts(receipt), "0991234567", shown(500.00), lastTx("0912345678", "transactionId"));
        assertEquals("0010010013", lastTx("0912345678", "payeeId"));
    }

    @Test
    public void zainBillFromLinkedCardWithTypedExpiryStoresIt() throws Exception {
        ServicePaymentActivity pay = service("0934567890", "5678", 8, 1);
        assertEquals("00100100142", pay.getIntent().getStringExtra("serviceID"));
        type(pay, R.id.istEditTextBenificiary, "0991234567");
        type(pay, R.id.istEditTextCardIPIN, "3333");
        // The month is typed as one digit; the year is first typed as one digit to draw the
        // incomplete-year toast, then as four digits.
        type(pay, R.id.istEditTextExpDateMonth, "3");
        type(pay, R.id.amount, "100");
        type(pay, R.id.istEditTextExpDateYear, "2");
        assertToast(pay, R.string.exp_date_year_not_complete);
        type(pay, R.id.istEditTextExpDateYear, "2027");
        ReceiptActivity receipt = post(pay, "pay-zain-card-typed");
        assertEquals(3000 - 101, server.cards.get("6392040000000037").balance, 0.001);
        // Month 3 and year 2027 are stored on the account as 2703, the last two year digits then
        // the month padded to two; the card pays 100 plus 1 from 3000.
        assertEquals("2703", server.users.get("0934567890").account("6392040000000037").exp_date);
        assertShows(AppRun.texts(receipt), "0991234567", lastTx("0934567890", "transactionId"));
        assertEquals("0010010014", lastTx("0934567890", "payeeId"));
    }

    @Test
    public void standForSudanTakesAnAmountOnly() throws Exception {
        // Tag 1 asks only for an amount; 50 plus 1 leaves 5000 - 51 = 4949 in the session.
        ServicePaymentActivity pay = service("0912345678", "1234", 1, -1);
        type(pay, R.id.amount, "50");
        ReceiptActivity receipt = post(pay, "pay-stand-for-sudan");
        assertEquals("0010060207", lastTx("0912345678", "payeeId"));
        assertShows(AppRun.texts(receipt), shown(50.00), shown(51.00), lastTx("0912345678", "transactionId"));
        assertTrue(AppRun.session(receipt).contains("(4949.00 SDG)"));
    }

    @Test
    public void electricityTokenForAMeterPickedFromThePopup() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 3, -1);
        // The favorites icon opens a popup list of the user's meters; row 1 is labelled Home, and
        // picking it fills the meter number field.
        pay.findViewById(R.id.toMeterFavorite).performClick();
        PopupWindow popup = Shadows.shadowOf(pay.getApplication()).getLatestPopupWindow();
        ListView meters = (ListView) popup.getContentView();
        AppRun.screenshot(meters.getRootView(), "pay-electricity-meters", 200);
        assertEquals("Home", meters.getAdapter().getItem(1));
        meters.performItemClick(null, 1, 1);
        assertEquals("04123456789", text(pay, R.id.istEditTextBenificiaryAccount));
        type(pay, R.id.amount, "1000");
        ReceiptActivity receipt = post(pay, "pay-electricity");
        String token = lastTx("0912345678", "paymentToken");
        // The token recorded with the transaction also appears in the latest SMS to the payer and
        // on the receipt; 1000 plus 10 leaves 3990 at home.
        assertTrue(server.lastSms("0912345678").contains(token));
        assertEquals("BillInfoNEC", lastTx("0912345678", "tranDescription"));
        assertShows(AppRun.texts(receipt), token, "04123456789", shown(1000.00), shown(1010.00), lastTx("0912345678", "transactionId"));
        assertHomeBalance(receipt, "(3990.00 SDG)");
    }

    @Test
    public void governmentFeesRecordTheInvoiceNumber() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 4, -1);
        type(pay, R.id.istEditTextBenificiary, "INV-2025-0042");
        type(pay, R.id.amount, "120");
        ReceiptActivity receipt = post(pay, "pay-e15");
        // The typed invoice number is recorded as customerPayeeId; paying 120 costs 121.20 in all,
        // leaving 4878.80.
        assertEquals("INV-2025-0042", lastTx("0912345678", "customerPayeeId"));
        assertEquals("BillInfoGOV", lastTx("0912345678", "tranDescription"));
        assertShows(AppRun.texts(receipt), lastTx("0912345678", "paymentToken"), "INV-2025-0042", shown(120.00),
                "0912345678", lastTx("0912345678", "transactionId"));
        assertTrue(AppRun.session(receipt).contains("(4878.80 SDG)"));
    }

    @Test
    public void higherEducationFeesSudaneseCertificate() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 14, 0);
        choose(pay, 1, 4);
        type(pay, R.id.istEditTextStudentNumber, "1234");
        type(pay, R.id.amount, "200");
        ReceiptActivity receipt = post(pay, "pay-mohe");
        // customerPayeeId is a four-digit prefix from the two spinner choices followed by the
        // student number padded to ten digits, 1234 becoming 0000001234, which the receipt shows
        // with the chosen type names.
        assertEquals("01060000001234", lastTx("0912345678", "customerPayeeId"));
        assertShows(AppRun.texts(receipt), "0000001234", pay.getString(R.string.generalAdmissionSecond),
                pay.getString(R.string.academic), shown(200.00), lastTx("0912345678", "transactionId"));
        assertTrue(AppRun.session(receipt).contains("(4798.00 SDG)"));
    }

    @Test
    public void higherEducationFeesArabCertificateCarriesTheName() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 14, 1);
        choose(pay, 2, 1);
        type(pay, R.id.istEditTextStudentNumber, "0991234567");
        type(pay, R.id.istStudentName, "Huda Omer");
        type(pay, R.id.amount, "200");
        ReceiptActivity receipt = post(pay, "pay-mohe-arab");
        // Under chooser row 1 the prefix for positions 2 and 1 is followed by the ten-digit phone
        // and then the student name, with no separator.
        assertEquals("02010991234567Huda Omer", lastTx("0912345678", "customerPayeeId"));
        assertShows(AppRun.texts(receipt), "0991234567", "Huda Omer", pay.getString(R.string.agricultural),
                lastTx("0912345678", "transactionId"));
    }

    @Test
    public void anAfternoonPurchaseAndBillPaymentCarryTheAfternoonHour() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // a zone where it is now 14:xx
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (14 - utcHour + 24) % 24)));
        try {
            ServicePaymentActivity pay = service("0912345678", "1234", 5, -1);
            type(pay, R.id.istEditTextBenificiary, "555666777");
            type(pay, R.id.amount, "10");
            assertAfternoon(post(pay, "pay-afternoon-purchase"));
            // The second payment opens its service directly with the same session instead of going
            // through the menu.
            pay = open(pay, "0010060207");
            type(pay, R.id.amount, "10");
            assertAfternoon(post(pay, "pay-afternoon-bill"));
        } finally {
            // Restoring the default zone keeps later tests on the original clock even when an
            // assertion above fails.
            TimeZone.setDefault(zone);
        }
    }

    // ---- form checks ----

    @Test
    public void phoneSellerAndMeterFormsAreCheckedBeforePosting() throws Exception {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        // The form starts empty; each step fixes the previous problem so the next check fires, in
        // the order the screen checks them.
        ServicePaymentActivity pay = menu(home, 2, -1);
        assertToast(pay, R.string.enterPhoneNo);
        type(pay, R.id.istEditTextBenificiary, "091234");
        assertToast(pay, R.string.phoneNoNotComplete);
        type(pay, R.id.istEditTextBenificiary, "0923456789");
        assertToast(pay, R.string.pleaseEnterAmount);
        // A lone dot counts as no amount.
        type(pay, R.id.amount, ".");
        assertToast(pay, R.string.pleaseEnterAmount);

        // serviceID purchase asks for a seller id once an amount is given, and serviceID
        // 0010020004 asks for a chosen meter.
        pay = open(pay, "purchase");
        type(pay, R.id.amount, "10");
        assertToast(pay, R.string.pleaseEnterSellerId);

        pay = open(pay, "0010020004");
        type(pay, R.id.amount, "10");
        assertToast(pay, R.string.pleaseChoseMeterNo);
        // None of these taps recorded a transaction.
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void higherEducationFormIsCheckedBeforePosting() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 14, 1);
        // Checks run in this order: academic type, form type, student phone, amount, then name;
        // position 0 is the empty entry, so choose(1, 0) leaves the form type unset.
        assertToast(pay, R.string.chooseAcademicType);
        choose(pay, 1, 0);
        assertToast(pay, R.string.chooseForType);
        choose(pay, 1, 1);
        assertToast(pay, R.string.enterStudentPhoneNo);
        type(pay, R.id.istEditTextStudentNumber, "0991234567");
        assertToast(pay, R.string.enterAmount);
        type(pay, R.id.amount, ".");
        assertToast(pay, R.string.enterAmount);
        type(pay, R.id.amount, "10");
        assertToast(pay, R.string.enterStudentName);

        // Under serviceID 0010090001 the same choices ask for a student number instead of a phone.
        pay = open(pay, "0010090001");
        choose(pay, 1, 1);
        assertToast(pay, R.string.enterStudentNumber);
        assertTrue(server.transactions.isEmpty());
    }

    // ---- failure replies ----

    @Test
    public void insufficientFundsIsRefused() throws Exception {
        ServicePaymentActivity pay = service("0934567890", "5678", 2, -1);
        type(pay, R.id.istEditTextBenificiary, "0923456789");
        type(pay, R.id.amount, "250");
        ReceiptActivity receipt = post(pay, "pay-fail-funds");
        // Refused with the message for code 601, and neither balance moved.
        assertFailed(receipt, 601);
        assertEquals(250, server.users.get("0934567890").balance, 0.001);
        assertEquals(1000, server.users.get("0923456789").balance, 0.001);
    }

    @Test
    public void unknownSellerIdIsRefused() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 5, -1);
        type(pay, R.id.istEditTextBenificiary, "999888777");
        type(pay, R.id.amount, "100");
        ReceiptActivity receipt = post(pay, "pay-fail-seller");
        // Refused with code 602; the payer is still at 5000.
        assertFailed(receipt, 602);
        assertEquals(5000, server.users.get("0912345678").balance, 0.001);
    }

    @Test
    public void wrongCardIpinIsRefused() throws Exception {
        ServicePaymentActivity pay = service("0912345678", "1234", 8, 0);
        type(pay, R.id.istEditTextBenificiary, "0991234567");
        type(pay, R.id.istEditTextCardIPIN, "9999");
        type(pay, R.id.amount, "100");
        ReceiptActivity receipt = post(pay, "pay-fail-ipin");
        // Refused with code 504; the card balance is unchanged and no transaction was recorded.
        assertFailed(receipt, 504);
        assertEquals(20000, server.cards.get("6392040000000011").balance, 0.001);
        assertTrue(server.transactions.isEmpty());
    }

    // ---- steps ----

    /** Signs in and opens a service from its home-menu icon (tag) and, if given, its chooser row. */
    private ServicePaymentActivity service(String phone, String pin, int tag, int choice) {
        return menu(AppRun.signIn(phone, pin), tag, choice);
    }

    private static ServicePaymentActivity menu(HomeActivity home, int tag, int choice) {
        AppRun.tapMenu(home, tag);
        // A negative choice opens the service without a chooser row.
        if (choice >= 0) {
            AppRun.choose(choice);
        }
        return AppRun.follow(home);
    }

    /** Another service screen with the same session. */
    private static ServicePaymentActivity open(Activity from, String serviceId) {
        // Passes the session as userdata so the new screen acts for the same signed-in user.
        Intent intent = new Intent(from, ServicePaymentActivity.class)
                .putExtra("serviceID", serviceId).putExtra("userdata", AppRun.session(from));
        return AppRun.open(intent);
    }

    /**
     * Casting to TextView lets it fill any text field, EditTexts included.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks the academic and form types by position (0 = the empty entry). */
    private static void choose(Activity screen, int academic, int form) {
        ((Spinner) screen.findViewById(R.id.spinnerAcademicType)).setSelection(academic);
        ((Spinner) screen.findViewById(R.id.spinnerFormType)).setSelection(form);
        AppRun.idleUntil(() -> true);
    }

    /** Taps the pay button and opens the receipt it leads to; screenshots it as target/screens/NAME.png. */
    private static ReceiptActivity post(ServicePaymentActivity pay, String name) throws Exception {
        pay.findViewById(R.id.btnPost).performClick();
        ReceiptActivity receipt = AppRun.follow(pay);
        AppRun.screenshot(receipt, name);
        return receipt;
    }

    /** Taps pay, expects the toast and no request. */
    private static void assertToast(ServicePaymentActivity pay, int message) {
        // Resetting first means a toast left by an earlier step cannot satisfy the check.
        ShadowToast.reset();
        pay.findViewById(R.id.btnPost).performClick();
        assertEquals(pay.getString(message), ShadowToast.getTextOfLatestToast());
        // No screen may start after a local refusal.
        assertNull(AppRun.nextStarted(pay, 300));
    }

    private static void assertShows(String shown, String... values) {
        for (String v : values) {
            // The failure message names the missing value and includes the whole text.
            assertTrue("receipt lacks " + v + " in:\n" + shown, shown.contains(v));
        }
    }

    /** The receipt's date and time (from the request's tranDateTime) shows an afternoon hour. */
    private static void assertAfternoon(ReceiptActivity receipt) {
        String shown = AppRun.latin(AppRun.texts(receipt));
        // Digits are converted to Latin first; the pattern accepts hours 13 to 23, so a 14 that
        // ticks over to 15 during the test still passes.
        assertTrue(shown, Pattern.compile("\\d{4}/\\d\\d/\\d\\d (1[3-9]|2[0-3]):\\d\\d").matcher(shown).find());
    }

    private static void assertFailed(ReceiptActivity receipt, int code) {
        // The expected refusal text comes from ResponseMessages for the code, and the share button
        // must be hidden.
        assertShows(AppRun.texts(receipt), ResponseMessages.getResponseMessage(code, receipt));
        assertEquals(View.GONE, receipt.findViewById(R.id.istButtonShare).getVisibility());
    }

    /** Back from the receipt opens the home screen showing the new balance. */
    private static void assertHomeBalance(ReceiptActivity receipt, String balance) {
        receipt.findViewById(R.id.istButtonBack).performClick();
        HomeActivity home = AppRun.follow(receipt);
        assertEquals(balance, text(home, R.id.istTextViewBalance));
    }

    /** An amount as the app's receipts print it (grouped, two decimals, the app's locale). */
    private static String shown(double amount) {
        // Groups thousands and forces exactly two fraction digits: 1000 becomes 1,000.00 and
        // 4878.8 becomes 4,878.80; the symbols follow the JVM's default locale.
        DecimalFormat format = new DecimalFormat("#,###,###.##");
        format.setMinimumFractionDigits(2);
        return format.format(amount);
    }

    private String lastTx(String owner, String key) {
        java.util.List<JsonObject> txs = server.transactionsOf(owner);
        // Takes the newest of the owner's transactions; an owner with none gives index -1 and the
        // call fails.
        return PaymentServer.str(txs.get(txs.size() - 1), key);
    }

    /** A camera picture holding a QR code of text, drawn with zxing's writer. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes the text into a 240 by 240 module matrix, then paints each set module black and
        // the rest white, giving the scanner an ordinary camera bitmap to decode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                picture.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }
}
