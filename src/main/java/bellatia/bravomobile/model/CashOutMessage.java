/*
 * Holds one cash-out transaction's values as public fields with matching getters and setters, and
 * no logic or checks. The request-side constructor fills the consumer's credentials and device
 * identifiers, the result-side constructor fills the outcome, and the no-argument one leaves
 * everything for later assignment. Nothing is validated or derived, so whatever is stored, null
 * included, comes back unchanged from the getter.
 */
package bellatia.bravomobile.model;

/**
 * Carries one transaction in either direction. The fields are public and also have setters, so
 * both paths can change them.
 */
public class CashOutMessage {

    /**
     * Set by every constructor except the empty one; no field is checked for null or format
     * anywhere in this class.
     */
    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * Amounts and flags use boxed types, so an unset value is null and stays distinct from 0 or
     * false. Unboxing one that is still null throws NullPointerException.
     */
    public Double transactionAmount;
    public Boolean cashOutALL;
    public String extraData;
    public Boolean notifyConsumer;
    /**
     * Stored alongside fee with no link between them: setting one never changes the other.
     */
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String responseStatus;
    /**
     * A Number here, unlike the String response codes in the IPIN classes. Read it through
     * intValue() or doubleValue() rather than casting to one boxed type.
     */
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    /**
     * Not computed from the other amounts; an amount of 100.0 with fee 2.0 leaves totalAmount null
     * unless it is set to 102.0 explicitly.
     */
    public Double totalAmount;
    public String transactionId;
    public String tan;
    /**
     * Filled only through the result-side constructor, setNewBalance or direct assignment.
     */
    public Double newBalance;
    /**
     * Kept as a plain String in a public field, so any code holding the object can read or
     * overwrite it.
     */
    public String applicationPassword;
    public String consumerPIN;
    public String UUIDB;
    public String consumerPINB;
    /**
     * Like istUserId below, only the request-side constructor or a setter fills this.
     */
    public String istDeviceId;
    public String istUserId;

    /**
     * Request-side constructor. It sets applicationPassword, consumerPIN, UUIDB, consumerPINB,
     * istDeviceId and istUserId, and leaves every result field null: responseStatus, responseCode,
     * responseMessage, fee, totalAmount, transactionId, tan and newBalance.
     */
    public CashOutMessage(String applicationId, String applicationPassword, String tranDateTime, String UUID, String consumerIdentifier, Double transactionAmount, String consumerPIN, Boolean cashOutALL, String extraData, Boolean notifyConsumer, Double tranFeeAmount, String feeSource, Double cspShare, String UUIDB, String consumerPINB, String istDeviceId, String istUserId) {
        // Plain reference assignments in parameter order; each argument is stored as given,
        // including null.
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.consumerPIN = consumerPIN;
        this.cashOutALL = cashOutALL;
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
     * Result-side constructor. It sets the outcome fields and leaves applicationPassword,
     * consumerPIN, UUIDB, consumerPINB, istDeviceId and istUserId null. The parameters shared with
     * the first constructor come in a different order, and many of them have the same type, so a
     * swapped argument still compiles. Check positions when calling either constructor.
     */
    public CashOutMessage(String applicationId, String tranDateTime, String UUID, String consumerIdentifier,  Double transactionAmount, Boolean cashOutALL, String extraData,  Boolean notifyConsumer, Double tranFeeAmount, String feeSource, Double cspShare, String responseStatus, Number responseCode, String responseMessage, Double fee, Double totalAmount, String transactionId, String tan, Double newBalance) {
                // Mirrors the request-side assignments for the shared fields, then adds the eight
                // result fields.
                this.applicationId = applicationId;
                this.tranDateTime = tranDateTime;
                this.UUID = UUID;
                this.consumerIdentifier = consumerIdentifier;
                this.transactionAmount = transactionAmount;
                this.cashOutALL = cashOutALL;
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
                this.tan = tan;
                this.newBalance = newBalance;
            }

    /**
     * Leaves every field null, for filling through setters or the public fields.
     */
    public CashOutMessage() {}

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationPassword() {
        return applicationPassword;
    }

    /**
     * Null on an object built with the empty constructor, so a test such as if
     * (msg.getCashOutALL()) throws there.
     */
    public Boolean getCashOutALL() {
        return cashOutALL;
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
     * Equality depends on the boxed type: Integer 0 does not equal Double 0.0, so compare codes
     * through intValue() rather than equals().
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

    public String getTan() {
        return tan;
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

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationPassword(String applicationPassword) {
        this.applicationPassword = applicationPassword;
    }

    public void setCashOutALL(Boolean cashOutALL) {
        this.cashOutALL = cashOutALL;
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
     * Accepts any Number subtype, so the stored type is whatever the caller passes.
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

    public void setTan(String tan) {
        this.tan = tan;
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

    /**
     * No range check: a negative or zero amount is stored as is.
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
}
