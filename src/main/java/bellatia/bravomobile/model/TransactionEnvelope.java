/*
 * Carries an exchange with no amounts: who is asking (application, consumer and user identity plus
 * credentials) and the status code, message and status string that come back. The fields are
 * public, with getters and setters that only pass values through. The eight-argument constructor
 * with applicationPassword second fills the request side and leaves the three response fields
 * null. The other eight-argument constructor fills identity and response and leaves
 * applicationPassword, consumerPIN and istUserId null.
 */
package bellatia.bravomobile.model;

public class TransactionEnvelope {
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * Boolean, so it can be true, false, or null when it was never set; unboxing a null throws
     * NullPointerException.
     */
    public Boolean notifyConsumer;
    public String responseStatus;
    /**
     * Number lets either an integer or a decimal code be stored; readers pick intValue() or
     * doubleValue(), and equals between Double 0.0 and Integer 0 is false.
     */
    public Number responseCode;
    public String responseMessage;
    public String applicationPassword;
    public String consumerPIN;
    public String istUserId;

    /**
     * Getters return the stored value unchanged, null included.
     */
    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationPassword() {
        return applicationPassword;
    }

    public String getConsumerIdentifier() {
        return consumerIdentifier;
    }

    public String getConsumerPIN() {
        return consumerPIN;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public Boolean getNotifyConsumer() {
        return notifyConsumer;
    }

    public Number getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Setters store whatever is passed, with no checks on null or format.
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationPassword(String applicationPassword) {
        this.applicationPassword = applicationPassword;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        this.consumerIdentifier = consumerIdentifier;
    }

    public void setConsumerPIN(String consumerPIN) {
        this.consumerPIN = consumerPIN;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public void setNotifyConsumer(Boolean notifyConsumer) {
        this.notifyConsumer = notifyConsumer;
    }

    public void setResponseCode(Number responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Both full constructors take eight arguments and differ only in the types of the fifth
     * (String here, Boolean there) and seventh (Boolean here, Number there); a call passing a bare
     * null in both places matches both and will not compile unless one null is cast.
     */
    public TransactionEnvelope(String applicationId, String applicationPassword, String tranDateTime, String UUID,
                               String consumerIdentifier, String consumerPIN, Boolean notifyConsumer, String istUserId) {

        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerPIN = consumerPIN;
        this.notifyConsumer = notifyConsumer;
        this.istUserId = istUserId;

    }

    /**
     * Fills identity and response fields only; the credential fields and istUserId remain null.
     */
    public TransactionEnvelope(String applicationId, String tranDateTime, String UUID, String consumerIdentifier,
                               Boolean notifyConsumer, String responseStatus, Number responseCode, String responseMessage) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.notifyConsumer = notifyConsumer;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;

    }

    /**
     * Leaves every field null for step-by-step filling through setters or a reflection-based
     * mapper.
     */
    public TransactionEnvelope() {
    }
}
