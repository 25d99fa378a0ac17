/*
 * Holds one set of session values in memory as plain fields with a getter and setter each, and
 * does no parsing, checking or network work of its own. Almost every value, balances and dates
 * included, is kept as a String, so a setter stores exactly what it is given and the getter
 * returns it unchanged. Fields start as null, or false for the one boolean, until a caller sets
 * them. The list of UserAccount entries and the ServiceMessages object are held by reference, so
 * changes made through them are seen by every holder of this object.
 */
package bellatia.bravomobile.model;

import java.util.List;

/**
 * The suppression only silences an IDE inspection and changes nothing at run time.
 */
@SuppressWarnings("DefaultFileTemplate")
public class AppSessionData {


    /**
     * None of these fields has an initializer, so each reads as null until its setter runs, and
     * reading a value before the session is filled in yields null.
     */
    private String istLastLoginDate;
    private String istAPKVersion;
    /**
     * The only primitive field defaults to false and is exposed through two getters,
     * getIstIsConsumer and isIstIsConsumer, which return the same value.
     */
    private boolean istIsConsumer;
    private  String istPublicKey;
    private String istPublicKeyConsumer;
    private String istPhoneNo;
    private String istEmail;
    private String istPIN;
    private String istPINBlock;
    private String istSVABalance;
    private String istDeviceId;
    private String istFirstName;
    private String istLastName;
    private String istLink;
    private String istUUID;
    private String istCurrencyData;
    private String istResponseMessage;
    private String istResponseCode;
    private  String istTranDateTime;
    /**
     * Unlike the other fields this one is public, so code in any package can assign it directly
     * without setIstApplicationId; both routes write the same field.
     */
    public String istApplicationId;
    private String zainThroughConsumer;
    private String istIPGURL;
    /**
     * setIstUserData stores the list it is given and getIstUserData hands that same list back, so
     * adding or removing entries through either side changes what every caller sees; it is null
     * until set.
     */
    private List<UserAccount> istUserData;
    private String language;
    private ServiceMessages istServiceMessage;
    private String istPublicGenerateIPIN;
    private String istUpdateMessageCode;

    /**
     * Sets nothing, so a new instance has every reference field null and istIsConsumer false.
     */
    public AppSessionData() {}

    public String getIstAPKVersion() {
        return istAPKVersion;
    }

    public String getIstApplicationId() {
        return istApplicationId;
    }

    public String getIstCurrencyData() {
        return istCurrencyData;
    }

    public String getIstDeviceId() {
        return istDeviceId;
    }

    public String getIstEmail() {
        return istEmail;
    }

    public String getIstFirstName() {
        return istFirstName;
    }

    public String getIstIPGURL() {
        return istIPGURL;
    }

    public boolean getIstIsConsumer() {
        return istIsConsumer;
    }

    public String getIstLastLoginDate() {
        return istLastLoginDate;
    }

    public String getIstLastName() {
        return istLastName;
    }

    public String getIstLink() {
        return istLink;
    }

    public String getIstPIN() {
        return istPIN;
    }

    public String getIstPINBlock() {
        return istPINBlock;
    }

    public String getIstPhoneNo() {
        return istPhoneNo;
    }

    public String getIstPublicGenerateIPIN() {
        return istPublicGenerateIPIN;
    }

    public String getIstPublicKey() {
        return istPublicKey;
    }

    public String getIstPublicKeyConsumer() {
        return istPublicKeyConsumer;
    }

    public String getIstResponseCode() {
        return istResponseCode;
    }

    public String getIstResponseMessage() {
        return istResponseMessage;
    }

    public String getIstSVABalance() {
        return istSVABalance;
    }

    public ServiceMessages getIstServiceMessage() {
        return istServiceMessage;
    }

    public String getIstTranDateTime() {
        return istTranDateTime;
    }

    public String getIstUUID() {
        return istUUID;
    }

    public String getIstUpdateMessageCode() {
        return istUpdateMessageCode;
    }

    public List<UserAccount> getIstUserData() {
        return istUserData;
    }

    public String getLanguage() {
        return language;
    }

    public String getZainThroughConsumer() {
        return zainThroughConsumer;
    }

    /**
     * Reads the same field as getIstIsConsumer, so either getter name gives the same answer.
     */
    public boolean isIstIsConsumer() {
        return istIsConsumer;
    }

    public void setIstAPKVersion(String istAPKVersion) {
        this.istAPKVersion = istAPKVersion;
    }

    public void setIstApplicationId(String istApplicationId) {
        this.istApplicationId = istApplicationId;
    }

    public void setIstCurrencyData(String istCurrencyData) {
        this.istCurrencyData = istCurrencyData;
    }

    public void setIstDeviceId(String istDeviceId) {
        this.istDeviceId = istDeviceId;
    }

    public void setIstEmail(String istEmail) {
        this.istEmail = istEmail;
    }

    public void setIstFirstName(String istFirstName) {
        this.istFirstName = istFirstName;
    }

    public void setIstIPGURL(String istIPGURL) {
        this.istIPGURL = istIPGURL;
    }

    public void setIstIsConsumer(boolean istIsConsumer) {
        this.istIsConsumer = istIsConsumer;
    }

    public void setIstLastLoginDate(String istLastLoginDate) {
        this.istLastLoginDate = istLastLoginDate;
    }

    public void setIstLastName(String istLastName) {
        this.istLastName = istLastName;
    }

    public void setIstLink(String istLink) {
        this.istLink = istLink;
    }

    public void setIstPIN(String istPIN) {
        this.istPIN = istPIN;
    }

    public void setIstPINBlock(String istPINBlock) {
        this.istPINBlock = istPINBlock;
    }

    public void setIstPhoneNo(String istPhoneNo) {
        this.istPhoneNo = istPhoneNo;
    }

    public void setIstPublicGenerateIPIN(String istPublicGenerateIPIN) {
        this.istPublicGenerateIPIN = istPublicGenerateIPIN;
    }

    public void setIstPublicKey(String istPublicKey) {
        this.istPublicKey = istPublicKey;
    }

    public void setIstPublicKeyConsumer(String istPublicKeyConsumer) {
        this.istPublicKeyConsumer = istPublicKeyConsumer;
    }

    public void setIstResponseCode(String istResponseCode) {
        this.istResponseCode = istResponseCode;
    }

    public void setIstResponseMessage(String istResponseMessage) {
        this.istResponseMessage = istResponseMessage;
    }

    public void setIstSVABalance(String istSVABalance) {
        this.istSVABalance = istSVABalance;
    }

    /**
     * Stores the reference as given, null included, without making a copy.
     */
    public void setIstServiceMessage(ServiceMessages istServiceMessage) {
        this.istServiceMessage = istServiceMessage;
    }

    public void setIstTranDateTime(String istTranDateTime) {
        this.istTranDateTime = istTranDateTime;
    }

    public void setIstUUID(String istUUID) {
        this.istUUID = istUUID;
    }

    public void setIstUpdateMessageCode(String istUpdateMessageCode) {
        this.istUpdateMessageCode = istUpdateMessageCode;
    }

    /**
     * Accepts null or an empty list alike, and nothing here tells them apart, so readers of
     * getIstUserData must handle both.
     */
    public void setIstUserData(List<UserAccount> istUserData) {
        this.istUserData = istUserData;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setZainThroughConsumer(String zainThroughConsumer) {
        this.zainThroughConsumer = zainThroughConsumer;
    }

}
