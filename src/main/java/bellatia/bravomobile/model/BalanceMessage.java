/*
 * Holds the data of one balance exchange as 22 public fields, and each field can also be read and
 * written through a getter and setter pair. The class has no logic: values are only stored and
 * handed back. The two filling constructors set different subsets of fields, one for the reply
 * side (status, code, message, fee, balances, transaction id) and one for the request side
 * (password, PIN, istUserId). Any field a constructor skips stays null until a setter or direct
 * assignment fills it.
 */
package bellatia.bravomobile.model;

public class BalanceMessage {

    public String applicationId;
    public String tranDateTime;
    public String UUID;
    public String consumerIdentifier;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and unboxing a null value into
     * a boolean throws NullPointerException. Two accessor pairs, getConsumer/setConsumer and
     * getIsConsumer/setIsConsumer, both work on this one field.
     */
    public Boolean isConsumer;
    public String extraData;
    public Boolean notifyConsumer;
    /**
     * The Double amounts here and below start as null rather than 0.0. Arithmetic on a field that
     * was never set unboxes null and throws NullPointerException.
     */
    public Double tranFeeAmount;
    public String feeSource;
    public Double feeShare;
    public String responseStatus;
    /**
     * Declared as Number, so any numeric subtype fits, such as Integer 0 or Long 200. A Double 1.9
     * stored here reads back as 1 through intValue(), because that call truncates.
     */
    public Number responseCode;
    public String responseMessage;
    public Double fee;
    public Double availableBalance;
    public Double reservedBalance;
    public String transactionId;
    /**
     * Only the second constructor sets this field and consumerPIN; the first leaves both null.
     */
    public String applicationPassword;
    public String consumerPIN;
    //    IST Specific Data
    public String istUserId;
    /**
     * No constructor sets istPAN or istExpDate, so they are filled only by their setters or by
     * direct assignment.
     */
    public String istPAN;
    public String istExpDate;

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

    public Double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Double availableBalance) {
        this.availableBalance = availableBalance;
    }

    /**
     * Reads the same field as getIsConsumer, so setConsumer(true) followed by getIsConsumer()
     * returns true.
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

    public String getConsumerPIN() {
        return consumerPIN;
    }

    public void setConsumerPIN(String consumerPIN) {
        this.consumerPIN = consumerPIN;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Double getFeeShare() {
        return feeShare;
    }

    public void setFeeShare(Double feeShare) {
        this.feeShare = feeShare;
    }

    public String getFeeSource() {
        return feeSource;
    }

    public void setFeeSource(String feeSource) {
        this.feeSource = feeSource;
    }

    public Boolean getIsConsumer() {
        return isConsumer;
    }

    public void setIsConsumer(Boolean isConsumer) {
        this.isConsumer = isConsumer;
    }

    public String getIstExpDate() {
        return istExpDate;
    }

    public void setIstExpDate(String istExpDate) {
        this.istExpDate = istExpDate;
    }

    public String getIstPAN() {
        return istPAN;
    }

    public void setIstPAN(String istPAN) {
        this.istPAN = istPAN;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public Boolean getNotifyConsumer() {
        return notifyConsumer;
    }

    public void setNotifyConsumer(Boolean notifyConsumer) {
        this.notifyConsumer = notifyConsumer;
    }

    public Double getReservedBalance() {
        return reservedBalance;
    }

    public void setReservedBalance(Double reservedBalance) {
        this.reservedBalance = reservedBalance;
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

    public Double getTranFeeAmount() {
        return tranFeeAmount;
    }

    public void setTranFeeAmount(Double tranFeeAmount) {
        this.tranFeeAmount = tranFeeAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Fills 17 of the 22 fields, including every response and balance field. applicationPassword,
     * consumerPIN, istUserId, istPAN and istExpDate stay null.
     */
    public BalanceMessage(String applicationId, String tranDateTime, String UUID, String consumerIdentifier, Boolean isConsumer, String extraData, Boolean notifyConsumer, Double tranFeeAmount, String feeSource, Double feeShare, String responseStatus, Number responseCode, String responseMessage, Double fee, Double availableBalance, Double reservedBalance, String transactionId) {
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.isConsumer = isConsumer;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.feeShare = feeShare;
        this.responseStatus = responseStatus;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.fee = fee;
        this.availableBalance = availableBalance;
        this.reservedBalance = reservedBalance;
        this.transactionId = transactionId;
    }

    /**
     * Fills 13 fields and leaves the response fields, fee, both balances, transactionId, istPAN
     * and istExpDate null. Its argument order differs from the other constructor:
     * applicationPassword comes second and consumerPIN sixth. Because most neighbouring parameters
     * are Strings, swapped arguments still compile.
     */
    public BalanceMessage(String applicationId, String applicationPassword, String tranDateTime, String UUID, String consumerIdentifier,
                          String consumerPIN, Boolean isConsumer, String extraData,
                          Boolean notifyConsumer, Double tranFeeAmount, String feeSource, Double feeShare,
                          String istUserId) {
        this.applicationId = applicationId;
        this.applicationPassword = applicationPassword;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.consumerIdentifier = consumerIdentifier;
        this.consumerPIN = consumerPIN;
        this.isConsumer = isConsumer;
        this.extraData = extraData;
        this.notifyConsumer = notifyConsumer;
        this.tranFeeAmount = tranFeeAmount;
        this.feeSource = feeSource;
        this.feeShare = feeShare;
        this.istUserId = istUserId;
    }

    /**
     * Creates an instance with every field null, to be filled through setters or the public
     * fields.
     */
    public BalanceMessage() {
    }
}
