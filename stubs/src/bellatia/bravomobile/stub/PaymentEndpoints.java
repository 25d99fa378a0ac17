package bellatia.bravomobile.stub;

import com.google.gson.JsonObject;

import static bellatia.bravomobile.stub.PaymentServer.nz;
import static bellatia.bravomobile.stub.PaymentServer.str;

/**
 * Stand-in (not the real server), payments area: transfer to a phone (doTransfer), purchase by
 * seller id (doPurchase), service payments from the wallet (doPayment: top-ups and bills,
 * Stand for Sudan, electricity token, E15 government fees, higher-education fees) and Zain
 * payments from the linked card (doPaymentZainThroughConsumer).
 *
 * Each one checks the PIN blocks, the funds and the payee, takes amount + fee (PaymentServer.fee),
 * moves the money, gives a transaction id and records the transaction for the payer.
 * Failure codes (this stand-in's choice among the codes the app knows): 504 wrong PIN or card
 * IPIN, 501 unknown payer, 502 locked, 200 bad request, and the three below.
 */
public final class PaymentEndpoints {

    /** Not enough money in the wallet or on the card. */
    public static final int RC_INSUFFICIENT_FUNDS = 601;
    /** Unknown receiving wallet or seller id. */
    public static final int RC_UNKNOWN_PAYEE = 602;
    /** Card unknown or its expiry does not match. */
    public static final int RC_WRONG_CARD = 603;

    private final PaymentServer s;

    private PaymentEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        PaymentEndpoints a = new PaymentEndpoints(s);
        s.register("doTransfer", (body, raw) -> a.doTransfer(body));
        s.register("doPurchase", (body, raw) -> a.doPurchase(body));
        s.register("doPayment", (body, raw) -> a.doPayment(body));
        s.register("doPaymentZainThroughConsumer", (body, raw) -> a.doPaymentZainThroughConsumer(body));
    }

    /** doTransfer: wallet to the wallet of destinationIdentifier. */
    JsonObject doTransfer(JsonObject body) {
        User u = s.userOf(body);
        JsonObject refused = checkWallet(u, body, "consumerPIN", "UUID");
        if (refused != null) {
            return refused;
        }
        User to = s.users.get(nz(PaymentServer.consumerPhone(str(body, "destinationIdentifier"))));
        if (to == null) {
            return PaymentServer.reply(RC_UNKNOWN_PAYEE, body);
        }
        double amount = body.get("transactionAmount").getAsDouble();
        double fee = PaymentServer.fee(amount);
        if (u.balance < amount + fee) {
            return PaymentServer.reply(RC_INSUFFICIENT_FUNDS, body);
        }
        u.balance = PaymentServer.round2(u.balance - amount - fee);
        to.balance = PaymentServer.round2(to.balance + amount);
        JsonObject r = approved(body, u, amount, fee, 0);
        r.addProperty("destinationIdentifier", str(body, "destinationIdentifier"));
        s.recordTransaction(u, r, body, "Money_Transfer_to_Other", "9000000002", str(body, "destinationIdentifier"));
        return r;
    }

    /** doPurchase: wallet to a seller id the stand-in knows. */
    JsonObject doPurchase(JsonObject body) {
        User u = s.userOf(body);
        JsonObject refused = checkWallet(u, body, "consumerPIN", "UUID");
        if (refused != null) {
            return refused;
        }
        String seller = nz(str(body, "destinationIdentifier")).trim();
        if (!s.sellers.containsKey(seller)) {
            return PaymentServer.reply(RC_UNKNOWN_PAYEE, body);
        }
        double amount = body.get("transactionAmount").getAsDouble();
        double fee = PaymentServer.fee(amount);
        if (u.balance < amount + fee) {
            return PaymentServer.reply(RC_INSUFFICIENT_FUNDS, body);
        }
        u.balance = PaymentServer.round2(u.balance - amount - fee);
        s.sellers.put(seller, PaymentServer.round2(s.sellers.get(seller) + amount));
        JsonObject r = approved(body, u, amount, fee, 0);
        r.addProperty("destinationIdentifier", seller);
        s.recordTransaction(u, r, body, "Purchase", "9000000001", seller);
        return r;
    }

    /** doPayment: a service payment from the wallet; the reply's form depends on payeeId. */
    JsonObject doPayment(JsonObject body) {
        User u = s.userOf(body);
        JsonObject refused = checkWallet(u, body, "consumerPIN", "UUID");
        if (refused != null) {
            return refused;
        }
        String payeeId = nz(str(body, "payeeId"));
        String customerPayeeId = nz(str(body, "customerPayeeId"));
        if (customerPayeeId.trim().isEmpty()
                || (payeeId.startsWith("001009") && customerPayeeId.length() < 14)) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        double amount = body.get("transactionAmount").getAsDouble();
        double fee = PaymentServer.fee(amount);
        if (u.balance < amount + fee) {
            return PaymentServer.reply(RC_INSUFFICIENT_FUNDS, body);
        }
        u.balance = PaymentServer.round2(u.balance - amount - fee);
        JsonObject r = approved(body, u, amount, fee, 0);
        r.addProperty("customerPayeeId", customerPayeeId);
        r.addProperty("payeeId", payeeId);
        if (payeeId.equals("0010020004")) {
            // electricity: a token for the meter, also sent by SMS
            String token = grouped(s.newCode(20));
            s.sms(u.phone, "Electricity token for meter " + customerPayeeId + ": " + token);
            return nested(u, r, body, token, "BillInfoNEC");
        }
        if (payeeId.equals("0010050002")) {
            // E15: the invoice number is recorded with the payment; the token is the E15 receipt no.
            return nested(u, r, body, s.newCode(12), "BillInfoGOV");
        }
        s.recordTransaction(u, r, body, "Payment", payeeId, payeeId);
        return r;
    }

    /** doPaymentZainThroughConsumer: a Zain payment from the user's linked card; the wallet is not touched. */
    JsonObject doPaymentZainThroughConsumer(JsonObject body) {
        User u = s.userOf(body);
        JsonObject refused = checkWallet(u, body, "consumerPINB", "UUIDB");
        if (refused != null) {
            return refused;
        }
        String pan = nz(str(body, "cardNo"));
        String expiry = nz(str(body, "cardExpDate"));
        BankCard card = s.cards.get(pan);
        Account linked = u.account(pan);
        if (card == null || linked == null || !linked.isCard()) {
            return PaymentServer.reply(RC_WRONG_CARD, body);
        }
        String ipin = s.readBlock(str(body, "consumerPIN"), s.consumerKeys(), str(body, "UUID"));
        if (ipin == null || !ipin.equals(card.ipin)) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_PIN, body);
        }
        if (!expiry.equals(card.expiry)) {
            return PaymentServer.reply(RC_WRONG_CARD, body);
        }
        String customerPayeeId = nz(str(body, "customerPayeeId"));
        if (customerPayeeId.trim().isEmpty()) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        double amount = body.get("transactionAmount").getAsDouble();
        double fee = PaymentServer.fee(amount);
        if (card.balance < amount + fee) {
            return PaymentServer.reply(RC_INSUFFICIENT_FUNDS, body);
        }
        card.balance = PaymentServer.round2(card.balance - amount - fee);
        if ("Yes".equals(str(body, "updateDefaultCard"))) {
            linked.exp_date = expiry;
        }
        JsonObject r = approved(body, u, amount, fee, 0);
        r.remove("newBalance");
        r.addProperty("customerPayeeId", customerPayeeId);
        r.addProperty("payeeId", str(body, "payeeId"));
        r.addProperty("cardNo", pan);
        r.addProperty("cardBalance", PaymentServer.money(card.balance));
        s.recordTransaction(u, r, body, "Payment", str(body, "payeeId"), str(body, "payeeId"));
        return r;
    }

    // ---- shared steps ----

    /** A refusal when the payer is unknown, locked or its wallet PIN block (field, read with uuidField) is wrong; else null. */
    private JsonObject checkWallet(User u, JsonObject body, String field, String uuidField) {
        int code = s.walletCheck(u, body, field, uuidField);
        if (code != PaymentServer.RC_OK) {
            return PaymentServer.reply(code, body);
        }
        if (!body.has("transactionAmount") || body.get("transactionAmount").getAsDouble() <= 0) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        return null;
    }

    /** The approved reply's money fields: amount, fee, externalFee, total, new wallet balance, transaction id. */
    private JsonObject approved(JsonObject body, User u, double amount, double fee, double externalFee) {
        JsonObject r = PaymentServer.success(u, body);
        r.addProperty("transactionAmount", amount);
        r.addProperty("fee", fee);
        r.addProperty("externalFee", externalFee);
        r.addProperty("totalAmount", PaymentServer.round2(amount + fee + externalFee));
        r.addProperty("newBalance", PaymentServer.money(u.balance));
        r.addProperty("transactionId", s.newTransactionId());
        return r;
    }

    /** NEC / E15 reply: the flat fields plus transactionInfo {id: {paymentToken}} and paymentResponse. */
    private JsonObject nested(User u, JsonObject flat, JsonObject body, String token, String description) {
        JsonObject info = new JsonObject();
        JsonObject entry = new JsonObject();
        entry.addProperty("paymentToken", token);
        info.add(str(flat, "transactionId"), entry);
        JsonObject payment = new JsonObject();
        for (String k : new String[]{"consumerIdentifier", "transactionAmount", "externalFee", "fee",
                "customerPayeeId", "newBalance", "totalAmount"}) {
            payment.add(k, flat.get(k));
        }
        flat.add("transactionInfo", info);
        flat.add("paymentResponse", payment);
        JsonObject tx = flat.deepCopy();
        tx.addProperty("paymentToken", token);
        s.recordTransaction(u, tx, body, description, str(body, "payeeId"), str(body, "payeeId"));
        return flat;
    }

    private static String grouped(String digits) {
        return digits.replaceAll("(\\d{4})(?=\\d)", "$1-");
    }
}
