/*
 * Runs the phone-and-password sign-in screen. onCreate applies the saved locale, prefills the last
 * phone number, parses the "authtoken" extra into userSession and wires four text buttons to
 * onClick, which picks an action by the button's displayed text. A valid login starts LoginTask
 * off the main thread; it RSA-encrypts the password with userSession's public key and posts it,
 * and its onPostExecute branches on istResponseCode to open home, registration, the change-PIN
 * screen or an unlock dialog. The unlock dialog stores a four-character PIN that UnlockAccountTask
 * then encrypts and posts. The spinner dialog is shown before each request and hidden when its
 * reply arrives.
 */
package bellatia.bravomobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.PinKeyInfo;
import bellatia.bravomobile.model.TransactionEnvelope;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.services.ConfirmDialog;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.ResponseForwarder;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both endpoints are decoded once, at class load, by CryptoUtil.decryptLegacy. loginUrl is the
     * login target; baseUrl is prefixed to "unlockAccount" and copied into the change-PIN
     * payloads.
     */
    private static final String loginUrl =  new CryptoUtil().decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURpdRkBcWlRGVHhaU1xa");
    private static final String baseUrl =  new CryptoUtil().decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURo=");

    /**
     * The last successful login response of this screen; it carries the PIN that the services use.
     * openHome sends it to HomeActivity.
     */
    public String userDataJson = "";
    /**
     * Both the click validation and the background tasks read these inputs' text directly.
     */
    EditText phoneField, passwordField;
    TextView loginButton, registerButton,languageButton,callServiceButton;
    ProgressDialog progressDialog;
    private List<String> serviceNames;
    SharedPreferences preferences;

    /**
     * The unlock dialog's accept button sets this just before it starts UnlockAccountTask, which
     * encrypts it as the PIN block.
     */
    String unlockPin;

    /**
     * Created in onCreate, so showLoading and hideLoading depend on onCreate having run.
     */
    LoadingDialog loadingDialog;

    /**
     * LoginTask sets this to the typed phone at each login attempt, and the unlock envelope sends
     * it as its last argument. It stays empty until a login has been tried.
     */
    String lastPhoneNo = "";
    /**
     * The raw JSON from the launching intent is kept so it can be passed on unchanged when the
     * screen restarts for a language change or opens registration.
     */
    String authToken = "";

    /**
     * onCreate replaces this default with the parsed authtoken. It supplies the RSA public key to
     * both tasks and, after a login attempt, holds the typed password as PIN.
     */
    PinKeyInfo userSession = new PinKeyInfo();

    /**
     * The isShowing guard makes a second hide a no-op, as happens on the self-lock path, where
     * hideLoading runs twice.
     */
    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The guard prevents stacking the dialog when onClick and a task's onPreExecute both ask for
     * it.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Both fields are always checked, so when both are empty the password field keeps the focus.
     * Only emptiness is tested here; onClick checks the lengths.
     */
    private boolean validateInputs()
    {
        boolean valid = true;
        if(phoneField.getText().toString().equals(""))
        {
            valid = false;
            phoneField.requestFocus();
        }
        if(passwordField.getText().toString().equals(""))
        {
            valid = false;
            passwordField.requestFocus();
        }

        return valid;
    }

    /**
     * A missing active network, as in airplane mode, gives false just like a disconnected one.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; ConfirmDialog asks first. The transparent window
        // background lets the dialog's own layout supply its look.
        Dialog dialog = new ConfirmDialog(this,getString(R.string.pleaseConfirm),getString(R.string.doYouWantToExitApp));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing their current label with string resources in the active
        // locale, so a button reacts only while its text equals one of these strings.
        if (v instanceof TextView) {
            TextView b = (TextView) v;
            if (b.getText().equals(getString(R.string.istlogin)))
            {
                if (!validateInputs())
                {
                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterPhoneAndPassword, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Checks run in this order: password at least 4 characters, then phone at
                    // least 10, then connectivity. For example, a 9-digit phone with a 4-digit
                    // password fails at the phone check and clears the phone field.
                    if(passwordField.getText().toString().length() < 4 )
                    {
                        Toast.makeText(getApplicationContext(), R.string.passwordIncomplete, Toast.LENGTH_LONG).show();

                    }
                    else if (phoneField.getText().toString().length() < 10)
                    {
                        Toast.makeText(getApplicationContext(), R.string.phoneNoIncomplete, Toast.LENGTH_LONG).show();
                        phoneField.setText("");

                    }
                    else if (!isNetworkAvailable())
                    {
                        Toast.makeText(getApplicationContext(), R.string.ubableToConnectTryLater, Toast.LENGTH_LONG).show();
                    }
                    else {
                        progressDialog.setMessage(getString(R.string.pleaseWait));
                        // The spinner is shown here instead of in LoginTask.onPreExecute;
                        // LoginTask.onPostExecute hides it.
                        showLoading();
                        new LoginTask().execute(loginUrl);

                    }
                }
            } else if (b.getText().equals(getString(R.string.register))) {
                openRegister();
            } else if (b.getText().equals(getString(R.string.arabic))) {
                // changeLanguage finishes this screen and starts a new one. The commit below still
                // runs before the new instance's onCreate reads "istLocale", because that runs on
                // the main thread after this handler returns.
                changeLanguage("ar");
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putString("istLocale", "ar");
                editor1.commit();
            } else if (b.getText().equals(getString(R.string.english))) {
                changeLanguage("en");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("istLocale", "en");
                editor.commit();
            } else if (b.getText().equals(getString(R.string.callCustomerServiceOnLogin))) {
                // The call is placed only if CALL_PHONE is already granted. Otherwise permission
                // is requested with request code 1, and this class has no result callback that
                // then places the call.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:0123456789"));
                if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},1);
                } else {
                    startActivity(callIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From BMData this screen reads istLocale, istUserPhoneNo and OTPunChanged, and it writes
        // istLocale, istUserPhoneNo and FirstLogin. Arabic is the default when no locale is saved.
        preferences = getSharedPreferences("BMData" , Context.MODE_PRIVATE);
        String locale = preferences.getString("istLocale" , "ar");
        locale = preferences.getString("istLocale", "ar");
        // The locale is applied before setContentView so the layout inflates with that language's
        // strings.
        applyLocale(locale);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serviceNames = new ArrayList<String>();
        serviceNames.add("bCash");

        setContentView(R.layout.activity_login);

        phoneField = (EditText) findViewById(R.id.login_page_social_login_text);
        passwordField = (EditText) findViewById(R.id.login_page_social_login_password);

        // The launching intent must carry an "authtoken" extra; its JSON becomes userSession.
        authToken = getIntent().getExtras().getString("authtoken");

        userSession = new Gson().fromJson(authToken, PinKeyInfo.class);
        String phoneNo = preferences.getString("istUserPhoneNo", "");

        loadingDialog = new LoadingDialog(this, R.drawable.spinner);

        languageButton = (TextView)findViewById(R.id.textViewLanguage);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        phoneField.setTypeface(font);
        passwordField.setTypeface(font);

        // openHome saves the phone number after a successful login, so a returning user only has
        // to type the password and gets focus there.
        phoneField.setText(phoneNo);

        if (!phoneNo.equals(""))
        {
            passwordField.requestFocus();
        }
        loginButton = (TextView) findViewById(R.id.login);
        registerButton = (TextView) findViewById(R.id.register);
        callServiceButton = (TextView) findViewById(R.id.textViewCallCustomerService);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        callServiceButton.setOnClickListener(this);
    }

    /**
     * Applies the locale the same way applyLocale does, records it under "languageToLoad" in a
     * separate "language" preference file, and then rebuilds the screen. It does this by finishing
     * this instance and starting a fresh LoginActivity with the same authtoken, so onCreate
     * reloads every string.
     */
    private void changeLanguage(String language)
    {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences pref = getSharedPreferences("language",MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("languageToLoad", language);
        edit.commit();


        finish();
        Intent returnIntent = new Intent(LoginActivity.this, LoginActivity.class);
        returnIntent.putExtra("authtoken", authToken);
        startActivity(returnIntent);
    }

    /**
     * Passes the same authtoken on, so the registration screen gets the same key data.
     */
    public void openRegister() {
        //put the data in the next screen
        Intent returnIntent = new Intent(LoginActivity.this, RegisterActivity.class);
        returnIntent.putExtra("authtoken", authToken);
        startActivity(returnIntent);
    }


    /**
     * Saves the typed phone for the next prefill, sets FirstLogin to "No" and forwards
     * userDataJson. LoginTask sets userDataJson immediately before calling this.
     */
    public void openHome() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("istUserPhoneNo", phoneField.getText().toString() + "");
        editor.putString("FirstLogin", "No");
        editor.commit();

        Intent returnIntent = new Intent(LoginActivity.this, HomeActivity.class);

        returnIntent.putExtra("userdata", userDataJson);
        startActivity(returnIntent);

    }

    /**
     * Unlike changeLanguage, this neither persists the choice nor restarts the screen. It runs in
     * onCreate before any view is inflated.
     */
    private void applyLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Reads responseCode as an int. Unparsable text or a missing key becomes -1. Only the message
     * text "Approved" gives the success toast; any other code shows its message followed by the
     * number, e.g. a non-JSON reply shows the message for -1 and then " -1".
     */
    void handleUnlockResponse(String result)
    {
        TransactionData transactionData = new TransactionData();
        Gson g = new Gson();
        int responseCode;

        try {
            JSONObject obj = new JSONObject(result);
            responseCode = obj.getInt("responseCode");
        }
        catch(JSONException je)
        {
            je.printStackTrace();
            responseCode = -1;
        }

        if (ResponseMessages.getResponseMessage(responseCode,this).equals("Approved"))
        {
            Toast.makeText(this,R.string.accountUnlockedSuccessfully,Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this,ResponseMessages.getResponseMessage(responseCode,this) + " " + responseCode,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any exception from posting is turned into a built reply with istResponseCode "-1" and a
     * timeout message. LoginTask.onPostExecute therefore always receives JSON, and "-1" falls
     * through to its final customer-service branch.
     */
    public static String postServiceMessage(String url, AppSessionData body) {
        Gson g = new Gson();
        String result;
        try {
            result = new ResponseForwarder().postJson(url, new Gson().toJson(body));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AppSessionData appSessionData = new AppSessionData();
            appSessionData.setIstResponseCode("-1");
            appSessionData.setIstResponseMessage("Time Out Or Backend Not Reachable");
            result = g.toJson(appSessionData);
        }
        Log.v("Login Response: ",result);

        return result;
    }

    /**
     * Opens ServicePaymentActivity in "changePIN" mode, flagged fromRegister "Yes", with a minimal
     * session JSON holding the phone, base URL, public key, an empty account list and the
     * language.
     */
    void openChangePin(String userData)
    {
        Intent returnIntent = new Intent(LoginActivity.this, ServicePaymentActivity.class);
        returnIntent.putExtra("userdata", userData);
        returnIntent.putExtra("serviceID", "changePIN");
        returnIntent.putExtra("fromRegister", "Yes");
        startActivity(returnIntent);
    }

    /**
     * The dialog cannot be cancelled from outside; only its buttons close it, and standard
     * AlertDialog buttons dismiss on click. Accept stores the text in unlockPin and starts
     * UnlockAccountTask only for exactly four characters. Empty and wrong-length input both show
     * the same pleaseEnterIPIN toast.
     */
    void showUnlockDialog(String title)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(LoginActivity.this);
        View promptView = layoutInflater.inflate(R.layout.dialog_single_input, null);
        promptView.setMinimumWidth(400);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this, R.style.myBackgroundStyle);
        alertDialogBuilder.setView(promptView);

        final TextView dialogTitle = (TextView) promptView.findViewById(R.id.dialogTitle);
        dialogTitle.setTextSize(15);
        dialogTitle.setText(title);
        final EditText input = (EditText) promptView.findViewById(R.id.editTextDialogUserInputOne);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.accept,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                unlockPin = input.getText().toString();

                                if (input.getText().toString().equals(""))
                                {
                                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterIPIN,Toast.LENGTH_SHORT).show();
                                }
                                else if (input.getText().toString().length() != 4 )
                                {
                                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterIPIN,Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    new UnlockAccountTask().execute(baseUrl + "unlockAccount");
                                }
                            }
                        })
                .setNegativeButton(R.string.cancelButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertD = alertDialogBuilder.create();
        // The buttons are styled in OnShowListener because AlertDialog.getButton returns null
        // until the dialog is shown. Giving both the same weight of 2 splits the row evenly.
        alertD.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = alertD.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btn2 = alertD.getButton(AlertDialog.BUTTON_NEGATIVE);

                btn.setTextColor(getResources().getColor(R.color.cpb_white));
                btn.setTextSize(14);

                btn2.setTextColor(getResources().getColor(R.color.cpb_white));
                btn2.setTextSize(14);
                btn2.setGravity(Gravity.START);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f
                );

                btn.setLayoutParams(layoutParams);
                btn2.setLayoutParams(layoutParams);
            }
        });
        // show it
        alertD.show();
    }
    /**
     * Unlike postServiceMessage there is no fallback reply here; any exception from postJson
     * reaches the caller.
     */
    public static String postTransaction(String url , TransactionEnvelope te)
    {

        return new ResponseForwarder().postJson(url, new Gson().toJson(te));
    }

    private class UnlockAccountTask extends AsyncTask<String, Void, String> {
        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... uri) {

            // The envelope carries type "istIPM-100", the time as ddMMyyHHmmss and a fresh UUID
            // that is also passed to the RSA encryption of the PIN.
            String tranDateTime = (DateFormatter.formatNow("ddMMyyHHmmss"));
            String uuid = UUID.randomUUID().toString();

            String pinBlock = new CryptoUtil().encryptRsa(unlockPin,userSession.getIstPublicKey(),uuid);
            // The phone is rewritten by dropping its first character and prefixing "249"; for
            // example, 0912345678 becomes 249912345678.
            TransactionEnvelope envelope = new TransactionEnvelope("istIPM-100", null,
                    tranDateTime,
                    uuid,
                    "249" + phoneField.getText().toString().substring(1),
                    pinBlock,
                    true,
                    lastPhoneNo);

            return postTransaction(uri[0] , envelope);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute shows the spinner, and onPostExecute hides it before handing the reply
            // to handleUnlockResponse.
            showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            hideLoading();
            handleUnlockResponse(result);
        }
    }


    /**
     * A transparent, non-cancelable dialog that contains only the spinner image. Back does not
     * close it, so hideLoading is the way it goes away.
     */
    private class LoadingDialog extends Dialog {

        private ImageView spinner;

        public LoadingDialog(Context context, int resid) {
            super(context, R.style.TransparentProgressDialog);

            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            spinner = new ImageView(context);
            spinner.setImageResource(resid);
            layout.addView(spinner, params);

            addContentView(layout, params);
        }

        /**
         * Each show builds a new endless rotation around the image centre, one turn per 3000 ms at
         * constant speed, so the spinner restarts from 0 degrees every time.
         */
        @Override
        public void show() {
            super.show();

            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);

            spinner.setAnimation(anim);
            spinner.startAnimation(anim);
        }
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... urls) {
            // A fresh UUID is used both as input to the RSA encryption and as istUUID, pairing the
            // PIN block with this request.
            String uuid = UUID.randomUUID().toString();
            String phoneNo = phoneField.getText().toString();

            // The phone is recorded for a later unlock request from the self-lock branch.
            lastPhoneNo =  phoneField.getText().toString() + "";

            AppSessionData appSessionData = new AppSessionData();
            appSessionData.setIstPhoneNo(phoneNo);

            // The plain password is kept only in userSession; the request itself carries just the
            // encrypted PIN block.
            userSession.setPIN(passwordField.getText().toString());


            appSessionData.setIstPINBlock(new CryptoUtil().encryptRsa(passwordField.getText().toString(),userSession.getIstPublicKey(),uuid));
            appSessionData.setIstUUID(uuid);
            appSessionData.setIstTranDateTime(DateFormatter.formatNow("ddMMyyHHmmss"));
            // Adds the device serial and a fixed APK version of 203 to the request.
            appSessionData.setIstDeviceId(Build.SERIAL);

            appSessionData.setIstIsConsumer(true);
            appSessionData.setIstAPKVersion(String.valueOf(203));
            return postServiceMessage(urls[0], appSessionData);
        }

        @Override
        public void onPostExecute(String result) {
            AppSessionData userData = new AppSessionData();
            if (!result.equals("-1"))
            {

                Gson gson = new Gson();
                userData = gson.fromJson(result, AppSessionData.class);
            }


            hideLoading();
            // OTPunChanged is tested before the reply's code. When it is "Yes", the change-PIN
            // screen opens for the saved phone whatever the server answered.
            if (preferences.getString("OTPunChanged", "No").equals("Yes")) {
                AppSessionData oldUserData = new AppSessionData();

                ArrayList<UserAccount> userAccountList = new ArrayList<UserAccount>();

                oldUserData.setIstPhoneNo(preferences.getString("istUserPhoneNo", ""));
                oldUserData.setIstIPGURL(baseUrl);
                oldUserData.setIstPublicKey(userSession.getIstPublicKey());
                oldUserData.setIstUserData(userAccountList);
                oldUserData.setLanguage(preferences.getString("istLocale", "ar"));

                openChangePin(new Gson().toJson(oldUserData));
            }

               else if(userData.getIstResponseCode() == null) {
                // ResponseForwarder's own failure reply (network failure, HTTP error) carries
                // responseCode, not istResponseCode.
                Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService, Toast.LENGTH_LONG).show();
            }
               else if(userData.getIstResponseCode().equals("1")) {
                // On code "1" the home payload gets the PIN and public key from userSession, a
                // balance wrapped as "(" + balance + " SDG)" (for example 100 becomes "(100 SDG)")
                // and the current locale.
                userData.setIstPIN(userSession.getPIN());
                userData.setIstPublicKey(userSession.getIstPublicKey());
                userData.setIstSVABalance("(" +  userData.getIstSVABalance() + " SDG)");
                userData.setLanguage(preferences.getString("istLocale", "ar"));
                userDataJson = new Gson().toJson(userData);
                openHome();
                // The password is cleared after openHome so it does not stay filled when the user
                // returns to this screen.
                passwordField.setText("");
            } else if (userData.getIstResponseCode().equals("2")) {
                // Code "2" means the phone is not registered; after the toast the registration
                // screen opens with the same authtoken.
                Toast.makeText(getBaseContext(), R.string.phoneNotRegistered, Toast.LENGTH_LONG).show();
                openRegister();
            }

            else if (userData.getIstResponseCode().equals("504"))
            {
                Toast.makeText(getBaseContext(),R.string.invalidPassword, Toast.LENGTH_LONG).show();
            }

            else if(userData.getIstResponseCode().equals("505"))
            {
                // Code "505" opens the change-PIN screen like the OTPunChanged branch, but it uses
                // the phone number from the reply instead of the saved one.
                AppSessionData oldUserData = new AppSessionData();

                ArrayList<UserAccount> userAccountList = new ArrayList<UserAccount>();

                oldUserData.setIstPhoneNo(userData.getIstPhoneNo());
                oldUserData.setIstIPGURL(baseUrl);
                oldUserData.setIstPublicKey(userSession.getIstPublicKey());
                oldUserData.setIstUserData(userAccountList);
                oldUserData.setLanguage(preferences.getString("istLocale", "ar"));

                openChangePin(new Gson().toJson(oldUserData));
            }

            else if(userData.getIstResponseCode().equals("502")
                    && (userData.getIstResponseMessage().matches("(.*self.*)") || userData.getIstResponseMessage().matches("(.*ذاتيًا.*)")))
            {
                // Code "502" leads here only when the message contains "self" or its Arabic
                // counterpart. The user is then offered the unlock PIN prompt, and this second
                // hide is a no-op thanks to the isShowing guard.
                hideLoading();
                Toast.makeText(getBaseContext(), R.string.accountSelfLocked, Toast.LENGTH_LONG).show();
                passwordField.setText("");
                showUnlockDialog(getString(R.string.unLockNotification));
            }
            else {
                // All remaining codes end here, including "-1" from postServiceMessage's fallback
                // reply.
                Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService, Toast.LENGTH_LONG).show();


            }
        }
    }
}
