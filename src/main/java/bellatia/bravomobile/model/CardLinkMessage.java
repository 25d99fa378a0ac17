/*
 * Holds the data of one card-link exchange as 17 public fields with matching getter and setter
 * pairs, and performs no checks or conversions. One constructor fills the exchange details and the
 * three response fields. The other fills the same details plus applicationPassword, consumerOTP,
 * istUserId and istCardName. Neither constructor sets userAccounts, so it is filled only through
 * setUserAccounts or direct assignment. The Map and List fields are stored and returned by
 * reference, so the caller and the instance share them.
 */
package bellatia.bravomobile.model;

import java.util.List;
import java.util.Map;

public class CardLinkMessage {

    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    public String primaryAccountNumber;
    /**
     * A second identifier stored next to UUID. Both constructors take it directly after
     * primaryAccountNumber.
     */
    public String originalTranUUID;
    public String language;
    /**
     * A raw Map, so its entries come back as Object and must be cast by the reader.
     */
    public Map extraData;
    public Boolean notifyConsumer;
    /**
     * Stays null after every constructor; callers that iterate it without a null check throw
     * NullPointerException.
     */
    public List<UserAccount> userAccounts;
    public String responseStatus;
    public Number responseCode;
    public String responseMessage;
    public String applicationPassword;
    /**
     * Set only by the second constructor; the first leaves it null.
     */
    public String consumerOTP;
    // IST Fields
    public String istUserId;
    public String istCardName;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationPassword() {
        return applicationPassword;
    }

    public void setApplicationPassword(String applicationPassword) {
        this.applicationPassword = applicationPassword;
    }

    public String getConsumerIdentifier() {
        return consumerIdentifier;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        this.consumerIdentifier = consumerIdentifier;
    }

    public String getConsumerOTP() {
        return consumerOTP;
    }

    public void setConsumerOTP(String consumerOTP) {
        this.consumerOTP = consumerOTP;
    }

    /**
     * Hands back the same Map object that was stored, not a copy.
     */
    public Map getExtraData() {
        return extraData;
    }

    public void setExtraData(Map extraData) {
        this.extraData = extraData;
    }

    public String getIstCardName() {
        return istCardName;
    }

    public void setIstCardName(String istCardName) {
        this.istCardName = istCardName;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getNotifyConsumer() {
        return notifyConsumer;
    }

    public void setNotifyConsumer(Boolean notifyConsumer) {
        this.notifyConsumer = notifyConsumer;
    }

    public String getOriginalTranUUID() {
        return originalTranUUID;
    }

    public void setOriginalTranUUID(String originalTranUUID) {
        this.originalTranUUID = originalTranUUID;
    }

    public String getPrimaryAccountNumber() {
        return primaryAccountNumber;
    }

    public void setPrimaryAccountNumber(String primaryAccountNumber) {
        this.primaryAccountNumber = primaryAccountNumber;
    }

    public Number getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Number responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Returns the stored List reference, so adding to the returned list changes this instance's
     * contents.
     */
    public List<UserAccount> getUserAccounts() {
        return userAccounts;
    }

    /**
     * Keeps the given List by reference. A later change to that list by its owner shows up here.
     */
    public void setUserAccounts(List<UserAccount> userAccounts) {
        this.userAccounts = userAccounts;
    }

    /**
     * Fills 12 of the 17 fields, including responseStatus, responseCode and responseMessage.
     * userAccounts, applicationPassword, consumerOTP, istUserId and istCardName stay null.
     */
    public CardLinkMessage(String applicationId, String tranDateTime, String UUID, String consumerIdentifier,
                           String primaryAccountNumber, String originalTranUUID, String language, Map extraData, Boolean notifyConsumer, String responseStatus, Number responseCode, String responseMessage) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.primaryAccountNumber = primaryAccountNumber;
        this.originalTranUUID = originalTranUUID;
        this.language = language;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * Leaves all 17 fields null, including userAccounts and extraData.
     */
    public CardLinkMessage() {
    }

    /**
     * Fills 13 fields and leaves userAccounts and the three response fields null.
     * applicationPassword is second and consumerOTP sixth, and the neighbouring parameters are
     * mostly Strings, so a misordered call still compiles.
     */
    public CardLinkMessage(String applicationId, String applicationPassword, String tranDateTime, String UUID,String consumerIdentifier,
                           String consumerOTP, String primaryAccountNumber, String originalTranUUID,
                           String language, Map extraData, Boolean notifyConsumer,
                           String istUserId, String istCardName) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerOTP = consumerOTP;
        this.primaryAccountNumber = primaryAccountNumber;
        this.originalTranUUID = originalTranUUID;
        this.language = language;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.istUserId = istUserId;
        this.istCardName = istCardName;
    }
}
