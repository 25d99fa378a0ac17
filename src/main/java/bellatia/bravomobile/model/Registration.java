/*
 * Holds one user's registration details and posts them to a server. runRegister converts the whole
 * object to JSON with Gson, wraps it in a POST request with a JSON media type, and sends it
 * through an OkHttp client that every instance shares. It returns the response body as text.
 * Nothing here parses that reply back into the object, so the caller must read it.
 */
package bellatia.bravomobile.model;

import com.google.gson.Gson;

import bellatia.bravomobile.util.HttpClientFactory;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

public class Registration {

    public String isActive;
    public String isVerified;
    public String lastLoginDate;
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    public String istAPKVersion;
    public String istApplicationId;
    public String istDeviceId;
    public String istIPG_URL;
    public String istLink;
    /**
     * Although this field and istPINBlock are private, Gson reads fields by reflection, so
     * runRegister still includes both in the posted JSON.
     */
    private String istUUID;
    public String tranDateTime;
    private String istPINBlock;
    public List<UserAccount> istUserAccounts;
    /**
     * Gson skips static fields, so neither this field nor istClient appears in the body.
     * RequestBody.create uses the charset given here to encode the JSON string into bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The client is built once, when the class loads, and every Registration and every runRegister
     * call uses it.
     */
    private static OkHttpClient istClient = HttpClientFactory.createClient();


    public Registration() {
    }

    /**
     * The constructor leaves isActive, isVerified, lastLoginDate, istIPG_URL, istLink and
     * istUserAccounts null. Gson's default settings omit null fields, so those keys are missing
     * from the posted JSON unless they are set first.
     */
    public Registration(String istApplicationId, String tranDateTime, String firstName, String lastName, String email, String phoneNumber, String istPINBlock, String istUUID, String istDeviceId, String istAPKVersion) {
        this.istApplicationId = istApplicationId;
        this.tranDateTime = tranDateTime;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.istPINBlock = istPINBlock;
        this.istUUID = istUUID;
        this.istDeviceId = istDeviceId;
        this.istAPKVersion = istAPKVersion;
    }


    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public String getIstAPKVersion() {
        return istAPKVersion;
    }

    public String getIstApplicationId() {
        return istApplicationId;
    }

    public String getIstDeviceId() {
        return istDeviceId;
    }

    public String getIstIPG_URL() {
        return istIPG_URL;
    }

    public String getIstLink() {
        return istLink;
    }

    public String getIstPINBlock() {
        return istPINBlock;
    }

    public String getIstUUID() {
        return istUUID;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter what runRegister would
     * send.
     */
    public List<UserAccount> getIstUserAccounts() {
        return istUserAccounts;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTranDateTime() {
        return tranDateTime;
    }

    // Posts this registration as JSON; returns the response body, or "-1" if the call was not successful
    public String runRegister(String url) throws IOException {
        // Gson serializes the field values as they stand at the moment of the call, so any setters
        // must run before runRegister.
        String json = new Gson().toJson(this);

        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        // If the string is not an http or https URL, Request.Builder.url throws
        // IllegalArgumentException before any network call.
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        // Blocks the calling thread until the server answers. A network failure throws IOException
        // instead of returning "-1".
        // Any status outside 200 to 299 yields "-1", and the body is read only on success, so a
        // caller cannot tell a failure from a successful body that is exactly "-1". Closing the
        // response releases its connection either way.
        try (Response response = istClient.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "-1";
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setIstAPKVersion(String istAPKVersion) {
        this.istAPKVersion = istAPKVersion;
    }

    public void setIstApplicationId(String istApplicationId) {
        this.istApplicationId = istApplicationId;
    }

    public void setIstDeviceId(String istDeviceId) {
        this.istDeviceId = istDeviceId;
    }

    public void setIstIPG_URL(String istIPG_URL) {
        this.istIPG_URL = istIPG_URL;
    }

    public void setIstLink(String istLink) {
        this.istLink = istLink;
    }

    public void setIstPINBlock(String istPINBlock) {
        this.istPINBlock = istPINBlock;
    }

    public void setIstUUID(String istUUID) {
        this.istUUID = istUUID;
    }

    public void setIstUserAccounts(List<UserAccount> istUserAccounts) {
        this.istUserAccounts = istUserAccounts;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTranDateTime(String tranDateTime) {
        this.tranDateTime = tranDateTime;
    }
}
