/*
 * Holds one transaction request and its result as public fields with getters and setters that only
 * read or assign. Next to ExternalFeeTransaction it adds expDate and ipin and has totalAmount
 * where that class has externalFee. The first full constructor fills the request inputs,
 * credentials and device data included. The second fills the result fields and, unlike
 * ExternalFeeTransaction's reply constructor, leaves applicationId unset as well.
 */
package bellatia.bravomobile.model;

public class TransactionDetails {
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * Boxed Double, so null stands for an amount never given; unboxing it to a primitive while
     * null throws NullPointerException.
     */
    public Double transactionAmount;
    /**
     * Stored as free text; no format or range check is applied here.
     */
    public String expDate;
    public String extraData;
    /**
     * Boolean allows true, false, or null when it was never set.
     */
    public Boolean notifyConsumer;
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String responseStatus;
    /**
     * Typed as Number, so it may hold an Integer or a Double; callers must choose intValue() or
     * doubleValue(), and equals between, say, Double 0.0 and Integer 0 is false.
     */
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    /**
     * Stored as given and never computed here, so nothing checks that it equals transactionAmount
     * plus fee; 100.0 and 2.5 can sit beside any total.
     */
    public Double totalAmount;
    public String transactionId;
    public Double newBalance;
    public String applicationPassword;
    public String consumerPIN;
    /**
     * Set only by the request constructor or setIpin; the result constructor leaves it null.
     */
    public String ipin;
    /**
     * UUIDB and consumerPINB are filled together with UUID and consumerPIN by the request
     * constructor, but nothing keeps these pairs consistent afterwards.
     */
    public String UUIDB;
    public String consumerPINB;
    public String istDeviceId;
    public String istUserId;

    /**
     * Getters return the stored reference unchanged, so any boxed field read here may be null.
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

    public String getExpDate() {
        return expDate;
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

    public String getIpin() {
        return ipin;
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

    public Double getTotalAmount() {
        return totalAmount;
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
     * Setters assign straight through; null, zero, negative and repeated values are all stored
     * exactly as passed.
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

    public void setExpDate(String expDate) {
        this.expDate = expDate;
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

    public void setIpin(String ipin) {
        this.ipin = ipin;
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

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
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
     * Builds the request side from eighteen arguments and leaves the seven result fields
     * (responseStatus, responseCode, responseMessage, fee, totalAmount, transactionId, newBalance)
     * null.
     */
    public TransactionDetails(String applicationId, String applicationPassword, String tranDateTime, String UUID,
                              String consumerIdentifier, String consumerPIN, String ipin, Double transactionAmount,
                              String expDate, String extraData, Boolean notifyConsumer, Double tranFeeAmount,
                              String feeSource, Double cspShare, String UUIDB, String consumerPINB, String istDeviceId,
                              String istUserId) {

        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerPIN = consumerPIN;
        this.ipin = ipin;
        this.transactionAmount = transactionAmount;
        this.expDate = expDate;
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
     * Builds the result side from seventeen arguments that start with tranDateTime; applicationId,
     * applicationPassword, consumerPIN, ipin, UUIDB, consumerPINB, istDeviceId and istUserId all
     * stay null, so applicationId must be set separately when it is needed.
     */
    public TransactionDetails(String tranDateTime, String UUID, String consumerIdentifier, Double transactionAmount,
                              String expDate, String extraData, Boolean notifyConsumer, Double tranFeeAmount,
                              String feeSource, Double cspShare, String responseStatus, Number responseCode,
                              String responseMessage, Double fee, Double totalAmount, String transactionId,
                              Double newBalance) {
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.expDate = expDate;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.cspShare = cspShare;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.fee = fee;
        this.totalAmount = totalAmount;
        this.transactionId = transactionId;
        this.newBalance = newBalance;
    }

    /**
     * Leaves all fields null so the object can be filled through setters or by a reflection-based
     * mapper.
     */
    public TransactionDetails() {
    }
}
