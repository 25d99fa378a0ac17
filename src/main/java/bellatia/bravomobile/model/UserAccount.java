/*
 * Describes one account entry, the element type of the user data list in AppSessionData, and can
 * post itself. runUserAccounts serialises the instance to JSON with Gson, sends it to the given
 * URL and returns the raw reply text for the caller to parse. Flags such as isDefault and isActive
 * are Strings, not booleans, so they are sent and read as text.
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

@SuppressWarnings("DefaultFileTemplate")
public class UserAccount {

    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Gson skips static fields, so the shared client and the media type never appear in the posted
     * JSON.
     */
    private static OkHttpClient istClient = HttpClientFactory.createClient();

    String isDefault;
    String UUID;
    String istUserId;
    /**
     * Gson uses field names as JSON keys, so account_type is sent as account_type, and renaming a
     * field changes the key the server receives.
     */
    String account_type;
    String account_number;
    String account_description;
    String exp_date;
    String isActive;
    String operation;
    String responseCode;

    public UserAccount() {
    }

    public String getAccount_description() {
        return account_description;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getIstUserId() {
        return istUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Blocks on execute() until the reply arrives and throws IOException on a network failure. It
     * returns the body without parsing it and whatever the HTTP status, so on an error reply the
     * caller gets the error text.
     */
    public String runUserAccounts(String url) throws IOException  {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder istBuilder = new Request.Builder();
        istBuilder.url(url);
        istBuilder.post(body);
        Request httpRequest = istBuilder.build();
        Response response = istClient.newCall(httpRequest).execute();
        return response.body().string();
    }

    public void setAccount_description(String account_description) {
        this.account_description = account_description;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIstUserId(String istUserId) {
        this.istUserId = istUserId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Sets every field except isDefault, which stays null and is left out of the JSON by the
     * default Gson instance; call setIsDefault before posting to include it.
     */
    public UserAccount(String UUID, String istUserId, String account_type, String account_number, String account_description, String exp_date, String isActive, String operation, String responseCode) {
        this.UUID = UUID;
        this.istUserId = istUserId;
        this.account_type = account_type;
        this.account_number = account_number;
        this.account_description = account_description;
        this.exp_date = exp_date;
        this.isActive = isActive;
        this.operation = operation;
        this.responseCode = responseCode;
    }
}
