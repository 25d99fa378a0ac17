/*
 * Holds one fee-bearing transaction as public fields with getters and setters that only read or
 * assign, with no checks and no derived values. The same type carries both the outgoing request
 * (credentials, PINs, device and user ids, amounts) and the reply (status, code, message, fees,
 * transaction id, balance). Each of the two full constructors fills only one of those halves and
 * leaves the other null. Because every field is public, a direct write and a setter change the
 * same state.
 */
package bellatia.bravomobile.model;

public class ExternalFeeTransaction {
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * Boxed Double, so null means the amount was never supplied; unboxing it to a primitive double
     * while it is null throws NullPointerException.
     */
    public Double transactionAmount;
    public String extraData;
    /**
     * Boolean rather than boolean, so it has three states: true, false, or null when nothing set
     * it.
     */
    public Boolean notifyConsumer;
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String responseStatus;
    /**
     * Declared as Number, so it may hold an Integer, a Long or a Double, and readers must pick
     * intValue() or doubleValue() themselves; equals across types fails, e.g. a stored Double 0.0
     * is not equal to Integer 0.
     */
    public Number responseCode;
    public String responseMessage;
    /**
     * fee and externalFee are separate values; nothing in this class adds them or checks one
     * against transactionAmount, so any total is left to callers.
     */
    public Double fee;
    public Double externalFee;
    public String transactionId;
    public Double newBalance;
    /**
     * Only the request-side constructor or its setter fills this; the reply-side constructor
     * leaves it null.
     */
    public String applicationPassword;
    public String consumerPIN;
    /**
     * UUIDB and consumerPINB are filled next to UUID and consumerPIN by the request constructor,
     * but they are independent fields and nothing keeps each pair in step.
     */
    public String UUIDB;
    public String consumerPINB;
    public String istDeviceId;
    public String istUserId;

    /**
     * Getters hand back the stored reference as is, so any boxed value read here may be null.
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

    public String getConsumerPINB() {
        return consumerPINB;
    }

    public Double getCspShare() {
        return cspShare;
    }

    public Double getExternalFee() {
        return externalFee;
    }

    public String getExtraData() {
        return extraData;
    }

    public Double getFee() {
        return fee;
    }

    public String getFeeSource() {
        return feeSource;
    }

    public String getIstDeviceId() {
        return istDeviceId;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public Double getNewBalance() {
        return newBalance;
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

    public Double getTranFeeAmount() {
        return tranFeeAmount;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUUIDB() {
        return UUIDB;
    }

    /**
     * Setters assign straight through: null, zero, negative or repeated values are stored exactly
     * as passed.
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

    public void setConsumerPINB(String consumerPINB) {
        this.consumerPINB = consumerPINB;
    }

    public void setCspShare(Double cspShare) {
        this.cspShare = cspShare;
    }

    public void setExternalFee(Double externalFee) {
        this.externalFee = externalFee;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public void setFeeSource(String feeSource) {
        this.feeSource = feeSource;
    }

    public void setIstDeviceId(String istDeviceId) {
        this.istDeviceId = istDeviceId;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public void setNewBalance(Double newBalance) {
        this.newBalance = newBalance;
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

    public void setTranFeeAmount(Double tranFeeAmount) {
        this.tranFeeAmount = tranFeeAmount;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setUUIDB(String UUIDB) {
        this.UUIDB = UUIDB;
    }

    /**
     * Builds the request side from sixteen arguments and leaves the seven reply fields
     * (responseStatus, responseCode, responseMessage, fee, externalFee, transactionId, newBalance)
     * null.
     */
    public ExternalFeeTransaction(String applicationId, String applicationPassword, String tranDateTime, String UUID,
                              String consumerIdentifier, String consumerPIN, Double transactionAmount,
                              String extraData, Boolean notifyConsumer, Double tranFeeAmount,
                              String feeSource, Double cspShare, String UUIDB, String consumerPINB, String istDeviceId,
                              String istUserId) {

        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerPIN = consumerPIN;
        this.transactionAmount = transactionAmount;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.cspShare = cspShare;
        this.UUIDB = UUIDB;
        this.consumerPINB = consumerPINB;
        this.istDeviceId = istDeviceId;
        this.istUserId = istUserId;
    }

    /**
     * Builds the reply side from seventeen arguments with no password, PINs, UUIDB, device or user
     * id, so those six fields stay null; the argument order differs from the request constructor,
     * so positional calls must follow this list.
     */
    public ExternalFeeTransaction(String applicationId, String tranDateTime, String UUID, String consumerIdentifier,
                                  Double transactionAmount, String extraData, Boolean notifyConsumer,
                                  Double tranFeeAmount, String feeSource, Double cspShare, String responseStatus,
                                  Number responseCode, String responseMessage, Double fee, Double externalFee,
                                  String transactionId, Double newBalance) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.cspShare = cspShare;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.fee = fee;
        this.externalFee = externalFee;
        this.transactionId = transactionId;
        this.newBalance = newBalance;
    }

    /**
     * Leaves every field null so an instance can be filled step by step through setters or by a
     * reflection-based mapper.
     */
    public ExternalFeeTransaction() {
    }
}
