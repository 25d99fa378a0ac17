/*
 * Mirrors the completion response with an added phoneNumber field; every field is a String read
 * and written through plain accessors, with no checks or conversions.
 */
package bellatia.bravomobile.model;

/**
 * The reply to IPIN generation, filled by Gson by field name, where a missing key leaves that
 * field null. IpinGenerationRequest also builds one directly, with responseStatus "Failed" and
 * responseCode "-1", when the HTTP status is not 2xx.
 */
public class IpinGenerationResponse {

    String expDate;
    String pan;
    String phoneNumber;
    /**
     * Holds either the server's code as text or the local -1. The local path sets only this field
     * and responseStatus, so responseMessage, pan and the rest stay null, and callers that show a
     * message must allow for that.
     */
    String responseCode;
    String responseMessage;
    /**
     * Compared as text: the local failure path writes exactly Failed, while a 2xx reply carries
     * whatever the server sent, or null if the key is absent.
     */
    String responseStatus;
    String tranDateTime;
    String UUID;
    String userName;

    public String getExpDate() {
        return expDate;
    }

    public String getPan() {
        return pan;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getResponseCode() {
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

    public String getUserName() {
        return userName;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setResponseCode(String responseCode) {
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

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
