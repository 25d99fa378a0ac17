package bellatia.bravomobile.stub;

import com.google.gson.JsonObject;

import static bellatia.bravomobile.stub.PaymentServer.nz;
import static bellatia.bravomobile.stub.PaymentServer.str;

/**
 * Sign-in area of the stand-in: public key (getPublicKey), registration and login (told apart
 * by their bodies), unlock (unlockAccount), lock (lockAccount), PIN change (changePIN) and
 * activation-code check (auth).
 */
public final class SignInEndpoints {

    private final PaymentServer s;

    private SignInEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        SignInEndpoints a = new SignInEndpoints(s);
        s.register("getPublicKey", (body, raw) -> a.getPublicKey(body));
        s.register(PaymentServer.REGISTRATION, (body, raw) -> a.registration(body));
        s.register(PaymentServer.LOGIN, (body, raw) -> a.login(body));
        s.register("unlockAccount", (body, raw) -> a.setLocked(body, false));
        s.register("lockAccount", (body, raw) -> a.setLocked(body, true));
        s.register("changePIN", (body, raw) -> a.changePin(body));
        s.register("auth", (body, raw) -> a.auth(body));
    }

    /** getPublicKey: the wallet public key every PIN block is made with. */
    JsonObject getPublicKey(JsonObject body) {
        JsonObject r = PaymentServer.reply(PaymentServer.RC_OK, body);
        r.addProperty("pubKeyValue", PaymentServer.publicKeyBase64(s.walletKeys()));
        return r;
    }

    /** Registration: new wallet user; plain-text reply "1" (created, OTP sent) or "10" (already registered). */
    String registration(JsonObject body) {
        String phone = str(body, "phoneNumber");
        phone = phone == null ? "" : phone.trim();
        if (s.users.containsKey(phone)) {
            return "10";
        }
        if (!phone.matches("0\\d{9}")) {
            return "Invalid phone number";
        }
        String pin = s.readBlock(str(body, "istPINBlock"), s.walletKeys(), str(body, "istUUID"));
        if (pin == null || !pin.matches("\\d{4}")) {
            return "Invalid PIN";
        }
        User u = new User();
        u.phone = phone;
        u.firstName = nz(str(body, "firstName"));
        u.lastName = nz(str(body, "lastName"));
        u.email = nz(str(body, "email"));
        u.pin = pin;
        u.balance = 0;
        u.mustChangePin = true;
        u.otp = s.newCode(6);
        u.activationCode = u.otp;
        s.users.put(phone, u);
        s.sms(phone, "OTP " + u.otp);
        return "1";
    }

    /** Login: istResponseCode 1 with the session, or 2 / 502 / 504 / 505. */
    JsonObject login(JsonObject body) {
        String phone = PaymentServer.consumerPhone(str(body, "istPhoneNo"));
        User u = phone == null ? null : s.users.get(phone);
        JsonObject r = new JsonObject();
        if (u == null) {
            r.addProperty("istResponseCode", "2");
            r.addProperty("istResponseMessage", "Phone number is not registered");
            return r;
        }
        if (u.locked) {
            r.addProperty("istResponseCode", "502");
            r.addProperty("istResponseMessage", "Account is self locked");
            return r;
        }
        String pin = s.readBlock(str(body, "istPINBlock"), s.walletKeys(), str(body, "istUUID"));
        if (pin == null || !pin.equals(u.pin)) {
            r.addProperty("istResponseCode", "504");
            r.addProperty("istResponseMessage", "Invalid PIN");
            return r;
        }
        if (u.mustChangePin) {
            r.addProperty("istResponseCode", "505");
            r.addProperty("istResponseMessage", "PIN must be changed");
            r.addProperty("istPhoneNo", u.phone);
            return r;
        }
        String now = PaymentServer.now("ddMMyyHHmm");
        r.addProperty("istResponseCode", "1");
        r.addProperty("istResponseMessage", "Approved");
        r.addProperty("istIPGURL", s.url() + "/");
        r.addProperty("istPhoneNo", u.phone);
        r.addProperty("istSVABalance", PaymentServer.money(u.balance));
        r.addProperty("istUpdateMessageCode", s.updateCode(nz(str(body, "istAPKVersion"))));
        r.addProperty("istLink", "market://details?id=bellatia.bravomobile");
        r.add("istUserData", s.accountsJson(u));
        r.addProperty("istPublicKeyConsumer", PaymentServer.publicKeyBase64(s.consumerKeys()));
        r.addProperty("istPublicGenerateIPIN", PaymentServer.publicKeyBase64(s.ipinKeys()));
        r.addProperty("istFirstName", u.firstName);
        r.addProperty("istLastName", u.lastName);
        r.addProperty("istEmail", u.email);
        r.addProperty("istLastLoginDate", u.lastLogin != null ? u.lastLogin : now);
        r.addProperty("zainThroughConsumer", u.defaultCard() != null ? "Yes" : "No");
        JsonObject messages = new JsonObject();
        messages.addProperty("changePINMSGAR", "أدخل الرقم السري الحالي ثم الرقم السري الجديد مرتين");
        messages.addProperty("changePINMSGEN", "Enter your current PIN, then the new PIN twice");
        r.add("istServiceMessage", messages);
        u.lastLogin = now;
        return r;
    }

    /** unlockAccount / lockAccount: clear or set the self-lock after checking consumerPIN. */
    JsonObject setLocked(JsonObject body, boolean lock) {
        User u = s.userOf(body);
        if (u == null) {
            return PaymentServer.reply(PaymentServer.RC_UNKNOWN_CONSUMER, body);
        }
        if (!s.pinMatches(u, body, "consumerPIN", "UUID")) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_PIN, body);
        }
        u.locked = lock;
        return PaymentServer.success(u, body);
    }

    /** changePIN: new PIN, given the registration OTP or the current PIN in oldPIN. */
    JsonObject changePin(JsonObject body) {
        User u = s.userOf(body);
        int check = PaymentServer.userCheck(u);
        if (check != PaymentServer.RC_OK) {
            return PaymentServer.reply(check, body);
        }
        String uuid = str(body, "UUID");
        String old = s.readBlock(str(body, "oldPIN"), s.walletKeys(), uuid);
        String fresh = s.readBlock(str(body, "newPIN"), s.walletKeys(), uuid);
        boolean byOtp = old != null && u.otp != null && old.equals(u.otp);
        boolean byPin = old != null && old.equals(u.pin);
        if (!byOtp && !byPin) {
            return PaymentServer.reply(u.mustChangePin ? PaymentServer.RC_WRONG_CODE : PaymentServer.RC_WRONG_PIN, body);
        }
        if (fresh == null || !fresh.matches("\\d{4}")) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        u.pin = fresh;
        u.mustChangePin = false;
        u.otp = null;
        JsonObject r = PaymentServer.success(u, body);
        r.addProperty("transactionId", s.newTransactionId());
        return r;
    }

    /** auth: plain text "0" when the code is the last activation code sent to the user, else "1". */
    String auth(JsonObject body) {
        String code = str(body, "authCode");
        String userId = str(body, "userId");
        User u = userId == null ? null : s.users.get(PaymentServer.consumerPhone(userId));
        boolean ok = u != null && code != null && u.activationCode != null && u.activationCode.equals(code.trim());
        return ok ? "0" : "1";
    }
}
