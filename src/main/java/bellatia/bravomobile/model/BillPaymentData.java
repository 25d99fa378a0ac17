/*
 * Holds the data of one bill payment as public mutable fields with matching getters and setters;
 * nothing here validates, converts or derives a value. The two populating constructors fill
 * different subsets of fields. The one that takes applicationPassword also stores consumerPIN, the
 * Double transactionAmount, UUIDB, consumerPINB and the ist fields. The other stores amount as a
 * String, plus responseStatus, responseCode, responseMessage, fee, externalFee, totalAmount,
 * transactionId and newBalance. Any field a constructor does not receive stays null until its
 * setter or a direct field write assigns it.
 */
package bellatia.bravomobile.model;

public class BillPaymentData {
    /**
     * No constructor takes these five card and token fields. They are null until the matching
     * setter runs or the public field is written directly.
     */
    public String cardExpDate;
    public String cardNo;
    public String paymentToken;
    /**
     * This is a String, not a Boolean, so whatever text the caller stores is kept as is; nothing
     * in this class parses it.
     */
    public String updateDefaultCard;
    public String zainThroughConsumer;


    /**
     * The fields from here on are the ones the constructors fill. Because they are public, callers
     * can bypass the getters and setters, and no accessor can intercept or check a write.
     */
    public String applicationId;
    public String applicationPassword;
    public String serviceName;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * transactionAmount and amount are separate fields. The first constructor sets only
     * transactionAmount and the second only amount, and nothing here converts one into the other,
     * so a reader must use the field that matches how the object was built.
     */
    public Double transactionAmount;
    public String consumerPIN;
    public String payeeId;
    public String customerPayeeId;
    public String billId;
    public String paymentExtraInfo;
    public String billDueDate;
    public String postedDate;
    public String transactionName;
    public String extraData;
    /**
     * notifyConsumer is a Boolean wrapper, so it is null when never set, and unboxing it into a
     * boolean in that state throws NullPointerException.
     */
    public Boolean notifyConsumer;
    public Double tranFeeAmount;
    public String feeSource;
    public Double cspShare;
    public String UUIDB;
    public String consumerPINB;
    public String istDeviceId;
    public String istUserId;
    /**
     * amount is kept as text, unlike the Double transactionAmount, so arithmetic on it needs
     * parsing by the caller, which must also handle null and non-numeric text.
     */
    public String amount;
    public String responseStatus;
    /**
     * Because responseCode is typed as Number, it may hold an Integer, a Long, a Double or another
     * subtype, depending on who set it. Compare codes by converting both sides, for example with
     * intValue(), since an Integer 200 is not equals to a Long 200.
     */
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    public Double externalFee;
    public Double totalAmount;
    public String transactionId;
    public Double newBalance;

    /**
     * Stores its 24 arguments as given and leaves amount, the card and token fields, and every
     * field from responseStatus to newBalance null. Nothing checks the arguments, so swapping two
     * neighbouring String parameters still compiles and silently lands the values in the wrong
     * fields.
     */
    public BillPaymentData(String applicationId, String applicationPassword,
                           String serviceName, String tranDateTime, String UUID,
                           String consumerIdentifier, Double transactionAmount,
                           String consumerPIN,
                           String payeeId, String customerPayeeId, String billId,
                           String paymentExtraInfo, String billDueDate, String postedDate,
                           String transactionName,
                           String extraData, Boolean notifyConsumer,
                           Double tranFeeAmount, String feeSource, Double cspShare,
                           String UUIDB,
                           String consumerPINB,
                           String istDeviceId, String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.serviceName = serviceName;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.transactionAmount = transactionAmount;
        this.consumerPIN = consumerPIN;
        this.payeeId = payeeId;
        this.customerPayeeId = customerPayeeId;
        this.billId = billId;
        this.paymentExtraInfo = paymentExtraInfo;
        this.billDueDate = billDueDate;
        this.postedDate = postedDate;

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
     * Stores its 26 arguments and takes amount as a String in place of transactionAmount. It
     * receives no applicationPassword, consumerPIN, UUIDB, consumerPINB, istDeviceId or istUserId,
     * so those stay null, along with transactionAmount and the card and token fields.
     */
    public BillPaymentData(String applicationId,
                           String serviceName, String tranDateTime, String UUID,
                           String consumerIdentifier, String amount,
                           String payeeId, String customerPayeeId, String billId,
                           String paymentExtraInfo, String billDueDate, String postedDate,
                           String transactionName,
                           String extraData, Boolean notifyConsumer,
                           Double tranFeeAmount, String feeSource, Double cspShare,
                           String responseStatus, Number responseCode,
                           String responseMessage, Double fee, Double externalFee,
                           Double totalAmount, String transactionId,
                           Double newBalance) {
        this.applicationId = applicationId;
        this.serviceName = serviceName;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.amount = amount;
        this.payeeId = payeeId;
        this.customerPayeeId = customerPayeeId;
        this.billId = billId;
        this.paymentExtraInfo = paymentExtraInfo;
        this.billDueDate = billDueDate;
        this.postedDate = postedDate;
        this.transactionName = transactionName;

        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.cspShare = cspShare;
        // Only this constructor sets these result fields. An object built with the other
        // constructor carries them only after the matching setters run.
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.fee = fee;
        this.externalFee = externalFee;
        this.totalAmount = totalAmount;
        this.transactionId = transactionId;
        this.newBalance = newBalance;
    }

    /**
     * Leaves every field null, including the Double and Boolean wrappers, so each getter returns
     * null until a setter or direct write supplies a value.
     */
    public BillPaymentData() {
    }

    /**
     * Getters return the stored reference as is, with no defaulting, so a field never assigned
     * reads as null. getAmount returns the String amount and never falls back to
     * transactionAmount.
     */
    public String getAmount() {
        return amount;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationPassword() {
        return applicationPassword;
    }

    public String getBillDueDate() {
        return billDueDate;
    }

    public String getBillId() {
        return billId;
    }

    /**
     * For an object from either populating constructor, this and getCardNo return null unless
     * their setters were called afterwards.
     */
    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardNo() {
        return cardNo;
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

    public String getCustomerPayeeId() {
        return customerPayeeId;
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

    public String getPayeeId() {
        return payeeId;
    }

    public String getPaymentExtraInfo() {
        return paymentExtraInfo;
    }

    /**
     * Returns null unless setPaymentToken or a direct write assigned the token, because no
     * constructor takes it.
     */
    public String getPaymentToken() {
        return paymentToken;
    }

    public String getPostedDate() {
        return postedDate;
    }

    /**
     * Returns the Number exactly as stored, so its concrete subtype depends on what the setter or
     * constructor received.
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

    public String getServiceName() {
        return serviceName;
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
     * On an object built with the second constructor this returns null. Assigning the result to a
     * primitive double then throws NullPointerException on unboxing.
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

    public String getUpdateDefaultCard() {
        return updateDefaultCard;
    }

    public String getZainThroughConsumer() {
        return zainThroughConsumer;
    }

    /**
     * Setters store the argument with no parsing, trimming or null check. setAmount(null)
     * therefore clears amount, and transactionAmount is left untouched.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Like the other setters, this replaces the field outright; the previous value is simply
     * overwritten.
     */
    public void setApplicationPassword(String applicationPassword) {
        this.applicationPassword = applicationPassword;
    }

    public void setBillDueDate(String billDueDate) {
        this.billDueDate = billDueDate;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public void setCustomerPayeeId(String customerPayeeId) {
        this.customerPayeeId = customerPayeeId;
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

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public void setPaymentExtraInfo(String paymentExtraInfo) {
        this.paymentExtraInfo = paymentExtraInfo;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    /**
     * Accepts any Number subtype; see the responseCode field for how to compare values.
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

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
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
     * Changes only the Double field. The String amount keeps its old value, so code reading
     * getAmount sees no update.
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

    public void setUUIDB(String UUIDB) {
        this.UUIDB = UUIDB;
    }

    public void setUpdateDefaultCard(String updateDefaultCard) {
        this.updateDefaultCard = updateDefaultCard;
    }

    /**
     * As with the other card and token setters, this and a direct field write are the only ways to
     * give the field a value, since no constructor takes it.
     */
    public void setZainThroughConsumer(String zainThroughConsumer) {
        this.zainThroughConsumer = zainThroughConsumer;
    }
}
