package bellatia.bravomobile.stub;

import com.google.gson.JsonObject;

import static bellatia.bravomobile.stub.PaymentServer.str;
import static bellatia.bravomobile.stub.PaymentServer.success;

/**
 * Wallet area of the stand-in (not the real server): wallet balance (getSVABalance), cash-out with
 * TAN (doCashOutWithTan), wallet to the default linked card (transferWalletToAccount) and that
 * card to the wallet (transferAccountToWallet). The money requests check the wallet PIN blocks,
 * the funds and (transferAccountToWallet) the card's IPIN
 * and expiry, apply {@link PaymentServer#fee}, move the balances and record the transaction.
 * Failure codes as in PaymentEndpoints: 501 unknown user, 502 locked, 504 wrong PIN or card IPIN,
 * 200 bad request or no default card, 601 insufficient funds, 603 card expiry does not match.
 */
public final class WalletEndpoints {

    private final PaymentServer s;

    private WalletEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        WalletEndpoints a = new WalletEndpoints(s);
        s.register("getSVABalance", (body, raw) -> a.balance(body));
        s.register("doCashOutWithTan", (body, raw) -> a.cashOut(body));
        s.register("transferWalletToAccount", (body, raw) -> a.walletToCard(body));
        s.register("transferAccountToWallet", (body, raw) -> a.cardToWallet(body));
    }

    /** getSVABalance: availableBalance, consumerIdentifier, tranDateTime, fee, transactionId. */
    JsonObject balance(JsonObject body) {
        User u = s.userOf(body);
        Integer refused = refusal(u, body, false);
        if (refused != null) {
            return PaymentServer.reply(refused, body);
        }
        JsonObject r = success(u, body);
        r.addProperty("availableBalance", PaymentServer.money(u.balance));
        r.addProperty("fee", 0.0);
        r.addProperty("transactionId", s.newTransactionId());
        return r;
    }

    /** doCashOutWithTan: takes amount + fee from the wallet and sends a TAN by SMS. */
    JsonObject cashOut(JsonObject body) {
        User u = s.userOf(body);
        Integer refused = refusal(u, body, true);
        if (refused != null) {
            return PaymentServer.reply(refused, body);
        }
        double amount = amount(body);
        double fee = PaymentServer.fee(amount);
        if (amount <= 0) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        if (u.balance < amount + fee) {
            return PaymentServer.reply(PaymentEndpoints.RC_INSUFFICIENT_FUNDS, body);
        }
        u.balance = PaymentServer.round2(u.balance - amount - fee);
        String tan = s.newCode(8);
        s.sms(u.phone, "Cash-out of " + PaymentServer.money(amount) + " SDG: your TAN is " + tan);
        JsonObject r = success(u, body);
        r.addProperty("transactionAmount", amount);
        r.addProperty("fee", fee);
        r.addProperty("tan", tan);
        r.addProperty("transactionId", s.newTransactionId());
        r.addProperty("newBalance", PaymentServer.money(u.balance));
        s.recordTransaction(u, r, body, "Cash_Out", "9000000003", "9000000003");
        return r;
    }

    /** transferWalletToAccount: wallet → the user's default linked card; fee from the wallet, externalFee 0. */
    JsonObject walletToCard(JsonObject body) {
        User u = s.userOf(body);
        Integer refused = refusal(u, body, true);
        if (refused != null) {
            return PaymentServer.reply(refused, body);
        }
        BankCard card = defaultCard(u);
        double amount = amount(body);
        double fee = PaymentServer.fee(amount);
        if (card == null || amount <= 0) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        if (u.balance < amount + fee) {
            return PaymentServer.reply(PaymentEndpoints.RC_INSUFFICIENT_FUNDS, body);
        }
        u.balance = PaymentServer.round2(u.balance - amount - fee);
        card.balance = PaymentServer.round2(card.balance + amount);
        JsonObject r = success(u, body);
        r.addProperty("transactionAmount", amount);
        r.addProperty("fee", fee);
        r.addProperty("externalFee", 0.0);
        r.addProperty("newBalance", PaymentServer.money(u.balance));
        r.addProperty("transactionId", s.newTransactionId());
        s.recordTransaction(u, r, body, "Transfer_Wallet_to_Account", "9000000005", "9000000005");
        return r;
    }

    /**
     * transferAccountToWallet: the user's default linked card → wallet. The card's IPIN (ipin, wallet key, UUID) and
     * expiry (expDate, YYMM) must match; amount + fee come off the card. With responseMessage
     * "UpdateExpDate" the expiry is stored on the user's card account.
     */
    JsonObject cardToWallet(JsonObject body) {
        User u = s.userOf(body);
        Integer refused = refusal(u, body, true);
        if (refused != null) {
            return PaymentServer.reply(refused, body);
        }
        BankCard card = defaultCard(u);
        double amount = amount(body);
        double fee = PaymentServer.fee(amount);
        if (card == null || amount <= 0) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        String ipin = s.readBlock(str(body, "ipin"), s.walletKeys(), str(body, "UUID"));
        if (ipin == null || !ipin.equals(card.ipin)) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_PIN, body);
        }
        if (!card.expiry.equals(str(body, "expDate"))) {
            return PaymentServer.reply(PaymentEndpoints.RC_WRONG_CARD, body);
        }
        if (card.balance < amount + fee) {
            return PaymentServer.reply(PaymentEndpoints.RC_INSUFFICIENT_FUNDS, body);
        }
        card.balance = PaymentServer.round2(card.balance - amount - fee);
        u.balance = PaymentServer.round2(u.balance + amount);
        if ("UpdateExpDate".equals(str(body, "responseMessage"))) {
            u.defaultCard().exp_date = card.expiry;
        }
        JsonObject r = success(u, body);
        r.addProperty("transactionAmount", amount);
        r.addProperty("fee", fee);
        r.addProperty("newBalance", PaymentServer.money(u.balance));
        r.addProperty("transactionId", s.newTransactionId());
        s.recordTransaction(u, r, body, "Transfer_Account_to_Wallet", "9000000006", "9000000006");
        return r;
    }

    /** The failure code for an unknown or locked user or a wrong PIN block; null when all is well. */
    private Integer refusal(User u, JsonObject body, boolean withPinB) {
        int code = s.walletCheck(u, body, "consumerPIN", "UUID");
        if (code == PaymentServer.RC_OK && withPinB) {
            code = s.walletCheck(u, body, "consumerPINB", "UUIDB");
        }
        return code == PaymentServer.RC_OK ? null : code;
    }

    /** The bank card behind the user's default linked card account, or null. */
    private BankCard defaultCard(User u) {
        Account a = u.defaultCard();
        return a == null ? null : s.cards.get(a.account_number);
    }

    private static double amount(JsonObject body) {
        String v = str(body, "transactionAmount");
        try {
            return v == null ? 0 : PaymentServer.round2(Double.parseDouble(v));
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }
}
