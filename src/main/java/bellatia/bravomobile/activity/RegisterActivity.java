/*
 * Registers a new user: a click on the submit view checks the name, phone and network, then a
 * background task sends a Registration whose PIN is encrypted with the public key taken from the
 * launching intent. onCreate has to run first, because it sets up pinKeyInfo, the preferences, the
 * progress dialog and the fields that the click handler and the task read. sendRegistration turns
 * an IOException into "-1", and onPostExecute acts on the result code. "1" writes PIN-change flags
 * to the "BMData" preferences and opens ServicePaymentActivity, "10" just closes the screen, and
 * any other value is shown in a toast.
 */
package bellatia.bravomobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.PinKeyInfo;
import bellatia.bravomobile.model.Registration;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText firstNameField;
    private EditText phoneField;
    private EditText passwordField;
    /**
     * Worked out once, when the class is initialized, by CryptoUtil.decryptLegacy; it is the only
     * URL given to RegisterTask.
     */
    private static final String registerUrl = new CryptoUtil().decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURpdRkBcWlRGVGZQU1xHQVFH");
    /**
     * Never requested here; both success branches copy it into AppSessionData for the next screen.
     */
    private static final String ipgUrl = new CryptoUtil().decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURo=");
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    TextView submitButton;
    String deviceId = "";
    String authToken = "";
    /**
     * This default is replaced in onCreate by the object parsed from the "authtoken" extra.
     */
    PinKeyInfo pinKeyInfo = new PinKeyInfo();

    @Override
    public void onClick(View v) {
        if(v instanceof TextView) {
            TextView b = (TextView) v;
            // Only the submit view is registered with this listener, and its text must match the
            // localized register label.
            if(b.getText().equals(getString(R.string.register))){
                // The checks run in order (name, empty phone, phone length, network), and the
                // first failure shows a toast and returns before any request starts.
                if(firstNameField.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterFirstName, Toast.LENGTH_LONG).show();
                    firstNameField.requestFocus();
                    return;
                }
                if(phoneField.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterphoneNo, Toast.LENGTH_LONG).show();
                    phoneField.requestFocus();
                    return;
                }
                // Only the length is checked, so "12345" is rejected because 5 < 10, while any
                // text of 10 or more characters passes.
                if(phoneField.getText().toString().length()<10){
                    Toast.makeText(getApplicationContext(), R.string.phoneNoMustBeTenDigits, Toast.LENGTH_LONG).show();
                    phoneField.requestFocus();
                    return;
                }
                if(!isNetworkAvailable()){
                    Toast.makeText(getApplicationContext(), R.string.unableToConnect, Toast.LENGTH_LONG).show();
                    return;
                }
                // onPostExecute hides the dialog in every branch, so each show is matched by a
                // hide.
                progressDialog.setMessage(getString(R.string.addingYou));
                showProgress();
                new RegisterTask().execute(registerUrl);
            }
        }
    }

    private class RegisterTask extends AsyncTask<String, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... actionUrl) {
            // A new UUID for each request; it is also given to encryptRsa, so the pin block is
            // tied to this request id.
            String reqId = UUID.randomUUID().toString();
            String reqDateTime = DateFormatter.formatNow("ddMMyyHHmmss");
            String firstName = firstNameField.getText().toString();
            String phoneNo = phoneField.getText().toString();
            String PIN = passwordField.getText().toString();
            String pinBlock = new CryptoUtil().encryptRsa(PIN, pinKeyInfo.getIstPublicKey(), reqId);
            // Apart from the entered fields, the date, the pin block, the request id and deviceId,
            // every argument is a fixed literal sent unchanged with each registration.
            Registration registerRequest = new Registration("istIPM-100", reqDateTime, firstName, "---", "---", phoneNo, pinBlock, reqId, deviceId, "203");

            return sendRegistration(actionUrl[0], registerRequest);
        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();
            // Code "1": OTPunChanged=Yes and the phone number are committed synchronously before
            // leaving, so on the next launch SplashActivity goes straight to the PIN change.
            if (result.equals("1")) {
                AppSessionData userData = new AppSessionData();
                ArrayList<UserAccount> userAccounts = new ArrayList<>();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("OTPunChanged", "Yes");
                editor.putString("istUserPhoneNo", phoneField.getText().toString());
                editor.commit();
                userData.setIstPhoneNo(phoneField.getText().toString());
                userData.setIstIPGURL(ipgUrl);
                userData.setIstPublicKey(pinKeyInfo.getIstPublicKey());
                userData.setIstUserData(userAccounts);

                Toast.makeText(getApplicationContext(), R.string.successfullyRegistered, Toast.LENGTH_LONG).show();

                openChangePin(new Gson().toJson(userData));

            } else if(result.equals("10")){
                AppSessionData userData = new AppSessionData();
                ArrayList<UserAccount> userAccounts = new ArrayList<>();
                userData.setIstPhoneNo(phoneField.getText().toString());
                userData.setIstIPGURL(ipgUrl);
                userData.setIstPublicKey(pinKeyInfo.getIstPublicKey());
                userData.setIstUserData(userAccounts);

                Toast.makeText(getApplicationContext(), R.string.successfullyRegistered, Toast.LENGTH_LONG).show();

                finish();
            }
            else {
                // "-1" is sendRegistration's failure (I/O error or HTTP error), not a server code.
                Toast.makeText(getApplicationContext(), result.equals("-1") ? getString(R.string.pleaseCallCustomerService) : result, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        // Requires extras that contain "authtoken", a JSON PinKeyInfo in the form SplashActivity
        // builds; without extras, getExtras() returns null and this line throws.
        authToken = getIntent().getExtras().getString("authtoken");
        pinKeyInfo = new Gson().fromJson(authToken, PinKeyInfo.class);

        // The same preferences file that SplashActivity reads to choose its route.
        preferences = getSharedPreferences("BMData", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it while the request is still running.
        progressDialog.setCancelable(false);

        firstNameField = (EditText) findViewById(R.id.registerFirstNameN);
        phoneField = (EditText) findViewById(R.id.registerPhoneNoN);
        passwordField = (EditText) findViewById(R.id.registerPasswordN);

        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");
        firstNameField.setTypeface(font);
        phoneField.setTypeface(font);
        passwordField.setTypeface(font);

        submitButton = (TextView) findViewById(R.id.activity_register_shop_submit);
        submitButton.setOnClickListener(this);

    }

    /**
     * Static and free of UI work, so it can run on the task's worker thread; if runRegister throws
     * an IOException, the result stays "-1".
     */
    public static String sendRegistration(String regUrl, Registration registerRequest) {
        String resultCode = "-1";
        try {
            resultCode = registerRequest.runRegister(regUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    private void hideProgress() {
        // Both helpers check isShowing first, so calling either one twice does nothing.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // When there is no active network, getActiveNetworkInfo returns null and this gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Passes the JSON session data with serviceID "changePIN" and fromRegister "Yes", then
     * finishes so that Back does not come back to the form.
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
