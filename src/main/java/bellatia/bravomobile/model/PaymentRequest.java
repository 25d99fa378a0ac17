/*
 * Carries one payment's details as plain strings: the user and payee identifiers, payee type,
 * transaction id, time, amount, description and a response status. Every field is public and also
 * has a getter and setter, so reading or writing either way has the same effect. Nothing in the
 * class validates or converts any value.
 */
package bellatia.bravomobile.model;

public class PaymentRequest {
    public String UUID;
    public String istUserId;
    public String transactionId;
    public String tranDateTime;
    public String tranAmount;
    public String tranDescription;
    public String payeeId;
    public String payeeType;
    /**
     * The constructor does not set this field, so it stays null until setResponseStatus runs or
     * the field is written directly.
     */
    public String responseStatus;

    public PaymentRequest() {
    }

    /**
     * Parameters come in a different order from the field declarations, and all of them are
     * strings. A caller that swaps two arguments, for example the amount and payeeId, still
     * compiles and stores each value in the wrong field.
     */
    public PaymentRequest(String UUID, String istUserId, String tranAmount, String payeeId, String payeeType, String tranDateTime, String tranDescription, String transactionId) {

        this.UUID = UUID;
        this.istUserId = istUserId;
        this.tranAmount = tranAmount;
        this.payeeId = payeeId;
        this.payeeType = payeeType;
        this.tranDateTime = tranDateTime;
        this.tranDescription = tranDescription;
        this.transactionId = transactionId;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public String getTranDescription() {
        return tranDescription;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public void setTranDescription(String tranDescription) {
        this.tranDescription = tranDescription;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
