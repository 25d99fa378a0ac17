package bellatia.bravomobile.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static bellatia.bravomobile.stub.PaymentServer.nz;
import static bellatia.bravomobile.stub.PaymentServer.str;

/**
 * History area of the stand-in (not the real server): the user's transaction list
 * (istTranHistory) and one transaction's details (istTranHistoryDetails). Both read the transactions the money endpoints recorded
 * ({@link PaymentServer#recordTransaction}); nothing is made up here.
 */
public final class HistoryEndpoints {

    /** The list fields the app trims (every one must be non-null). */
    private static final String[] LIST_FIELDS = {"UUID", "transactionId", "tranDescription", "tranDateTime",
            "tranAmount", "payeeType", "payeeId"};

    private final PaymentServer s;

    private HistoryEndpoints(PaymentServer s) {
        this.s = s;
    }

    public static void register(PaymentServer s) {
        HistoryEndpoints a = new HistoryEndpoints(s);
        s.register("istTranHistory", (body, raw) -> a.list(raw));
        s.register("istTranHistoryDetails", (body, raw) -> a.details(body));
    }

    /** istTranHistory: the body is the bare phone number; the reply is that user's transactions, oldest first. */
    JsonArray list(String rawBody) {
        JsonArray out = new JsonArray();
        String phone = PaymentServer.consumerPhone(rawBody.trim().replace("\"", ""));
        for (JsonObject t : s.transactionsOf(phone)) {
            JsonObject row = new JsonObject();
            row.addProperty("istUserId", phone);
            for (String k : LIST_FIELDS) {
                row.addProperty(k, nz(str(t, k)).trim());
            }
            out.add(row);
        }
        return out;
    }

    /**
     * istTranHistoryDetails: the recorded transaction with that transactionId (and UUID, when sent): its success reply
     * with the history fields, responseCode 1; 200 when there is no such transaction.
     */
    JsonObject details(JsonObject body) {
        String id = str(body, "transactionId");
        String uuid = str(body, "UUID");
        synchronized (s.transactions) {
            for (JsonObject t : s.transactions) {
                if (id != null && id.trim().equals(str(t, "transactionId"))
                        && (uuid == null || uuid.trim().equals(nz(str(t, "UUID")).trim()))) {
                    JsonObject r = t.deepCopy();
                    r.remove("ownerPhone");
                    r.addProperty("responseCode", PaymentServer.RC_OK);
                    return r;
                }
            }
        }
        return PaymentServer.reply(PaymentServer.RC_INVALID_REQUEST, body);
    }
}
