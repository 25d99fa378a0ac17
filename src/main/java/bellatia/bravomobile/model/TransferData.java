/*
 * Holds one transfer as public mutable fields with getters and setters, in the same
 * two-constructor shape as NamedTransactionData but without transactionName and with a totalAmount
 * field. Here transactionAmount is a primitive double, so it defaults to 0.0 rather than null. The
 * constructors take a double, getTransactionAmount boxes the value into a Double, and
 * setTransactionAmount has overloads for both Double and double. One constructor takes
 * applicationPassword, consumerPIN, UUIDB, consumerPINB and the ist fields; the other takes the
 * response and result fields, and fields a constructor does not receive stay null.
 */
package bellatia.bravomobile.model;

public class TransferData {
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * As a primitive, this field cannot hold null. An object from the no-argument constructor
     * reports 0.0, which cannot be told apart from a real zero amount.
     */
    public double transactionAmount;
    public String destinationIdentifier;
    public String extraData;
    public Boolean notifyConsumer;
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String responseStatus;
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    /**
     * Only the second constructor or setTotalAmount sets this; otherwise it is null.
     */
    public Double totalAmount;
    public String transactionId;
    public Double newBalance;

    /**
     * Only the first constructor fills these six fields; the second leaves them null.
     */
    public String applicationPassword;
    public String consumerPIN;
    public String UUIDB;
    public String consumerPINB;
    public String istDeviceId;
    public String istUserId;

    /**
     * Stores its 17 arguments and leaves responseStatus, responseCode, responseMessage, fee,
     * totalAmount, transactionId and newBalance null. If the caller passes a Double for
     * transactionAmount, it is unboxed, so a null there throws NullPointerException before the
     * body runs.
     */
    public TransferData(String applicationId, String applicationPassword,
                        String tranDateTime, String UUID,
                        String consumerIdentifier, double transactionAmount,
                        String consumerPIN,
                        String destinationIdentifier, String extraData, Boolean notifyConsumer,
                        Double tranFeeAmount, String feeSource, Double cspShare,
                        String UUIDB,
                        String consumerPINB,
                        String istDeviceId, String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.consumerPIN = consumerPIN;
        this.destinationIdentifier = destinationIdentifier;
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
     * istDeviceId and istUserId null. transactionAmount is unboxed here too if a Double is passed.
     */
    public TransferData(String applicationId, String tranDateTime, String UUID,
                        String consumerIdentifier, double transactionAmount,
                        String destinationIdentifier, String extraData,
                        Boolean notifyConsumer, Double tranFeeAmount,
                        String feeSource,
                        Double cspShare, String responseStatus, Number responseCode,
                        String responseMessage, Double fee, Double totalAmount, String transactionId,
                        Double newBalance) {

        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.destinationIdentifier = destinationIdentifier;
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
     * Leaves every reference field null and transactionAmount at 0.0.
     */
    public TransferData() {
    }

    /**
     * Getters return stored values without defaults, so unset reference fields read as null.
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
     * Returns the Number as stored. Compare codes through a conversion such as intValue(), not
     * equals across subtypes.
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

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public Double getTranFeeAmount() {
        return tranFeeAmount;
    }

    /**
     * Boxes the primitive field, so this never returns null; with the no-argument constructor it
     * returns 0.0.
     */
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
     * Setters assign without checks, so any value, null included for reference fields, is stored
     * as given.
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

    public void setResponseCode(Number responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Sets totalAmount independently; nothing recomputes it from transactionAmount or fee.
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public void setTranFeeAmount(Double tranFeeAmount) {
        this.tranFeeAmount = tranFeeAmount;
    }

    /**
     * Takes a Double and unboxes it into the primitive field, so passing null throws
     * NullPointerException. A primitive argument does not come here, because the compiler picks
     * the double overload below.
     */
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
     * Overload for a primitive double. A double literal or variable resolves here by exact match,
     * while a Double argument goes to the wrapper version above; both store the same value.
     */
    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
