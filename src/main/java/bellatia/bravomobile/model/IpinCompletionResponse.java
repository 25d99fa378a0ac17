/*
 * Receives the reply to IPIN completion: Gson fills these package-private fields by name from the
 * body read in runGenerateIPINCompletion, and any key the server omits stays null. Code, message
 * and status are all Strings, so callers compare them as text, and nothing here interprets them.
 */
package bellatia.bravomobile.model;

public class IpinCompletionResponse {

    /**
     * With no explicit constructor, Gson and callers use the implicit no-argument one, so every
     * field starts null.
     */
    String expDate;
    String pan;
    String responseCode;
    String responseMessage;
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
