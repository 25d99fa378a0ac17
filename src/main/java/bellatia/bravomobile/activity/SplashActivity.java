/*
 * Launch screen: it applies the saved language, fetches the service public key in a background
 * task, and sends the user on to the next screen. The route depends on flags in the "BMData"
 * preferences. A pending PIN change (OTPunChanged=Yes, written by RegisterActivity) comes first,
 * then FirstLogin=No leads to LoginActivity2, and anything else leads to LoginActivity. Having no
 * network, or a response with no usable key, shows a toast and closes the app screen instead.
 */
package bellatia.bravomobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.PinKeyInfo;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.PubKeyRequest;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Sent in the public-key request; it is the same literal that RegisterActivity puts into its
     * Registration.
     */
    String applicationId = "istIPM-100";
    /**
     * Base URL: onCreate appends "getPublicKey" to it, and the PIN-change route passes it on in
     * the session data.
     */
    String ipgUrl = new CryptoUtil().decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURo=");
    SharedPreferences preferences;

    /**
     * Replaces the JVM default Locale and the base context's resource configuration, so strings
     * loaded afterwards, such as the network toast, use this language.
     */
    private void applyLocale(String locale){
        Locale newLocale =  new Locale(locale);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("BMData", Context.MODE_PRIVATE);
        // When no locale has been saved, "ar" is used.
        applyLocale(preferences.getString("istLocale", "ar"));

        // The key request only starts when a network is connected; otherwise the activity finishes
        // without starting the task.
        if(isNetworkAvailable()){
            String pubKeyUrl = ipgUrl+"getPublicKey";
            new PublicKeyTask().execute(pubKeyUrl);
        }
        else{
            Toast.makeText(this, getString(R.string.checkYourInternet), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    private class PublicKeyTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... actionUrl) {
            String reqDateTime = DateFormatter.formatNow("ddMMyyHHmmss");
            String reqId = UUID.randomUUID().toString();
            PubKeyRequest pubKeyRequest = new PubKeyRequest(applicationId, reqDateTime, reqId);

            return requestPublicKey(actionUrl[0], pubKeyRequest);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("PublicKey Response: ", result);
            String pubKey = "";
            String jsonResult = "";

            // Any JSONException leaves pubKey as "", which sends control to the unavailable
            // branch; for example an empty response, or a response with no "pubKeyValue" field,
            // both throw here.
            try {
                JSONObject pubKeyResponse = new JSONObject(result);
                pubKey = pubKeyResponse.getString("pubKeyValue");
                PinKeyInfo info = new PinKeyInfo();
                info.setIstPublicKey(pubKey);
                // Gives the same PinKeyInfo JSON that RegisterActivity parses from its "authtoken"
                // extra.
                jsonResult = new Gson().toJson(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(!pubKey.equals("")){
                // Checked before FirstLogin, so a registration that has not finished its PIN
                // change always goes back to the PIN change, using the saved phone number.
                if(preferences.getString("OTPunChanged", "No").equals("Yes")){
                    AppSessionData userData = new AppSessionData();
                    ArrayList<UserAccount> userAccounts = new ArrayList<>();
                    userData.setIstPhoneNo(preferences.getString("istUserPhoneNo", ""));
                    userData.setIstIPGURL(ipgUrl);
                    userData.setIstPublicKey(pubKey);
                    userData.setIstUserData(userAccounts);
                    openChangePin(new Gson().toJson(userData));
                }
                else if(preferences.getString("FirstLogin", "Yes").equals("No")){
                    openLogin2(jsonResult);
                }else {
                    openLogin(jsonResult);
                }
            }
            else {
                // A fixed Arabic literal rather than a string resource, so it does not follow the
                // applied locale.
                Toast.makeText(SplashActivity.this, "الخدمة غير متوفرة حاليا", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Static and free of UI work, so it runs on the task's worker thread; Gson serializes whatever
     * runPubkey returns, and an IOException leaves "", which the JSON parse in onPostExecute
     * rejects.
     */
    public static String requestPublicKey(String pkRequestUrl, PubKeyRequest pubKeyRequest) {
        String pubKeyJSONResponse = "";
        Gson gson = new Gson();
        try {
            pubKeyJSONResponse = gson.toJson(pubKeyRequest.runPubkey(pkRequestUrl));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pubKeyJSONResponse;
    }

    /**
     * Each route calls finish() after startActivity, so the splash screen is removed from the back
     * stack.
     */
    void openLogin(String authtoken){
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra("authtoken", authtoken);
        startActivity(i);
        finish();
    }

    void openLogin2(String authtoken){
        Intent i = new Intent(this, LoginActivity2.class);
        i.putExtra("authtoken", authtoken);
        startActivity(i);
        finish();
    }

    /**
     * Builds the same intent as RegisterActivity.openChangePin, so ServicePaymentActivity gets the
     * same extras on either path.
     */
    void openChangePin(String userData){
        Intent intent = new Intent(this, ServicePaymentActivity.class);
        intent.putExtra("userdata", userData);
        intent.putExtra("serviceID", "changePIN");
        intent.putExtra("fromRegister", "Yes");
        startActivity(intent);
        finish();
    }
}
