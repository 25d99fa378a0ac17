/*
 * Collects an activation code, checks that it is non-empty and that a network is up, then posts it
 * with the userId to a fixed gateway URL on a background task while a non-cancelable progress
 * dialog blocks input. The task's string result picks the outcome: "0" moves on to the login
 * screen, "1" clears the field and shows a wrong-code message, and anything else shows a
 * customer-service toast. That includes the empty string callAuth returns after an I/O error.
 * onCreate must run first, since it sets the userId, URL and dialog that the click path uses.
 */
package bellatia.bravomobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import bellatia.bravomobile.util.JsonPoster;

import java.io.IOException;

/**
 * Sends the activation code the user typed, together with the userId from the intent. On result
 * "0" it opens LoginActivity2 with the same userId and the "authtoken" extra it was opened with.
 */
public class ActivationCodeActivity extends AppCompatActivity implements View.OnClickListener {
    EditText authCodeInput;
    TextView sendButton;
    TextView messageView;
    ProgressDialog progressDialog;
    String authUrl;
    String userId;

    /**
     * Dismissing only when showing, and showing only when hidden, keeps repeated calls from the
     * click path and the task harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns false both when there is no active network at all (null info) and when one exists
     * but is not connected. The click handler refuses to start the task in either case.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // The button is matched by its displayed text against R.string.send, so the layout
            // label must come from that same resource or the click does nothing.
            if (tv.getText().equals(this.getString(R.string.send))) {

                if (authCodeInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterActivationCode, Toast.LENGTH_LONG).show();
                    authCodeInput.requestFocus();
                } else if (!isNetworkAvailable()) {
                    Toast.makeText(getApplicationContext(), R.string.unableToConnect, Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.setMessage(this.getString(R.string.confirmingActivationCode));
                    showProgress();
                    // authUrl reaches doInBackground as url[0].
                    new SendAuthCodeTask().execute(authUrl);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_activation_code);

        Bundle extras = getIntent().getExtras();
        userId = extras.getString("userId");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        authCodeInput = (EditText) findViewById(R.id.editTextAuthCode);
        sendButton = (TextView) findViewById(R.id.textViewSend);
        messageView = (TextView) findViewById(R.id.textViewMessage);
        authUrl = "https://203.0.113.10:4433/consumer-gateway/service/auth";
        sendButton.setOnClickListener(this);
    }

    private class SendAuthCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String authCode = authCodeInput.getText().toString();
            JsonPoster jsonPosterObj = new JsonPoster(authCode, userId);
            // Runs off the main thread. JsonPoster carries the code and userId, and callAuth turns
            // any IOException into "".
            return ActivationCodeActivity.callAuth(url[0], jsonPosterObj);
        }

        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread after doInBackground, so the dialog is closed before any
            // branch updates views.
            hideProgress();

            if (result.equals("0")) {
                goToNextScreen();
            } else if (result.equals("1")) {
                messageView.setText(R.string.wrongCodeTryAgainLater);
                authCodeInput.setText("");
            } else {
                Toast.makeText(ActivationCodeActivity.this.getApplicationContext(), R.string.pleaseCallCustomerService, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the body from JsonPoster.post, or "" if it throws IOException, so this path never
     * hands the task null.
     */
    public static String callAuth(String url, JsonPoster poster) {

        String responseStr = "";
        Gson gson = new Gson();
        try {
            responseStr = poster.post(url);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return responseStr;
    }

    public void goToNextScreen(){
        Intent loginIntent = new Intent(ActivationCodeActivity.this, LoginActivity2.class);
        loginIntent.putExtra("userId", userId);
        // The "authtoken" extra is passed through unchanged from the intent that opened this
        // screen. This activity does not finish here.
        loginIntent.putExtra("authtoken", getIntent().getStringExtra("authtoken"));
        startActivity(loginIntent);
    }


}
