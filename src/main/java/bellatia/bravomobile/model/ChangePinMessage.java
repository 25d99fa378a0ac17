/*
 * Holds the data of one PIN-change exchange as 14 public fields with getters and setters, and
 * contains no logic. One constructor fills the shared fields together with responseStatus,
 * responseCode and responseMessage. The other fills the shared fields together with
 * applicationPassword, oldPIN, newPIN and istUserId. The isConsumer field is exposed through two
 * accessor pairs that both work on it.
 */
package bellatia.bravomobile.model;

public class ChangePinMessage {

    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * A boxed Boolean that may be null. Both getConsumer and getIsConsumer return this one value.
     */
    public Boolean isConsumer;
    /**
     * A String here, unlike the Map used for extraData in the bank-account and card-link messages.
     */
    public String extraData;
    public Boolean notifyConsumer;
    public String responseStatus;
    public Number responseCode;
    public String responseMessage;
    public String applicationPassword;
    /**
     * oldPIN and newPIN are set only by the second constructor and stay null after the first.
     */
    public String oldPIN;
    public String newPIN;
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

    /**
     * Works on the same field as getIsConsumer and setIsConsumer, so either pair sees changes made
     * through the other.
     */
    public Boolean getConsumer() {
        return isConsumer;
    }

    public void setConsumer(Boolean consumer) {
        isConsumer = consumer;
    }

    public String getConsumerIdentifier() {
        return consumerIdentifier;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        this.consumerIdentifier = consumerIdentifier;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public Boolean getIsConsumer() {
        return isConsumer;
    }

    public void setIsConsumer(Boolean isConsumer) {
        this.isConsumer = isConsumer;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public String getNewPIN() {
        return newPIN;
    }

    public void setNewPIN(String newPIN) {
        this.newPIN = newPIN;
    }

    public Boolean getNotifyConsumer() {
        return notifyConsumer;
    }

    public void setNotifyConsumer(Boolean notifyConsumer) {
        this.notifyConsumer = notifyConsumer;
    }

    public String getOldPIN() {
        return oldPIN;
    }

    public void setOldPIN(String oldPIN) {
        this.oldPIN = oldPIN;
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
     * Fills 10 of the 14 fields and leaves applicationPassword, oldPIN, newPIN and istUserId null.
     */
    public ChangePinMessage(String applicationId, String tranDateTime, String UUID, String consumerIdentifier,
                            Boolean isConsumer, String extraData, Boolean notifyConsumer, String responseStatus,
                            Number responseCode, String responseMessage) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.isConsumer = isConsumer;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * Fills 11 fields and leaves responseStatus, responseCode and responseMessage null. oldPIN and
     * newPIN are neighbouring String parameters, so passing them in reverse compiles and stores
     * each value in the other field.
     */
    public ChangePinMessage(String applicationId, String applicationPassword, String tranDateTime, String UUID,
                            String consumerIdentifier, String oldPIN, String newPIN, Boolean isConsumer,
                            String extraData, Boolean notifyConsumer, String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.oldPIN = oldPIN;
        this.newPIN = newPIN;
        this.isConsumer = isConsumer;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.istUserId = istUserId;
    }

    /**
     * Leaves all 14 fields null until setters or direct assignment fill them.
     */
    public ChangePinMessage() {
    }
}
