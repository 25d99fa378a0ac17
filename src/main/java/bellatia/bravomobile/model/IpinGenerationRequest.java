/*
 * Carries the values for IPIN generation and posts them as JSON to a URL the caller gives,
 * returning an IpinGenerationResponse. Unlike the completion request it checks the HTTP status: a
 * 2xx body is parsed by Gson, while any other status yields a locally built failure object and the
 * body is not parsed.
 */
package bellatia.bravomobile.model;

import com.google.gson.Gson;

import java.io.IOException;

import bellatia.bravomobile.util.HttpClientFactory;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IpinGenerationRequest {

    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances and, being static, left out of the JSON that Gson builds from this
     * object.
     */
    private static OkHttpClient istClient = HttpClientFactory.createClient();

    /**
     * Not set by the seven-argument constructor, so it stays null unless setUpdateCardExpDate is
     * called, and the default Gson instance then leaves it out of the body.
     */
    String updateCardExpDate;
    String userName;
    String password;
    String tranDateTime;
    String UUID;
    String pan;
    String phoneNumber;
    String expDate;

    public IpinGenerationRequest(String userName, String password, String tranDateTime, String UUID, String pan, String phoneNumber, String expDate) {
        this.userName = userName;
        this.password = password;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.pan = pan;
        this.phoneNumber = phoneNumber;
        this.expDate = expDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getPan() {
        return pan;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUpdateCardExpDate() {
        return updateCardExpDate;
    }

    public String getUserName() {
        return userName;
    }



     /**
      * Blocks until the reply arrives and lets network failures escape as IOException. For
      * example, a 200 reply whose body holds only a responseCode key gives an object with that
      * code and every other field null, while a 500 reply gives status Failed, code -1 and a null
      * message.
      */
     public IpinGenerationResponse runGenerateIPIN(String url) throws IOException {

        Gson gson = new Gson();
        String json = gson.toJson(this);

        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder istBuilder = new Request.Builder();
        istBuilder.url(url);
        istBuilder.post(body);
        Request httpRequest = istBuilder.build();
        Response response = istClient.newCall(httpRequest).execute();
        IpinGenerationResponse ipinResp;
        // OkHttp lets a body be read only once, so it is read here before the status check and
        // kept in resp for the parse below.
        String resp = response.body().string();

        if(response.isSuccessful()) {
            ipinResp = gson.fromJson(resp, IpinGenerationResponse.class);
        }

        else {
            // The code "-1" comes from here, not from the server body; the status "Failed" sends
            // the caller to its failure receipt, as an I/O error does.
            ipinResp = new IpinGenerationResponse();
            ipinResp.setResponseStatus("Failed");
            ipinResp.setResponseCode("-1");
        }

        return ipinResp;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setUpdateCardExpDate(String updateCardExpDate) {
        this.updateCardExpDate = updateCardExpDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Leaves every field null, updateCardExpDate included, for callers that fill the request
     * through setters.
     */
    public IpinGenerationRequest() {
    }
}
