/*
 * Sends a public-key request as JSON over HTTP and turns the reply into a PubKeyResponse.
 * runPubkey serializes this object's three instance fields with Gson, posts them synchronously
 * through one client shared by the whole class, and maps a non-success HTTP status to a response
 * with code -1.
 */
package bellatia.bravomobile.model;

import com.google.gson.Gson;

import bellatia.bravomobile.util.HttpClientFactory;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PubKeyRequest {

    // Core request variables
    public String applicationId;
    public String tranDateTime;
    public String UUID;

    // Standard pieces for the requests/responses
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so every request object and every call reuses one client; Gson skips static fields,
     * so neither this nor JSON ends up in the posted body.
     */
    private static OkHttpClient client = HttpClientFactory.createShortTimeoutClient();

    public String getApplicationId() {
        return applicationId;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    public String getUUID() {
        return UUID;
    }

    public PubKeyResponse runPubkey(String runURL) throws IOException{
        PubKeyResponse retval = null;
        String responseString;

        Gson gson = new Gson();
        String json = gson.toJson(this);

        RequestBody body = RequestBody.create(JSON, json);
        Request request = null;
        Request.Builder builder = new Request.Builder();
        builder.url(runURL);
        builder.post(body);

        request = builder.build();

        // execute() blocks the calling thread until the reply arrives, and network failures
        // surface as IOException to the caller.
        Response response = client.newCall(request).execute();

        responseString = response.body().string();

        // isSuccessful means a status from 200 to 299; a 500 reply, for example, gives
        // responseCode -1, this request's UUID, and null in every other field, while the error
        // body is dropped.
        if (response.isSuccessful()) {
            retval = gson.fromJson(responseString, PubKeyResponse.class);
        } else {
            retval = new PubKeyResponse();
            retval.setResponseCode(-1);
            retval.setUUID(this.UUID);
        }

        return retval;
    }


    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public PubKeyRequest() {
    }

    public PubKeyRequest(String applicationId, String tranDateTime, String UUID) {
        this.UUID = UUID;
        this.applicationId = applicationId;
        this.tranDateTime = tranDateTime;
    }
}
