/*
 * Holds the reply to a public-key request: the echoed request fields, the key text, and a status
 * code, message and status string. Instances are either parsed from JSON through the no-argument
 * constructor or built directly. PubKeyRequest.runPubkey builds one by hand with responseCode -1
 * and the request's UUID when the HTTP status is not a success.
 */
package bellatia.bravomobile.model;

public class PubKeyResponse {

    public String applicationId;
    public String tranDateTime;
    public String UUID;
    /**
     * Kept as the text received; nothing here decodes or checks it, and it stays null on the -1
     * failure path.
     */
    public String pubKeyValue;
    /**
     * Primitive int, so a code that was never set reads as 0, not null; -1 is the value
     * PubKeyRequest sets for a failed HTTP status.
     */
    public int responseCode;
    public String responseMessage;
    public String responseStatus;

    public String getApplicationId() {
        return applicationId;
    }

    public String getPubKeyValue() {
        return pubKeyValue;
    }

    public int getResponseCode() {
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

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setPubKeyValue(String pubKeyValue) {
        this.pubKeyValue = pubKeyValue;
    }

    public void setResponseCode(int responseCode) {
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

    public PubKeyResponse() {
    }

    /**
     * Parameters follow the field order; only the assignments begin with UUID.
     */
    public PubKeyResponse(String applicationId, String tranDateTime, String UUID, String pubKeyValue, int responseCode, String responseMessage, String responseStatus) {
        this.UUID = UUID;
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
        this.pubKeyValue = pubKeyValue;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseStatus = responseStatus;
    }
}
