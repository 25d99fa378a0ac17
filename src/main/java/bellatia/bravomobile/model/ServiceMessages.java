/*
 * Holds message strings in pairs, one field ending in MSGAR and one in MSGEN for each operation,
 * such as cash out, purchase, top-up, bill pay and card handling. The class only stores them.
 * Every field is public and also has a getter and setter, and no logic sits between them. Nothing
 * here chooses one field of a pair over the other.
 */
package bellatia.bravomobile.model;

public class ServiceMessages {
    /**
     * The 38 fields form 19 pairs, each pair sharing a prefix. Adding an operation takes both
     * fields plus their four accessors, the pattern every other pair follows.
     */
    public String cashOutMSGAR;
    public String cashOutMSGEN;
    public String purchaseMSGAR;
    public String purchaseMSGEN;
    public String balanceInquiryMSGAR;
    public String balanceInquiryMSGEN;
    public String transferToWalletMSGAR;
    public String transferToWalletMSGEN;
    /**
     * From here, the changePIN, generateIPIN and addCard pairs declare MSGEN before MSGAR, unlike
     * the pairs above. Every access is by name, so this order changes nothing in the code shown.
     */
    public String changePINMSGEN;
    public String changePINMSGAR;
    public String generateIPINMSGEN;
    public String generateIPINMSGAR;
    public String addCardMSGEN;
    public String addCardMSGAR;
    /**
     * Each zain, mtn and sudani prefix has its own fields, and setting one leaves every other
     * field untouched.
     */
    public String zainTopUpMSGAR;
    public String zainTopUpMSGEN;
    public String mtnTopUpMSGAR;
    public String mtnTopUpMSGEN;
    public String zainBillPayMSGAR;
    public String zainBillPayMSGEN;
    public String mtnBillPayMSGAR;
    public String mtnBillPayMSGEN;
    /**
     * The zainConsumer pairs are separate fields from zainTopUp and zainBillPay, so a message set
     * on one is not visible through the other.
     */
    public String zainConsumerTopUpMSGAR;
    public String zainConsumerTopUpMSGEN;
    public String zainConsumerBillPayMSGAR;
    public String zainConsumerBillPayMSGEN;
    public String sudaniTopUpMSGAR;
    public String sudaniTopUpMSGEN;
    public String sudaniBillPayMSGAR;
    public String sudaniBillPayMSGEN;
    /**
     * The e15, nec, mohe and customs pairs have the same shape. Their accessors capitalise only
     * the first letter, so e15MSGAR is read through getE15MSGAR.
     */
    public String e15MSGAR;
    public String e15MSGEN;
    public String necMSGAR;
    public String necMSGEN;
    public String moheMSGAR;
    public String moheMSGEN;
    public String customsMSGAR;
    public String customsMSGEN;

    /**
     * This is the only constructor and it sets nothing, so all 38 fields start null. The class
     * supplies no defaults anywhere.
     */
    public ServiceMessages() {
    }

    /**
     * Getters are in alphabetical order, not in field order. Each returns its field as stored, so
     * a message that was never set comes back null, and a caller that shows it must handle that
     * case.
     */
    public String getAddCardMSGAR() {
        return addCardMSGAR;
    }

    public String getAddCardMSGEN() {
        return addCardMSGEN;
    }

    public String getBalanceInquiryMSGAR() {
        return balanceInquiryMSGAR;
    }

    public String getBalanceInquiryMSGEN() {
        return balanceInquiryMSGEN;
    }

    public String getCashOutMSGAR() {
        return cashOutMSGAR;
    }

    public String getCashOutMSGEN() {
        return cashOutMSGEN;
    }

    public String getChangePINMSGAR() {
        return changePINMSGAR;
    }

    public String getChangePINMSGEN() {
        return changePINMSGEN;
    }

    /**
     * Alphabetical order puts the customs getters here, although the customs fields are declared
     * last. Search by name, not by position, when editing.
     */
    public String getCustomsMSGAR() {
        return customsMSGAR;
    }

    public String getCustomsMSGEN() {
        return customsMSGEN;
    }

    public String getE15MSGAR() {
        return e15MSGAR;
    }

    public String getE15MSGEN() {
        return e15MSGEN;
    }

    public String getGenerateIPINMSGAR() {
        return generateIPINMSGAR;
    }

    public String getGenerateIPINMSGEN() {
        return generateIPINMSGEN;
    }

    public String getMoheMSGAR() {
        return moheMSGAR;
    }

    public String getMoheMSGEN() {
        return moheMSGEN;
    }

    public String getMtnBillPayMSGAR() {
        return mtnBillPayMSGAR;
    }

    public String getMtnBillPayMSGEN() {
        return mtnBillPayMSGEN;
    }

    public String getMtnTopUpMSGAR() {
        return mtnTopUpMSGAR;
    }

    public String getMtnTopUpMSGEN() {
        return mtnTopUpMSGEN;
    }

    public String getNecMSGAR() {
        return necMSGAR;
    }

    public String getNecMSGEN() {
        return necMSGEN;
    }

    public String getPurchaseMSGAR() {
        return purchaseMSGAR;
    }

    public String getPurchaseMSGEN() {
        return purchaseMSGEN;
    }

    public String getSudaniBillPayMSGAR() {
        return sudaniBillPayMSGAR;
    }

    public String getSudaniBillPayMSGEN() {
        return sudaniBillPayMSGEN;
    }

    public String getSudaniTopUpMSGAR() {
        return sudaniTopUpMSGAR;
    }

    public String getSudaniTopUpMSGEN() {
        return sudaniTopUpMSGEN;
    }

    public String getTransferToWalletMSGAR() {
        return transferToWalletMSGAR;
    }

    public String getTransferToWalletMSGEN() {
        return transferToWalletMSGEN;
    }

    public String getZainBillPayMSGAR() {
        return zainBillPayMSGAR;
    }

    public String getZainBillPayMSGEN() {
        return zainBillPayMSGEN;
    }

    /**
     * The zainConsumer getters fall between getZainBillPay and getZainTopUp, so the accessors
     * sharing a zain prefix are not adjacent.
     */
    public String getZainConsumerBillPayMSGAR() {
        return zainConsumerBillPayMSGAR;
    }

    public String getZainConsumerBillPayMSGEN() {
        return zainConsumerBillPayMSGEN;
    }

    public String getZainConsumerTopUpMSGAR() {
        return zainConsumerTopUpMSGAR;
    }

    public String getZainConsumerTopUpMSGEN() {
        return zainConsumerTopUpMSGEN;
    }

    public String getZainTopUpMSGAR() {
        return zainTopUpMSGAR;
    }

    public String getZainTopUpMSGEN() {
        return zainTopUpMSGEN;
    }

    /**
     * Setters follow the same alphabetical order. Each stores its argument unchanged, with no
     * check for null or empty text, and replaces whatever the public field held. Writing the field
     * directly has the same effect.
     */
    public void setAddCardMSGAR(String addCardMSGAR) {
        this.addCardMSGAR = addCardMSGAR;
    }

    public void setAddCardMSGEN(String addCardMSGEN) {
        this.addCardMSGEN = addCardMSGEN;
    }

    public void setBalanceInquiryMSGAR(String balanceInquiryMSGAR) {
        this.balanceInquiryMSGAR = balanceInquiryMSGAR;
    }

    public void setBalanceInquiryMSGEN(String balanceInquiryMSGEN) {
        this.balanceInquiryMSGEN = balanceInquiryMSGEN;
    }

    public void setCashOutMSGAR(String cashOutMSGAR) {
        this.cashOutMSGAR = cashOutMSGAR;
    }

    public void setCashOutMSGEN(String cashOutMSGEN) {
        this.cashOutMSGEN = cashOutMSGEN;
    }

    public void setChangePINMSGAR(String changePINMSGAR) {
        this.changePINMSGAR = changePINMSGAR;
    }

    public void setChangePINMSGEN(String changePINMSGEN) {
        this.changePINMSGEN = changePINMSGEN;
    }

    public void setCustomsMSGAR(String customsMSGAR) {
        this.customsMSGAR = customsMSGAR;
    }

    public void setCustomsMSGEN(String customsMSGEN) {
        this.customsMSGEN = customsMSGEN;
    }

    public void setE15MSGAR(String e15MSGAR) {
        this.e15MSGAR = e15MSGAR;
    }

    public void setE15MSGEN(String e15MSGEN) {
        this.e15MSGEN = e15MSGEN;
    }

    public void setGenerateIPINMSGAR(String generateIPINMSGAR) {
        this.generateIPINMSGAR = generateIPINMSGAR;
    }

    public void setGenerateIPINMSGEN(String generateIPINMSGEN) {
        this.generateIPINMSGEN = generateIPINMSGEN;
    }

    public void setMoheMSGAR(String moheMSGAR) {
        this.moheMSGAR = moheMSGAR;
    }

    public void setMoheMSGEN(String moheMSGEN) {
        this.moheMSGEN = moheMSGEN;
    }

    /**
     * A setter changes only its own field. The other field of the pair keeps its old value, so
     * both must be set to keep a pair in step.
     */
    public void setMtnBillPayMSGAR(String mtnBillPayMSGAR) {
        this.mtnBillPayMSGAR = mtnBillPayMSGAR;
    }

    public void setMtnBillPayMSGEN(String mtnBillPayMSGEN) {
        this.mtnBillPayMSGEN = mtnBillPayMSGEN;
    }

    public void setMtnTopUpMSGAR(String mtnTopUpMSGAR) {
        this.mtnTopUpMSGAR = mtnTopUpMSGAR;
    }

    public void setMtnTopUpMSGEN(String mtnTopUpMSGEN) {
        this.mtnTopUpMSGEN = mtnTopUpMSGEN;
    }

    public void setNecMSGAR(String necMSGAR) {
        this.necMSGAR = necMSGAR;
    }

    public void setNecMSGEN(String necMSGEN) {
        this.necMSGEN = necMSGEN;
    }

    public void setPurchaseMSGAR(String purchaseMSGAR) {
        this.purchaseMSGAR = purchaseMSGAR;
    }

    public void setPurchaseMSGEN(String purchaseMSGEN) {
        this.purchaseMSGEN = purchaseMSGEN;
    }

    public void setSudaniBillPayMSGAR(String sudaniBillPayMSGAR) {
        this.sudaniBillPayMSGAR = sudaniBillPayMSGAR;
    }

    public void setSudaniBillPayMSGEN(String sudaniBillPayMSGEN) {
        this.sudaniBillPayMSGEN = sudaniBillPayMSGEN;
    }

    public void setSudaniTopUpMSGAR(String sudaniTopUpMSGAR) {
        this.sudaniTopUpMSGAR = sudaniTopUpMSGAR;
    }

    public void setSudaniTopUpMSGEN(String sudaniTopUpMSGEN) {
        this.sudaniTopUpMSGEN = sudaniTopUpMSGEN;
    }

    public void setTransferToWalletMSGAR(String transferToWalletMSGAR) {
        this.transferToWalletMSGAR = transferToWalletMSGAR;
    }

    public void setTransferToWalletMSGEN(String transferToWalletMSGEN) {
        this.transferToWalletMSGEN = transferToWalletMSGEN;
    }

    public void setZainBillPayMSGAR(String zainBillPayMSGAR) {
        this.zainBillPayMSGAR = zainBillPayMSGAR;
    }

    public void setZainBillPayMSGEN(String zainBillPayMSGEN) {
        this.zainBillPayMSGEN = zainBillPayMSGEN;
    }

    public void setZainConsumerBillPayMSGAR(String zainConsumerBillPayMSGAR) {
        this.zainConsumerBillPayMSGAR = zainConsumerBillPayMSGAR;
    }

    public void setZainConsumerBillPayMSGEN(String zainConsumerBillPayMSGEN) {
        this.zainConsumerBillPayMSGEN = zainConsumerBillPayMSGEN;
    }

    public void setZainConsumerTopUpMSGAR(String zainConsumerTopUpMSGAR) {
        this.zainConsumerTopUpMSGAR = zainConsumerTopUpMSGAR;
    }

    public void setZainConsumerTopUpMSGEN(String zainConsumerTopUpMSGEN) {
        this.zainConsumerTopUpMSGEN = zainConsumerTopUpMSGEN;
    }

    /**
     * The zainTopUp setters end the alphabetical run. A new operation's setters belong at their
     * alphabetical position to keep the order the class uses.
     */
    public void setZainTopUpMSGAR(String zainTopUpMSGAR) {
        this.zainTopUpMSGAR = zainTopUpMSGAR;
    }

    public void setZainTopUpMSGEN(String zainTopUpMSGEN) {
        this.zainTopUpMSGEN = zainTopUpMSGEN;
    }
}
