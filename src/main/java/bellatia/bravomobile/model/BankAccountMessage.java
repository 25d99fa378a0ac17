/*
 * Holds the data of one bank-account exchange as 18 public fields, each also reachable through a
 * getter and setter pair, with no logic beyond storing and returning values. One constructor fills
 * the account details together with responseStatus, responseCode and responseMessage. The other
 * fills the same account details together with applicationPassword, consumerPIN and istUserId.
 * extraData is a raw Map, so its key and value types are not checked when it is read or written.
 */
package bellatia.bravomobile.model;

import java.util.Map;

public class BankAccountMessage {

    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * primaryAccountNumber and the four bank fields below are all Strings, so leading zeros or
     * spaces are kept exactly as given.
     */
    public String primaryAccountNumber;
    public String bankAccountNumber;
    public String bankAccountType;
    public String bankBranchId;
    public String bankId;
    public String language;
    public Boolean notifyConsumer;
    /**
     * A raw Map. Reading entries gives Object values that callers must cast, and a wrong cast
     * fails at run time with ClassCastException.
     */
    public Map extraData;
    public String responseStatus;
    /**
     * Any Number subtype fits here. Comparing an Integer 0 with a Long 0 through equals() gives
     * false, so comparing intValue() or longValue() gives a consistent result.
     */
    public Number responseCode;
    public String responseMessage;
    /**
     * Set only by the second constructor, together with consumerPIN and istUserId.
     */
    public String applicationPassword;
    public String consumerPIN;
    // IST Fields
    public String istUserId;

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

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(String bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public String getBankBranchId() {
        return bankBranchId;
    }

    public void setBankBranchId(String bankBranchId) {
        this.bankBranchId = bankBranchId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getConsumerIdentifier() {
        return consumerIdentifier;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        this.consumerIdentifier = consumerIdentifier;
    }

    public String getConsumerPIN() {
        return consumerPIN;
    }

    public void setConsumerPIN(String consumerPIN) {
        this.consumerPIN = consumerPIN;
    }

    /**
     * Returns the stored Map reference itself, so a change made by the caller is seen through this
     * instance and the reverse.
     */
    public Map getExtraData() {
        return extraData;
    }

    /**
     * Stores the caller's Map by reference, without copying it, and accepts null.
     */
    public void setExtraData(Map extraData) {
        this.extraData = extraData;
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
     * Fills 15 of the 18 fields and leaves applicationPassword, consumerPIN and istUserId null.
     * Five String parameters in a row, from primaryAccountNumber to bankId, mean that passing them
     * in the wrong order still compiles.
     */
    public BankAccountMessage(String applicationId, String tranDateTime, String UUID, String consumerIdentifier, String primaryAccountNumber, String bankAccountNumber, String bankAccountType, String bankBranchId, String bankId, String language, Boolean notifyConsumer, Map extraData, String responseStatus, Number responseCode, String responseMessage) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.primaryAccountNumber = primaryAccountNumber;
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountType = bankAccountType;
        this.bankBranchId = bankBranchId;
        this.bankId = bankId;
        this.language = language;
        this.notifyConsumer = notifyConsumer;
        this.extraData = extraData;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * Fills 15 fields and leaves responseStatus, responseCode and responseMessage null. Here
     * applicationPassword is second and consumerPIN comes after consumerIdentifier, which shifts
     * every later argument compared with the first constructor.
     */
    public BankAccountMessage(String applicationId, String applicationPassword, String tranDateTime, String UUID,
                              String consumerIdentifier, String consumerPIN, String primaryAccountNumber,
                              String bankAccountNumber, String bankAccountType, String bankBranchId, String bankId,
                              String language, Boolean notifyConsumer, Map extraData, String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerPIN = consumerPIN;
        this.primaryAccountNumber = primaryAccountNumber;
        this.bankAccountNumber = bankAccountNumber;
        this.bankAccountType = bankAccountType;
        this.bankBranchId = bankBranchId;
        this.bankId = bankId;
        this.language = language;
        this.notifyConsumer = notifyConsumer;
        this.extraData = extraData;
        this.istUserId = istUserId;
    }

    /**
     * Creates an instance with all fields null, including the extraData Map, so getExtraData()
     * returns null until a Map is set.
     */
    public BankAccountMessage() {
    }
}
