/*
 * Carries the values for the IPIN completion step and sends them itself. runGenerateIPINCompletion
 * serialises the instance to JSON with Gson, posts it to the given URL through a shared OkHttp
 * client, and parses the reply into an IpinCompletionResponse. Fields are filled through the
 * eight-argument constructor or the setters before that call.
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

public class IpinCompletionRequest {

    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so one client serves every instance, and Gson skips static fields, so neither this
     * nor JSON appears in the posted body.
     */
    private static OkHttpClient istClient = HttpClientFactory.createClient();

    String userName;
    String password;
    String tranDateTime;
    String UUID;
    String pan;
    String expDate;
    String ipin;
    String otp;

    /**
     * Sets every request field; Gson then writes each non-null one under its field name, such as
     * UUID or expDate, and by default leaves out any passed as null.
     */
    public IpinCompletionRequest(String userName, String password, String tranDateTime, String UUID, String pan, String expDate, String ipin, String otp) {
        this.userName = userName;
        this.password = password;
        this.tranDateTime = tranDateTime;
        this.UUID = UUID;
        this.pan = pan;
        this.expDate = expDate;
        this.ipin = ipin;
        this.otp = otp;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getIpin() {
        return ipin;
    }

    public String getOtp() {
        return otp;
    }

    public String getPan() {
        return pan;
    }

    public String getPassword() {
        return password;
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



    /**
     * Runs synchronously: execute() blocks the calling thread until the reply arrives, and a
     * network failure surfaces as the IOException. The body is parsed without looking at the HTTP
     * status, so an error reply is read the same way as a success. An empty body makes fromJson
     * return null, and text that does not fit this class raises Gson's JsonSyntaxException.
     */
    public IpinCompletionResponse runGenerateIPINCompletion(String url) throws IOException {

        Gson gson = new Gson();
        String json = gson.toJson(this);

        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder istBuilder = new Request.Builder();
        istBuilder.url(url);
        istBuilder.post(body);
        Request httpRequest = istBuilder.build();
        Response response = istClient.newCall(httpRequest).execute();
        return gson.fromJson(response.body().string(), IpinCompletionResponse.class);
    }


    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setIpin(String ipin) {
        this.ipin = ipin;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public IpinCompletionRequest() {
    }
}
