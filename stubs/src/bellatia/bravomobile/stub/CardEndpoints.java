package bellatia.bravomobile.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static bellatia.bravomobile.stub.PaymentServer.nz;
import static bellatia.bravomobile.stub.PaymentServer.str;

/**
 * Cards-and-meters area of the stand-in (not the real server): account list changes
 * (bellatiaUserAccounts), card linking with an OTP (linkAccount, completeLinkAccount), card balance
 * (getCardBalance) and IPIN generation with an OTP (doGenerateIPinRequest,
 * doGenerateCompletionIPinRequest). Wallet PIN and link OTP are read with the wallet key, the card IPIN
 * of a balance inquiry with the consumer key, and everything of IPIN generation with the IPIN key,
 * as the app writes them.
 *
 * Failure codes (this stand-in's choice among the codes the app knows): bellatiaUserAccounts
 * istResponseCode "1" unknown user, "2" invalid request, "3" already in the list, "4" not in the
 * list; linkAccount, completeLinkAccount and getCardBalance
 * 501 unknown user, 502 locked, 504 wrong wallet PIN or IPIN, 401 card of another holder or not
 * in the user's list, 200 unknown card, wrong expiry or no pending link, 304 wrong OTP; IPIN generation
 * 401 card not the user's, 402 unknown card or wrong expiry, 902 unreadable password block,
 * 304 wrong OTP or none pending, 200 new IPIN not 4 digits.
 */
public final class CardEndpoints {

    /** IPIN generation's success code, read with ResponseMessages.getErrorMessage. */
    static final int RC_IPIN_OK = 100;

    private final PaymentServer s;
    /** Started links by the linkAccount request's UUID: {phone, pan, otp}. */
    private final Map<String, String[]> pendingLinks = new HashMap<>();
    /** Started IPIN generations by PAN: {phone, otp}. */
    private final Map<String, String[]> pendingIpins = new HashMap<>();

    private CardEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        CardEndpoints a = new CardEndpoints(s);
        s.register("bellatiaUserAccounts", (body, raw) -> a.userAccounts(body));
        s.register("linkAccount", (body, raw) -> a.linkAccount(body));
        s.register("completeLinkAccount", (body, raw) -> a.completeLinkAccount(body));
        s.register("getCardBalance", (body, raw) -> a.cardBalance(body));
        s.register("doGenerateIPinRequest", (body, raw) -> a.generateIpin(body));
        s.register("doGenerateCompletionIPinRequest", (body, raw) -> a.completeIpin(body));
    }

    /** bellatiaUserAccounts: adds or removes one card or meter; answers istResponseCode "0" and the whole list. */
    JsonObject userAccounts(JsonObject body) {
        User u = s.userOf(body);
        String type = str(body, "account_type");
        String number = str(body, "account_number");
        String operation = str(body, "operation");
        if (u == null) {
            return accountsReply("1", "Unknown user", null);
        }
        if (number == null || number.trim().isEmpty()
                || !(Account.CARD.equals(type) || Account.METER.equals(type))) {
            return accountsReply("2", "Invalid request", null);
        }
        number = number.trim();
        Account existing = accountOf(u, type, number);
        if ("add".equals(operation)) {
            if (existing != null) {
                return accountsReply("3", "Account already exists", null);
            }
            Account a = Account.CARD.equals(type)
                    ? Account.card(u.phone, number, str(body, "account_description"), expiryOrNull(body), false)
                    : Account.meter(u.phone, number, str(body, "account_description"));
            if (str(body, "UUID") != null) {
                a.UUID = str(body, "UUID");
            }
            u.accounts.add(a);
        } else if ("remove".equals(operation)) {
            Account byId = null;
            for (Account a : u.accounts) {
                if (a.UUID.equals(str(body, "UUID")) && type.equals(a.account_type)) {
                    byId = a;
                }
            }
            Account gone = byId != null ? byId : existing;
            if (gone == null) {
                return accountsReply("4", "No such account", null);
            }
            u.accounts.remove(gone);
        } else {
            return accountsReply("2", "Invalid request", null);
        }
        return accountsReply("0", "Approved", u);
    }

    /** linkAccount: starts linking a card whose holder is the user; sends the OTP to the holder's phone. */
    JsonObject linkAccount(JsonObject body) {
        User u = s.userOf(body);
        int check = s.walletCheck(u, body, "consumerPIN", "UUID");
        if (check != PaymentServer.RC_OK) {
            return PaymentServer.reply(check, body);
        }
        String pan = nz(str(body, "primaryAccountNumber")).trim();
        BankCard card = s.cards.get(pan);
        if (card == null) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        if (!u.phone.equals(card.holderPhone)) {
            return PaymentServer.reply(401, body);
        }
        String otp = s.newCode(6);
        pendingLinks.put(str(body, "UUID"), new String[]{u.phone, pan, otp});
        s.sms(card.holderPhone, "Card link OTP " + otp);
        JsonObject r = PaymentServer.reply(PaymentServer.RC_OK, body);
        r.addProperty("primaryAccountNumber", pan);
        r.addProperty("transactionId", s.newTransactionId());
        return r;
    }

    /** completeLinkAccount: checks the OTP of a started link and adds the card, named as typed, to the user's list. */
    JsonObject completeLinkAccount(JsonObject body) {
        User u = s.userOf(body);
        int check = PaymentServer.userCheck(u);
        if (check != PaymentServer.RC_OK) {
            return PaymentServer.reply(check, body);
        }
        String pan = nz(str(body, "primaryAccountNumber")).trim();
        String[] pending = pendingLinks.get(str(body, "originalTranUUID"));
        if (pending == null || !pending[0].equals(u.phone) || !pending[1].equals(pan)) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        String otp = s.readBlock(str(body, "consumerOTP"), s.walletKeys(), str(body, "UUID"));
        if (otp == null || !otp.equals(pending[2])) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_CODE, body);
        }
        pendingLinks.remove(str(body, "originalTranUUID"));
        boolean makeDefault = u.defaultCard() == null;
        Account a = accountOf(u, Account.CARD, pan);
        if (a == null) {
            // the wallet learns the expiry only when the user types it (UpdateExpDate)
            a = Account.card(u.phone, pan, str(body, "istCardName"), "XXXX", makeDefault);
            u.accounts.add(a);
        } else {
            a.account_description = nz(str(body, "istCardName"));
            a.isDefault = String.valueOf(makeDefault || a.isDefaultCard());
        }
        JsonObject r = PaymentServer.reply(PaymentServer.RC_OK, body);
        r.addProperty("primaryAccountNumber", pan);
        r.addProperty("transactionId", s.newTransactionId());
        r.add("userAccounts", s.accountsJson(u));
        return r;
    }

    /** getCardBalance: the balance of one of the user's cards, given its IPIN (consumer key) and expiry. */
    JsonObject cardBalance(JsonObject body) {
        User u = s.userOf(body);
        int check = PaymentServer.userCheck(u);
        if (check != PaymentServer.RC_OK) {
            return PaymentServer.reply(check, body);
        }
        String pan = nz(str(body, "istPAN")).trim();
        Account a = accountOf(u, Account.CARD, pan);
        BankCard card = s.cards.get(pan);
        if (a == null) {
            return PaymentServer.reply(401, body);
        }
        if (card == null || !card.expiry.equals(str(body, "istExpDate"))) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        String ipin = s.readBlock(str(body, "consumerPIN"), s.consumerKeys(), str(body, "UUID"));
        if (ipin == null || !ipin.equals(card.ipin)) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_PIN, body);
        }
        if ("UpdateExpDate".equals(str(body, "responseMessage"))) {
            a.exp_date = card.expiry;
        }
        JsonObject r = PaymentServer.success(u, body);
        r.addProperty("availableBalance", PaymentServer.money(card.balance));
        r.addProperty("fee", 0.0);
        r.addProperty("transactionId", s.newTransactionId());
        return r;
    }

    /** doGenerateIPinRequest: checks the card and its expiry and sends an OTP for a new IPIN to the holder. */
    JsonObject generateIpin(JsonObject body) {
        String phone = PaymentServer.consumerPhone(str(body, "phoneNumber"));
        User u = phone == null ? null : s.users.get(phone);
        String pan = nz(str(body, "pan")).trim();
        BankCard card = s.cards.get(pan);
        Account a = u == null ? null : accountOf(u, Account.CARD, pan);
        int code = ipinCheck(body, u, a, card);
        if (code != RC_IPIN_OK) {
            return ipinReply(code, "Failed", body);
        }
        if ("Yes".equals(str(body, "updateCardExpDate"))) {
            a.exp_date = card.expiry;
        }
        String otp = s.newCode(6);
        pendingIpins.put(pan, new String[]{u.phone, otp});
        s.sms(card.holderPhone, "IPIN OTP " + otp);
        JsonObject r = ipinReply(RC_IPIN_OK, "Success", body);
        r.addProperty("phoneNumber", u.phone);
        return r;
    }

    /** doGenerateCompletionIPinRequest: checks the OTP sent by doGenerateIPinRequest and stores the new IPIN (code 100 on success). */
    JsonObject completeIpin(JsonObject body) {
        String pan = nz(str(body, "pan")).trim();
        BankCard card = s.cards.get(pan);
        String[] pending = pendingIpins.get(pan);
        User u = pending == null ? null : s.users.get(pending[0]);
        Account a = u == null ? null : accountOf(u, Account.CARD, pan);
        if (pending == null) {
            return ipinReply(PaymentServer.RC_WRONG_CODE, "Failed", body);
        }
        int code = ipinCheck(body, u, a, card);
        if (code != RC_IPIN_OK) {
            return ipinReply(code, "Failed", body);
        }
        String uuid = str(body, "UUID");
        String otp = s.readBlock(str(body, "otp"), s.ipinKeys(), uuid);
        if (otp == null || !otp.equals(pending[1])) {
            return ipinReply(PaymentServer.RC_WRONG_CODE, "Failed", body);
        }
        String ipin = s.readBlock(str(body, "ipin"), s.ipinKeys(), uuid);
        if (ipin == null || !ipin.matches("\\d{4}")) {
            return ipinReply(PaymentServer.RC_INVALID_REQUEST, "Failed", body);
        }
        card.ipin = ipin;
        pendingIpins.remove(pan);
        return ipinReply(RC_IPIN_OK, "Success", body);
    }

    // ---- helpers ----

    /** IPIN generation checks: the password block reads with the IPIN key, the card is in the user's list
     * and its expiry is expDate. */
    private int ipinCheck(JsonObject body, User u, Account a, BankCard card) {
        if (s.readBlock(str(body, "password"), s.ipinKeys(), str(body, "UUID")) == null) {
            return 902;
        }
        if (u == null || a == null) {
            return 401;
        }
        if (card == null || !card.expiry.equals(str(body, "expDate"))) {
            return 402;
        }
        return RC_IPIN_OK;
    }

    /** An IPIN generation reply: all values as strings, as IpinGenerationResponse reads them. */
    private static JsonObject ipinReply(int code, String status, JsonObject request) {
        JsonObject r = new JsonObject();
        r.addProperty("responseCode", String.valueOf(code));
        r.addProperty("responseMessage", code == RC_IPIN_OK ? "Approved" : "Declined");
        r.addProperty("responseStatus", status);
        for (String k : new String[]{"UUID", "tranDateTime", "pan", "expDate", "userName"}) {
            String v = str(request, k);
            if (v != null) {
                r.addProperty(k, v);
            }
        }
        return r;
    }

    private JsonObject accountsReply(String code, String message, User u) {
        JsonObject r = new JsonObject();
        r.addProperty("istResponseCode", code);
        r.addProperty("istResponseMessage", message);
        if (u != null) {
            r.add("istUserData", s.accountsJson(u));
        }
        return r;
    }

    private static Account accountOf(User u, String type, String number) {
        for (Account a : u.accounts) {
            if (type.equals(a.account_type) && number.equals(a.account_number)) {
                return a;
            }
        }
        return null;
    }

    /** The request's exp_date, or null (shown as "XXXX") when it is empty. */
    private static String expiryOrNull(JsonObject body) {
        String exp = nz(str(body, "exp_date")).trim();
        return exp.isEmpty() ? null : exp;
    }
}
