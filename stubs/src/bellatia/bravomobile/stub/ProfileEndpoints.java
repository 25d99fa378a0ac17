package bellatia.bravomobile.stub;

import com.google.gson.JsonObject;

import static bellatia.bravomobile.stub.PaymentServer.str;

/**
 * Profile area of the stand-in (not the real server): password change
 * (bellatiaChangePassword). The app sends each password inside a random UUID (CryptoUtil.embedIntoUuid): its
 * first six characters at positions 3, 6, 9, 11, 19 and 35. Only those six are checked and kept.
 */
public final class ProfileEndpoints {

    /** The positions CryptoUtil.embedIntoUuid writes, in order. */
    private static final int[] POSITIONS = {3, 6, 9, 11, 19, 35};

    private final PaymentServer s;

    private ProfileEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        ProfileEndpoints a = new ProfileEndpoints(s);
        s.register("bellatiaChangePassword", (body, raw) -> a.changePassword(body));
    }

    /** bellatiaChangePassword: responseCode 1 and the new password stored, or 504 when the current one is wrong. */
    JsonObject changePassword(JsonObject body) {
        User u = s.userOf(body);
        if (u == null) {
            return PaymentServer.reply(PaymentServer.RC_UNKNOWN_CONSUMER, body);
        }
        String current = carried(str(body, "currentPassword"));
        String fresh = carried(str(body, "newPassword"));
        if (current == null || fresh == null) {
            return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
        }
        String stored = u.password == null ? "" : u.password;
        if (!current.equals(stored.substring(0, Math.min(6, stored.length())))) {
            return PaymentServer.reply(PaymentServer.RC_WRONG_PIN, body);
        }
        u.password = fresh;
        return PaymentServer.reply(PaymentServer.RC_OK, body);
    }

    /** The six characters a UUID carries, or null when it is not a 36-character UUID. */
    static String carried(String uuid) {
        if (uuid == null || uuid.length() != 36) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int p : POSITIONS) {
            b.append(uuid.charAt(p));
        }
        return b.toString();
    }
}
