/*
 * Holds one named transaction as public mutable fields with getters and setters, and with no logic
 * beyond storing and returning values. Unlike TransferData it carries a transactionName; unlike
 * BillPaymentData it has no payee, bill, card, externalFee or totalAmount fields. One constructor
 * takes applicationPassword, consumerPIN, UUIDB, consumerPINB and the ist fields; the other takes
 * responseStatus, responseCode, responseMessage, fee, transactionId and newBalance. Both take
 * transactionAmount as a Double, and whatever a constructor does not receive stays null.
 */
package bellatia.bravomobile.model;

public class NamedTransactionData {
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * Because this is a Double wrapper, it is null on an object from the no-argument constructor,
     * and unboxing it in that state throws NullPointerException.
     */
    public Double transactionAmount;
    public String destinationIdentifier;
    public String transactionName;
    public String extraData;
    /**
     * Likewise a Boolean wrapper that can be null, so unboxing an unset value throws.
     */
    public Boolean notifyConsumer;
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String responseStatus;
    /**
     * Typed as Number, so the stored subtype varies. Compare codes by converting both sides, for
     * example with intValue(), rather than with equals.
     */
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    public String transactionId;
    public Double newBalance;
    /**
     * Only the first constructor fills these six fields. The second leaves them null, so an object
     * built from result data has no password or PIN values unless setters add them.
     */
    public String applicationPassword;
    public String consumerPIN;
    public String UUIDB;
    public String consumerPINB;
    public String istDeviceId;
    public String istUserId;

    /**
     * Stores its 18 arguments and leaves responseStatus, responseCode, responseMessage, fee,
     * transactionId and newBalance null. Both constructors take 18 arguments, and the compiler
     * tells them apart by parameter types: the fifth argument is a String here and a Double in the
     * other. A call passing null at every position where the types differ is therefore ambiguous
     * and needs casts to compile.
     */
    public NamedTransactionData(String applicationId, String applicationPassword,
                                String tranDateTime, String UUID, String consumerIdentifier,
                                Double transactionAmount, String consumerPIN,
                                String destinationIdentifier, String transactionName, String extraData,
                                Boolean notifyConsumer, Double tranFeeAmount, String feeSource, Double cspShare,
                                String UUIDB, String consumerPINB,
                                String istDeviceId, String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.consumerPIN = consumerPIN;
        this.destinationIdentifier = destinationIdentifier;
        this.transactionName = transactionName;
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
     * Stores its 18 arguments and leaves applicationPassword, consumerPIN, UUIDB, consumerPINB,
     * istDeviceId and istUserId null.
     */
    public NamedTransactionData(String applicationId, String tranDateTime,
                                String UUID, String consumerIdentifier,
                                Double transactionAmount, String destinationIdentifier,
                                String transactionName, String extraData,
                                Boolean notifyConsumer, Double tranFeeAmount,
                                String feeSource, Double cspShare,
                                String responseStatus, Number responseCode,
                                String responseMessage, Double fee,
                                String transactionId, Double newBalance) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.destinationIdentifier = destinationIdentifier;
        this.transactionName = transactionName;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.cspShare = cspShare;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.fee = fee;
        this.transactionId = transactionId;
        this.newBalance = newBalance;
    }

    /**
     * Leaves every field null, so each value must come from a setter or a direct field write.
     */
    public NamedTransactionData() {
    }

    /**
     * Getters return the stored value with no defaults, so a field the chosen constructor did not
     * set reads as null.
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

    public String getDestinationIdentifier() {
        return destinationIdentifier;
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

    /**
     * Returns the Number as stored; its subtype is whatever the setter or constructor received.
     */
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

    /**
     * Returns the Double as stored, which can be null here, unlike TransferData, whose primitive
     * field never is.
     */
    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUUIDB() {
        return UUIDB;
    }

    /**
     * Setters assign without any check, so null or malformed values are stored as given and only
     * surface when a reader uses them.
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

    public void setDestinationIdentifier(String destinationIdentifier) {
        this.destinationIdentifier = destinationIdentifier;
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

    /**
     * Accepts any Number subtype, which later comparisons must account for.
     */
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

    /**
     * This is the only setTransactionAmount here and it takes a Double, so a primitive double
     * argument is boxed and null is accepted.
     */
    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Changes only UUIDB; UUID is a separate field with its own setter.
     */
    public void setUUIDB(String UUIDB) {
        this.UUIDB = UUIDB;
    }
}
