package bellatia.bravomobile.stub;

/** A bank card known to the stand-in's card side (its IPIN, real expiry and balance). */
public class BankCard {
    public String pan;
    /** Real expiry, YYMM. */
    public String expiry;
    public String ipin;
    public double balance;
    /** Local phone number of the card holder (the phone the bank would send OTPs to). */
    public String holderPhone;
}
