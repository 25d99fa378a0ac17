/*
 * Keeps the response code as a Number, so any numeric subtype fits and callers convert it with
 * intValue() or similar, beside a text message.
 */
package bellatia.bravomobile.model;

public class ResponseStatus {
    Number responseCode;
    String responseMessage;

    public  Number getResponseCode() {
        return responseCode;
    }
    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseCode(Number responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }


}
