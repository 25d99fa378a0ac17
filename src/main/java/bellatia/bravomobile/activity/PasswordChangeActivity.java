/*
 * Changes the user's password: onClick checks the three fields in turn, then PasswordChangeTask
 * builds a JsonExchange off the UI thread and posts it to the session's change-password endpoint.
 * The reply is read for its responseCode and mapped through ResponseMessages. It is then turned
 * into a TransactionData receipt that ReceiptActivity receives along with the session JSON. The
 * session arrives as "userdata" in onCreate and is passed unchanged to ProfileActivity on back and
 * to LoginActivity2 from goMainPage. A 200-second inactivity timer, restarted by every
 * interaction, finishes the screen.
 */
package bellatia.bravomobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.InputValidator;
import bellatia.bravomobile.util.JsonExchange;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChangeActivity extends Activity implements View.OnClickListener{

    ProgressDialog progressDialog;

    AppSessionData userInfo;
    String userData;
    String phoneNumber;
    /**
     * Set inside doInBackground just before the request is built; they hold the outputs of
     * CryptoUtil.embedIntoUuid for the current and new passwords.
     */
    String encryptedCurrentPass;
    String encryptedNewPass;

    EditText currentPassField;
    EditText newPassField;
    EditText confirmPassField;
    TextView postButton;

    Handler handler=new Handler();
    /**
     * Fires 200000 ms, that is 200 seconds, after the last interaction and only finishes this
     * screen.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {

            finish();
        }
    };

    /**
     * Whatever exchange.post returns is serialised back to JSON with Gson, so handleResponse can
     * read its responseCode; an IOException yields "", which later leaves the code at -1.
     */
    static public String sendRequest(String url, JsonExchange exchange){
        String res="";
        Gson gson=new Gson();

        try {
            res=gson.toJson(exchange.post(url));
        } catch (IOException e) {
            e.printStackTrace();

        }

        return res;
    }

    /**
     * All three fields are tested without stopping early; any single empty one makes the result
     * false, while spaces count as content.
     */
    private boolean areFieldsFilled(){
        boolean flag=true;

        if(currentPassField.getText().toString().equals("")){
            flag=false;
        }
        if(newPassField.getText().toString().equals("")){
            flag=false;
        }
        if(confirmPassField.getText().toString().equals("")){
            flag=false;
        }
        return flag;
    }

    private boolean passwordsMatch(){
        boolean flag=true;

        // Compared as typed, the same text that is sent, so a space on one side is a mismatch.
        if(!newPassField.getText().toString().equals(confirmPassField.getText().toString())){
            flag=false;
        }

        return flag;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    // The session carries the public key (istPublicKey) that LoginActivity2 reads from "authtoken".
    public void goMainPage(View view) { startActivity(new Intent(this, LoginActivity2.class).putExtra("authtoken", userData)); }

    //for android exit button of this activity
    @Override
    public void onBackPressed(){

        // Back opens the profile screen with the unchanged session and finishes this one.
        openNextScreen();
        finish();
    }


    @Override
    public void onClick(View view) {

        // Checks in order: empty fields, password rule, confirmation match, current password
        // length, network; the request starts only when all pass.
        if(view.getId()==R.id.btnPost){
            if(!areFieldsFilled()){
                Toast.makeText(getApplicationContext(),R.string.youCantLeaveEmptyFields,Toast.LENGTH_LONG).show();
            }
            else {
                // Any result other than the exact string "OK" returns at once, before the match,
                // length and network checks.
                String validation= InputValidator.validatePassword(newPassField.getText().toString(),getApplicationContext());
                if(!validation.equals("OK")){
                    return;
                }
                else if(!passwordsMatch()){
                    Toast.makeText(getApplicationContext(),R.string.newPasswordNotMatchh,Toast.LENGTH_LONG).show();
                }
                // embedIntoUuid needs six characters; no password is shorter.
                else if(currentPassField.getText().length()<6){
                    Toast.makeText(getApplicationContext(),R.string.currentPasswordNotValid,Toast.LENGTH_LONG).show();
                }
                else if(!isNetworkAvailable()){
                    Toast.makeText(getApplicationContext(),R.string.unableToConnect,Toast.LENGTH_LONG).show();
                }
                else {
                    try{
                        PasswordChangeTask pct=new PasswordChangeTask();
                        // Endpoint is the session's base URL with "bellatiaChangePassword"
                        // appended.
                        pct.execute(userInfo.getIstIPGURL()+"bellatiaChangePassword");

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class PasswordChangeTask extends AsyncTask<String, Void, String>{


        /**
         * Runs on the worker thread; the timestamp uses the ddMMyyHHmmss pattern and each attempt
         * gets a new random UUID as its id.
         */
        protected String doInBackground(String... urls) {
            String requestTime = DateFormatter.formatNow("ddMMyyHHmmss");
            String requestId= UUID.randomUUID().toString();

            // Both conversions happen here, on the worker thread, after onClick has ensured the
            // current password has at least six characters.
            encryptedCurrentPass= CryptoUtil.embedIntoUuid(currentPassField.getText().toString());
            encryptedNewPass= CryptoUtil.embedIntoUuid(newPassField.getText().toString());

            JsonExchange js=new JsonExchange(requestTime,requestId,encryptedCurrentPass,encryptedNewPass,phoneNumber,null,null);
            return sendRequest(urls[0],js);
        }

        /**
         * Runs on the UI thread before doInBackground; the spinner is not cancelable, so the
         * screen is blocked until onPostExecute dismisses it.
         */
        public void onPreExecute() {
            progressDialog.setMax(100);
            progressDialog.setMessage("loading....");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public void onPostExecute(String result){
            // Dismissed before handling so the dialog is closed whichever branch handleResponse
            // takes.
            progressDialog.dismiss();
            handleResponse(result);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_password_change);

        Bundle extras=this.getIntent().getExtras();
        userData=extras.getString("userdata");//Received userData
        userInfo =new Gson().fromJson(userData, AppSessionData.class);
        // The Intent must carry "userdata" AppSessionData JSON; its phone number identifies the user
        // in the request.
        phoneNumber =userInfo.getIstPhoneNo();

        // Created once and reused; onPreExecute sets its style and message each time a task
        // starts.
        progressDialog=new ProgressDialog(this);
        currentPassField=(EditText)findViewById(R.id.istEditTextPass);
        newPassField=(EditText)findViewById(R.id.istEditTextNewPass);
        confirmPassField=(EditText)findViewById(R.id.istEditTextNewPassAgain);
        postButton=(TextView)findViewById(R.id.btnPost);

        postButton.setOnClickListener(this);

        handler.postDelayed(timeoutTask, 200000);

    }
    @Override
    public void onUserInteraction() {
        // Removing before re-posting keeps one pending timeout, so each interaction restarts the
        // full 200 seconds.
        super.onUserInteraction();handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(timeoutTask);
    }

    public void openNextScreen(){
        Intent i = new Intent(PasswordChangeActivity.this, ProfileActivity.class);
        i.putExtra("userdata",userData);//send userData
        startActivity(i);
        finish();
    }

    /**
     * Every reply opens ReceiptActivity; this screen is not finished, and its three password
     * fields are emptied first whatever the outcome.
     */
    void handleResponse(String res){
        int responseCode=-1;
        TransactionData transactionData=new TransactionData();
        Gson gson=new Gson();
        String receiptData="";

        // A missing, empty or unparsable reply, or one without an integer responseCode, leaves
        // responseCode at -1.
        try {
            JSONObject job=new JSONObject(res);
            responseCode=job.getInt("responseCode");

        } catch (JSONException e) {
            e.printStackTrace();

        }


        // The first branch depends on the message text being exactly "Approved"; the other two
        // depend on the raw code.
        String m = ResponseMessages.getResponseMessage(responseCode, PasswordChangeActivity.this);
        if(m.equals("Approved")) {
            // Success receipt: the reference and serial hold the change-password title and success
            // message, the fee slot holds the date label, the result slot holds the current time
            // formatted by DateFormatter, and the other text fields are blank.
            transactionData.setReference(getString(R.string.passWordChangeReceipt));
            transactionData.setStatusCode(responseCode);
            transactionData.setSerial(getString(R.string.passwordSuccessfullyChanged));
            transactionData.setCustomerName("");
            transactionData.setFee(getString(R.string.transactionDateForReceipt));
            transactionData.setDescription("");
            transactionData.setReceiptNumber("");
            transactionData.setCardNumber("");
            transactionData.setDate("");
            transactionData.setTime("");
            transactionData.setBalance("");
            transactionData.setCurrency("");
            transactionData.setAccountNumber("");
            transactionData.setMessage("");
            transactionData.setPin("");
            transactionData.setToken("");
            transactionData.setOtp("");
            transactionData.ignoreMerchant("");
            transactionData.ignoreFee("");
            transactionData.setResult(DateFormatter.formatDateTime(DateFormatter.formatNow("ddMMyyHHmmss")));
            transactionData.setExpiry("");
            transactionData.setIssuer("");
            transactionData.setNonce("");
            transactionData.setSignature("");
            transactionData.setExtra("");
            transactionData.setNote("");
            transactionData.setReason("");
            transactionData.setBankCode("");
            transactionData.setBankName("");
            transactionData.setBranchCode("");
            transactionData.setBranchName("");
            transactionData.setTerminal("");
            transactionData.setMerchant("");
            transactionData.setPayee("");
            transactionData.setAmount("");
            transactionData.setAmount("");
        }
        else if(responseCode==1){
            transactionData.setSerial(getString(R.string.currentPasswordNotValid));
            transactionData.setStatusCode(responseCode);
            transactionData.setReference(getString(R.string.passWordChangeReceipt));
            transactionData.setAmount("");

        }
        else {
            transactionData.setSerial(getString(R.string.pleaseCallCustomerService));
            transactionData.setReference(getString(R.string.passWordChangeReceipt));
        }

        // Cleared before leaving, so the typed passwords are not still shown if the user comes
        // back to this screen.
        currentPassField.setText("");
        newPassField.setText("");
        confirmPassField.setText("");
        receiptData=gson.toJson(transactionData);
        Intent i = new Intent(PasswordChangeActivity.this, ReceiptActivity.class);
        // The session is forwarded unchanged alongside the receipt.
        i.putExtra("dataReceipt",receiptData);//send transactionData
        i.putExtra("userdata",userData);//send userData
        startActivity(i);

    }
}
