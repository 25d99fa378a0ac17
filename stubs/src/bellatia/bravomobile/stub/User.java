package bellatia.bravomobile.stub;

import java.util.ArrayList;
import java.util.List;

/** A wallet user of the stand-in, keyed by local phone number ("0" + 9 digits). */
public class User {
    public String phone;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String pin;
    public String password;
    public double balance;
    /** Previous login as ddMMyyHHmm; null before the first login. */
    public String lastLogin;
    /** Set by lockAccount (self-lock), cleared by unlockAccount. */
    public boolean locked;
    /** True after registration until the first PIN change: login answers 505. */
    public boolean mustChangePin;
    /** Pending one-time code sent at registration; accepted once by changePIN in place of the old PIN. */
    public String otp;
    /** Last activation code sent by SMS; checked by auth. */
    public String activationCode;
    public List<Account> accounts = new ArrayList<>();

    /** The card marked default, or null. */
    public Account defaultCard() {
        for (Account a : accounts) {
            if (a.isDefaultCard()) {
                return a;
            }
        }
        return null;
    }

    /** The account with that account_number, or null. */
    public Account account(String number) {
        for (Account a : accounts) {
            if (a.account_number != null && a.account_number.equals(number)) {
                return a;
            }
        }
        return null;
    }
}
