package bellatia.bravomobile.stub;

import java.util.UUID;

/**
 * Part of the payment server's stand-in (not the real server): one entry of a user's account list
 * as the app reads it (model/UserAccount).
 * Field names are the JSON keys: gson writes this object as-is into istUserData / userAccounts.
 */
public class Account {
    public String isDefault = "false";
    public String UUID;
    public String istUserId;
    public String account_type;          // "User_Card" or "User_Meter"
    public String account_number;
    public String account_description = "";
    public String exp_date = "";         // cards: "YYMM" or "XXXX" (unknown); meters: ""
    public String isActive = "true";

    public static final String CARD = "User_Card";
    public static final String METER = "User_Meter";

    public static Account card(String phone, String pan, String description, String expDate, boolean isDefault) {
        Account a = make(phone, CARD, pan, description);
        a.exp_date = expDate == null ? "XXXX" : expDate;
        a.isDefault = String.valueOf(isDefault);
        return a;
    }

    public static Account meter(String phone, String number, String description) {
        return make(phone, METER, number, description);
    }

    private static Account make(String phone, String type, String number, String description) {
        Account a = new Account();
        a.UUID = java.util.UUID.randomUUID().toString();
        a.istUserId = phone;
        a.account_type = type;
        a.account_number = number;
        a.account_description = PaymentServer.nz(description);
        return a;
    }

    public boolean isCard() {
        return CARD.equals(account_type);
    }

    public boolean isDefaultCard() {
        return isCard() && "true".equals(isDefault);
    }
}
