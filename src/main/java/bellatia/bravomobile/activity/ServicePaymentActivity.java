/*
 * A single screen runs many wallet services, chosen by the serviceID intent extra. onCreate parses
 * the session JSON into AppSessionData, and setupViews picks a layout and sets transactionType,
 * transactionCategory and billType. The post button runs validateForm and then starts one of four
 * AsyncTasks, selected by transactionType. Each task builds a request carrying RSA-encrypted PIN
 * material, posts it through ResponseForwarder with a static send method, and passes the JSON
 * reply to a result method that matches the service. Most result methods fill a TransactionData,
 * update the balance string in userData, start ReceiptActivity with both serialized, and finish
 * this screen. A Handler closes the screen after 200 seconds with no user interaction.
 */
package bellatia.bravomobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.BillPaymentData;
import bellatia.bravomobile.model.ChangePinMessage;
import bellatia.bravomobile.model.NamedTransactionData;
import bellatia.bravomobile.model.ServiceMessages;
import bellatia.bravomobile.model.TransferData;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.InputValidator;
import bellatia.bravomobile.util.ResponseForwarder;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;
import bellatia.bravomobile.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.codehaus.jackson.io.NumberInput;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one onClick serve the post button (registered in onCreate) and
 * the QR and favorite-meter buttons (registered by setupViews), told apart by view id.
 */
public class ServicePaymentActivity extends Activity implements OnClickListener {
    /**
     * setupViews reassigns these two whenever a branch switches layout. Tasks and result methods
     * then read whichever views belong to the layout on screen.
     */
    EditText amountField, beneficiaryField;
    TextView postButton, qrButton, titleView, cardSubtitleView, subtitleView, labelView, academicLabel, formLabel, studentNameLabel, studentNoLabel, cardPinView, expMonthView, expYearView, favoriteView;
    LinearLayout moheArabLayout;
    private Spinner academicTypeSpinner, formTypeSpinner;
    private String cardExpDate, cardNo;
    /**
     * channelCode goes into every request the tasks build. The tasks overwrite amount and
     * recipientNumber on each post. transactionId starts empty and is written by the NEC,
     * government-fee and MOHE result methods. meterNumbers and meterDescriptions are parallel
     * arrays whose first entry is empty. fromRegister decides whether the PIN screen expects an
     * OTP and where back leads.
     */
    String channelCode = "istIPM-100", userDataJson, serviceId, amount, recipientNumber, deviceId = "", transactionType, publicKey = "", phoneNo, phoneNoPrefixed = "", transactionCategory = "", billType = "", meterDescriptions[], meterNumbers[], selectedMeter, newPin, academicCode, formCode, academicName, formName, academicTypeNames[], formTypeNames[], academicTypeCodes[], formTypeCodes[], transactionId = "", requiresConfirm = "", fromRegister;
    AppSessionData userData;
    ProgressOverlayDialog progressDialog;
    EditText studentNumberField, studentNameField, meterField, meterConfirmField;
    EditText oldPinField, newPinField, confirmPinField;
    /**
     * Created during construction, so it posts to the main thread's looper. Only timeoutRunnable
     * is scheduled on it.
     */
    Handler handler = new Handler();
    List<UserAccount> userAccounts;
    ListView favoriteList;
    /**
     * Shows meterDescriptions. A tapped position is used as an index into meterNumbers, so both
     * arrays must be built together and in the same order.
     */
    ArrayAdapter<String> meterAdapter;
    /**
     * Set to "Yes" by the four linked-card branches of setupViews. PaymentTask copies it into the
     * request, and showGenericReceipt uses it to skip the wallet balance.
     */
    private String zainThroughConsumer = "No";
    /**
     * Set to "Yes" only for the two linked-card services whose expiry is typed on screen;
     * PaymentTask sends it with the card data.
     */
    private String updateDefaultCard = "No";
    /**
     * Opened in onCreate on the "BMData" file; showPinChangeResult writes OTPunChanged into it
     * after an approved PIN change.
     */
    SharedPreferences preferences;
    /**
     * Starts as an empty instance so setupViews can read its message fields even when the session
     * carries none. Every subtitle lookup checks the chosen field for null before using it.
     */
    ServiceMessages serviceMessages = new ServiceMessages();
    /**
     * Only "en" selects the English service messages; any other value, including this default,
     * selects the Arabic ones.
     */
    String language = "ar";
    /**
     * Groups thousands with commas and keeps at most two decimals. onCreate raises the minimum to
     * two decimals, so 1234.5 prints as 1,234.50 and 1234567.891 as 1,234,567.89.
     */
    DecimalFormat amountFormat = new DecimalFormat("#,###,###.##");

    /**
     * Dismisses only a showing dialog. Each task's onPostExecute calls it before moving on to the
     * result screen.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a new focusable popup on every call, listing meterAdapter. Choosing a row copies the
     * matching meter number into beneficiaryField and closes the popup.
     */
    private PopupWindow showFavoritesPopup() {
        final PopupWindow pw = new PopupWindow(this);
        favoriteList = new ListView(this);
        favoriteList.setAdapter(meterAdapter);

        favoriteList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {

                // Row positions match meterNumbers because getMeterNumbers and
                // getMeterDescriptions apply the same filter in the same order, each starting with
                // an empty entry. Row 0 gives an empty selectedMeter.
                selectedMeter = meterNumbers[pos].trim();
                if (!selectedMeter.equals("")) {
                    amountField.setFocusable(true);
                    amountField.requestFocus();
                    beneficiaryField.setText(selectedMeter);
                }

                pw.dismiss();
                // Runs for every row, so picking the empty first row clears any meter number
                // already in the field. Focus moves to the amount only for a non-empty choice.
                beneficiaryField.setText(selectedMeter);
            }
        });

        // some other visual settings
        pw.setFocusable(true);

        // Both dimensions wrap the list content; the background drawable frames the popup.
        pw.setWidth(LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_background_favorite));
        pw.setHeight(LayoutParams.WRAP_CONTENT);

        // set the list view as pop up content
        pw.showAsDropDown(favoriteView);
        pw.setContentView(favoriteList);
        return pw;
    }

    /**
     * Guarded so that a second call while the overlay is up does not show it again; each task's
     * onPreExecute calls it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Selects the checks by serviceId, in the same order as setupViews. A failed check shows a
     * message or moves focus and returns false, and onClick then starts no task. InputValidator
     * helpers report success with the string "OK"; any other result counts as failure. Services
     * not named here fall to the last branch, which checks a phone number and an amount.
     */
    private boolean validateForm() {

        // Meter service. With requiresConfirm set to "YES", the number typed in meterField is
        // checked and must be repeated in meterConfirmField; otherwise beneficiaryField is checked
        // as a meter choice.
        if (serviceId.equals("0010020004")) {

            if (requiresConfirm.equals("YES")) {

                // Only the "OK" case continues. Any other validator result falls to default and
                // fails, before the confirmation field is looked at.
                switch (InputValidator.validateMeterNo(meterField.getText().toString(), getApplicationContext())) {
                    case "OK":
                        if (meterConfirmField.getText().toString().trim().equals("")) {
                            Toast.makeText(getApplicationContext(), R.string.reEnterMeterNo, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // Both entries are trimmed before comparing, so "123 " and "123" match
                        // while "123" and "124" fail with the meterNotMatch message.
                        if (!meterField.getText().toString().trim().equals(meterConfirmField.getText().toString().trim())) {
                            Toast.makeText(getApplicationContext(), R.string.meterNotMatch, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        if (!InputValidator.validateAmount(amountField.getText().toString(), getApplicationContext()).equals("OK")) {
                            return false;
                        }
                        break;
                    default:
                        return false;
                }

            } else {
                // For this service setupViews binds beneficiaryField to
                // istEditTextBenificiaryAccount in the electricity layout. The same field is
                // filled from the favorites popup.
                if (!InputValidator.validateMeterChoice(beneficiaryField.getText().toString(), getApplicationContext()).equals("OK")) {
                    return false;
                } else if (!InputValidator.validateAmount(amountField.getText().toString(),
                        getApplicationContext()).equals("OK")) {
                    return false;
                }
            }
        } else if (serviceId.equals("0010090001") || serviceId.equals("0010090002")) {
            // For 0010090002, the student-number field holds a phone number and a student name is
            // also required. 0010090001 checks only code, form, number and a non-empty amount.
            // Neither branch calls validateAmount; each refuses an empty amount or a lone decimal
            // point before parseDouble sees it.
            if (serviceId.equals("0010090002")) {

                // Checks run in a fixed order and stop at the first failure: academic type, form
                // type, phone number, amount, student name. The first spinner entry carries the
                // code "", so a spinner left on it fails here.
                if (academicCode.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.chooseAcademicType, Toast.LENGTH_LONG).show();
                    academicTypeSpinner.requestFocus();
                    return false;
                } else if (formCode.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.chooseForType, Toast.LENGTH_LONG).show();
                    formTypeSpinner.requestFocus();
                    return false;
                } else if (studentNumberField.getText().toString()
                        .equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.enterStudentPhoneNo, Toast.LENGTH_LONG).show();
                    studentNumberField.requestFocus();
                    return false;
                } else if (amountField.getText().toString()
                        .matches("\\.?")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.enterAmount, Toast.LENGTH_LONG)
                            .show();
                    amountField.requestFocus();
                    return false;
                } else if (studentNameField.getText().toString()
                        .equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.enterStudentName, Toast.LENGTH_LONG)
                            .show();
                    studentNameField.requestFocus();
                    return false;
                }
            } else {
                // Same order as the branch above, without the name check. Here the number field
                // holds a student number, and its message asks for one.
                if (academicCode.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.chooseAcademicType, Toast.LENGTH_LONG).show();
                    academicTypeSpinner.requestFocus();
                    return false;
                } else if (formCode.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.chooseForType, Toast.LENGTH_LONG).show();
                    formTypeSpinner.requestFocus();
                    return false;
                } else if (studentNumberField.getText().toString()
                        .equals("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.enterStudentNumber, Toast.LENGTH_LONG).show();
                    studentNumberField.requestFocus();
                    return false;
                } else if (amountField.getText().toString()
                        .matches("\\.?")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.enterAmount, Toast.LENGTH_LONG)
                            .show();
                    amountField.requestFocus();
                    return false;
                }
            }
        } else if (serviceId.equals("0010050002")) {

            // Government fees: beneficiaryField holds the invoice number, which setupViews allows
            // up to 100 characters, and it is checked with validateBankCode.
            if (!InputValidator.validateBankCode(beneficiaryField.getText().toString(), getApplicationContext()).equals("OK")) {
                return false;
            } else if (!InputValidator.validateAmount(amountField.getText().toString(),
                    getApplicationContext()).equals("OK")) {
                return false;
            }

        } else if (serviceId.equals("purchase")) {

            // Purchase: the seller id, typed or filled by the QR scanner, is checked before the
            // amount.
            if (!InputValidator.validateSellerId(beneficiaryField.getText().toString(), getApplicationContext()).equals("OK")) {
                return false;
            } else if (!InputValidator.validateAmount(amountField.getText().toString(),
                    getApplicationContext()).equals("OK")) {
                return false;
            }

        } else if (serviceId.equals("cardTransfer")) {

            // Transfer to a phone: TransferTask later drops the first character of this number and
            // puts "249" in front, so the number must pass validatePhoneNo first.
            if (!InputValidator.validatePhoneNo(beneficiaryField.getText().toString(), getApplicationContext()).equals("OK")) {
                return false;
            } else if (!InputValidator.validateAmount(amountField.getText().toString(),
                    getApplicationContext()).equals("OK")) {
                return false;
            }

        } else if (serviceId.equals("balanceInquiry")) {
            // Checks the prefixed wallet number that onCreate builds from the session phone
            // number.
            if (phoneNoPrefixed.equals("")) {
                Toast.makeText(this, R.string.NoNumberSelected, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (serviceId.equals("changePIN")) {
            // Collects the outcome in validPin instead of returning early. When fromRegister is
            // neither "No" nor "Yes", neither block runs and true is returned.
            boolean validPin = true;

            // Outside registration, the first field holds the current IPIN. Then the new PIN must
            // pass validateNewPin and equal its confirmation after trimming.
            if (fromRegister.equals("No")) {
                if (!InputValidator.validateIpin(oldPinField.getText().toString(), getApplicationContext()).equals("OK")) {
                    oldPinField.requestFocus();
                    validPin = false;
                } else if (!InputValidator.validateNewPin(newPinField.getText().toString(), getApplicationContext()).equals("OK")) {
                    newPinField.requestFocus();
                    validPin = false;
                } else if (!newPinField.getText().toString().trim().equals(confirmPinField.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.newPasswordNotMatch, Toast.LENGTH_LONG).show();
                    confirmPinField.requestFocus();
                    validPin = false;
                }
            }

            // In the registration flow, the first field holds an OTP; setupViews relabels it and
            // limits it to 10 characters. The new-PIN checks are the same.
            if (fromRegister.equals("Yes")) {
                if (!InputValidator.validateOtp(oldPinField.getText().toString(), getApplicationContext()).equals("OK")) {
                    oldPinField.requestFocus();
                    validPin = false;
                } else if (!InputValidator.validateNewPin(newPinField.getText().toString(), getApplicationContext()).equals("OK")) {
                    newPinField.requestFocus();
                    validPin = false;
                } else if (!newPinField.getText().toString().trim().equals(confirmPinField.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), R.string.newPasswordNotMatch, Toast.LENGTH_LONG).show();
                    confirmPinField.requestFocus();
                    validPin = false;
                }
            }

            return validPin;

        } else if (serviceId.equals("0010060207")) {
            // This service's layout has only an amount, so there is no beneficiary to check.
            if (!InputValidator.validateAmount(amountField.getText().toString(),
                    getApplicationContext()).equals("OK")) {
                return false;
            }

        } else {
            // Covers the phone-based services, including the four linked-card ones: the phone
            // number first, then the amount.
            if (!InputValidator.validatePhoneNo(beneficiaryField.getText().toString(), getApplicationContext()).equals("OK")) {
                return false;
            } else if (!InputValidator.validateAmount(amountField.getText().toString(),
                    getApplicationContext()).equals("OK")) {
                return false;
            } else if ((serviceId.equals("00100100132") || serviceId.equals("00100100142"))
                    && expYearView.getText().length() < 4) {
                // PaymentTask keeps the typed year's last two digits.
                Toast.makeText(getApplicationContext(), R.string.exp_date_year_not_complete, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * CaptureActivity returns the scanned text under "result". Any result with RESULT_OK replaces
     * the beneficiary field. openScanner is the only caller of startActivityForResult here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String resultqr = bundle.getString("result");
                beneficiaryField.setText(resultqr);
            }
        }
    }

    /**
     * Outside registration, back returns to HomeActivity with the original session JSON. In the
     * registration flow, back only closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (fromRegister.equals("No")) {
            openMainMenu();
            finish();
        } else {
            finish();
        }
    }

    /**
     * Dispatches on view id: QR button to the scanner, favorite button to the meter popup, post
     * button to the network check, validation and the task matching transactionType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewQRCode:
                openScanner();
                break;
            case R.id.toMeterFavorite:
                showFavoritesPopup().showAtLocation((View) findViewById(R.id.toMeterFavorite), Gravity.CENTER, 0, 0);
                break;
            case R.id.btnPost:

                // The network check comes first, so nothing is validated or sent while offline.
                if (!isNetworkAvailable()) {
                    Toast.makeText(getApplicationContext(), R.string.unableToConnect,
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!validateForm()) {
                        // Leaves the switch, so an invalid form starts no task.
                        break;
                    }

                    // The endpoint is getIstIPGURL() followed by transactionType itself. doPayment
                    // and doPaymentZainThroughConsumer therefore post to different paths, although
                    // both run PaymentTask.
                    if (transactionType.equals("doTransfer")) {

                        // An exception thrown while starting the task is only printed, and the
                        // screen stays open.
                        try {
                            new TransferTask().execute(
                                    userData.getIstIPGURL() + transactionType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (transactionType.equals("doPurchase")) {

                        try {
                            new PurchaseTask().execute(
                                    userData.getIstIPGURL() + transactionType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (transactionType.equals("doPayment")
                            || transactionType
                            .equals("doPaymentZainThroughConsumer")) {

                        try {
                            new PaymentTask().execute(
                                    userData.getIstIPGURL() + transactionType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (transactionType.equals("changePIN")) {
                        // changePIN is set only by the changePIN branch of setupViews, which also
                        // gives the screen its PIN fields.
                        try {
                            new ChangePinTask().execute(
                                    userData.getIstIPGURL() + transactionType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The order matters. The session must be parsed before setupViews. setupViews must run before
     * the post listener and the spinner listeners are attached, because it supplies postButton and
     * the spinner arrays. The idle timer starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        // The raw JSON is kept as received and forwarded unchanged to HomeActivity and to the
        // receipt of a failed PIN change.
        userDataJson = extras.getString("userdata");
        serviceId = extras.getString("serviceID");
        // Defaults to "No" when the extra is absent, which means a normal session rather than
        // registration.
        fromRegister = extras.getString("fromRegister", "No");

        // userData, language and serviceMessages must be set before setupViews, because
        // setupViews picks the subtitle text from them. fromRegister must be set too, since the
        // changePIN branch reads it.
        userData = new Gson().fromJson(userDataJson, AppSessionData.class);
        phoneNo = userData.getIstPhoneNo();
        publicKey = userData.getIstPublicKey();
        userAccounts = userData.getIstUserData();
        // Replaces the first digit of the session number with 249: 0123456789 becomes
        // 249123456789. The tasks build the same form for the sender.
        phoneNoPrefixed = "249" + userData.getIstPhoneNo().substring(1);
        if (this.userData.getLanguage() != null) {
            this.language = this.userData.getLanguage();
        }
        if (this.userData.getIstServiceMessage() != null) {
            this.serviceMessages = this.userData.getIstServiceMessage();
            Log.v("Services Message", new Gson().toJson(this.serviceMessages));
        }
        preferences = getSharedPreferences("BMData", MODE_PRIVATE);

        // Forces two decimals on every formatted amount: 5 prints as 5.00.
        amountFormat.setMinimumFractionDigits(2);
        // Called before setOnClickListener because it may switch layouts and reassign postButton
        // to the button actually on screen.
        setupViews();
        postButton.setOnClickListener(this);
        new ProgressDialog(this);
        // The overlay is created after setupViews and shown by each task's onPreExecute.
        progressDialog = new ProgressOverlayDialog(this, R.drawable.spinner);

        // Linked-card services get the card number from the intent. The expiry comes from the
        // intent only for 131 and 141; for 132 and 142 PaymentTask builds it from the typed month
        // and year.
        if (serviceId.equals("00100100131") || serviceId.equals("00100100132")
                || serviceId.equals("00100100141")
                || serviceId.equals("00100100142")) {
            cardNo = extras.getString("cardNo");
            if (serviceId.equals("00100100131")
                    || serviceId.equals("00100100141")) {
                cardExpDate = extras.getString("cardExpDate");
            }
        } else if (serviceId.equals("0010090001")
                || serviceId.equals("0010090002")) {

            // The position indexes the parallel code and name arrays filled by setupViews. The
            // code goes into the request, and the name goes onto the MOHE receipt.
            academicTypeSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            academicCode = academicTypeCodes[position].trim();
                            academicName = academicTypeNames[position].trim();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            formTypeSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            formCode = formTypeCodes[position].trim();
                            formName = formTypeNames[position].trim();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });
        } else {

            beneficiaryField.requestFocus();

            // On the keyboard's Next action, the amount field gives up focus and the event is
            // consumed, so focus moves to no other field.
            amountField
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                                amountField.clearFocus();
                                return true;
                            }
                            return false;
                        }
                    });
        }

        // 200000 ms is 200 seconds; onUserInteraction restarts this countdown.
        handler.postDelayed(timeoutRunnable, 200000);
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each touch or key event removes the pending timeout and schedules a fresh one, so the screen
     * closes 200 seconds after the last interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Only closes the screen, without opening another one.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Keeps accounts of type User_Meter whose isActive text is "true", both compared after
     * trimming, and puts an empty entry first. With one active and one inactive meter, the result
     * is the empty entry plus the active meter's description.
     */
    private List<String> getMeterDescriptions() {
        List<String> ids = new ArrayList<String>();
        int size = userAccounts.size();
        ids.add("");
        for (int i = 0; i < size; i++) {

            if (userAccounts.get(i).getAccount_type().trim()
                    .equals("User_Meter")
                    && userAccounts.get(i).getIsActive().trim().equals("true")) {
                ids.add(userAccounts.get(i).getAccount_description().trim());

            }
        }
        return ids;
    }

    /**
     * Uses the same filter and order as getMeterDescriptions, so position i in both lists names
     * the same account.
     */
    private List<String> getMeterNumbers() {
        List<String> ids = new ArrayList<String>();
        int size = userAccounts.size();
        ids.add("");
        for (int i = 0; i < size; i++) {

            if (userAccounts.get(i).getAccount_type().trim()
                    .equals("User_Meter")
                    && userAccounts.get(i).getIsActive().trim().equals("true")) {
                ids.add(userAccounts.get(i).getAccount_number().trim());
            }
        }
        return ids;
    }

    /**
     * Request code 0; onActivityResult does not check the code.
     */
    public void openScanner() {
        Intent scanner = new Intent(this, CaptureActivity.class);
        startActivityForResult(scanner, 0);
    }

    /**
     * The default layout activity_service_payment is inflated first and the common views are
     * looked up. A branch that switches to another layout must look up again every view it uses,
     * because references from the default layout point to views no longer on screen. Each branch sets transactionType. Payment branches also
     * set transactionCategory and billType, which PaymentTask puts into the request.
     */
    public void setupViews() {
        // The default layout is inflated even for branches that later replace it, so the shared
        // fields always point somewhere before a branch runs.
        setContentView(R.layout.activity_service_payment);
        amountField = (EditText) findViewById(R.id.amount);
        beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiary);
        postButton = (TextView) findViewById(R.id.btnPost);
        titleView = (TextView) findViewById(R.id.istServicesTitle);
        subtitleView = (TextView) findViewById(R.id.istServicesSubTitle);
        labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
        // A default of 10 characters; the invoice branch raises it to 100 and the purchase branch
        // to 15.
        beneficiaryField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)});

        if (serviceId.equals("changePIN")) {
            setContentView(R.layout.activity_change_pin);
            oldPinField = (EditText) findViewById(R.id.ipin);
            newPinField = (EditText) findViewById(R.id.istEditTextNewIpin);
            confirmPinField = (EditText) findViewById(R.id.istEditTextNewIpinAgain);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            subtitleView = (TextView) findViewById(R.id.istServicesSubTitle);
            TextView oPinLabel = (TextView) findViewById(R.id.istOTPLabel);

            // Any value other than "No" switches the first field to OTP entry.
            if (!fromRegister.equals("No")) {
                oPinLabel.setText("OTP");
                oldPinField.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(10)});
            }
            titleView.setText(R.string.changePIN);
            // The subtitle follows a pattern repeated in the branches below: pick the EN or AR
            // message for the current language, and if that message is null, keep the layout's own
            // subtitle text.
            if (this.language.equals("en")) {
                if (this.serviceMessages.changePINMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.changePINMSGEN);
                }
            } else if (this.serviceMessages.changePINMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.changePINMSGAR);
            }
            postButton.setText(R.string.change);
            // No transactionCategory or billType is set, because ChangePinTask does not send them.
            transactionType = "changePIN";

        } else if (serviceId.equals("0010060207")) {
            // The amount-only layout; PaymentTask sends a fixed recipient of twelve zeros for this
            // service.
            setContentView(R.layout.activity_payment_amount);
            amountField = (EditText) findViewById(R.id.amount);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            titleView.setText(R.string.standForSudan);
            postButton.setText(R.string.pay);
            labelView.setText(R.string.phoneNo);
            transactionType = "doPayment";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";
        } else if (serviceId.equals("0010010013")) {
            // This branch and the five phone services after it keep the default layout and only
            // change texts and the request fields.
            titleView.setText(R.string.zainCharge);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainTopUpMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.zainTopUpMSGEN);
                }
            } else if (this.serviceMessages.zainTopUpMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.zainTopUpMSGAR);
            }
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainCharge);
            transactionType = "doPayment";
            // RECHARGE for top-up services and BILLPAYMENT for bill services; PaymentTask sends
            // this value as the transaction category.
            transactionCategory = "RECHARGE";
            billType = "Bill";
        } else if (serviceId.equals("0010010014")) {
            titleView.setText(R.string.zainBillPay);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainBillPayMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.zainBillPayMSGEN);
                }
            } else if (this.serviceMessages.zainBillPayMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.zainBillPayMSGAR);
            }
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainBillPay);
            transactionType = "doPayment";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";

        } else if (serviceId.equals("00100100131")) {
            // The linked-card layout adds a card PIN field, which PaymentTask encrypts with the
            // consumer public key. The card number comes from the intent, as onCreate reads it.
            setContentView(R.layout.activity_payment_linked_card);
            amountField = (EditText) findViewById(R.id.amount);
            beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiary);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
            cardSubtitleView = (TextView) findViewById(R.id.istTextViewSubTitle);
            cardPinView = (TextView) findViewById(R.id.istEditTextCardIPIN);

            zainThroughConsumer = "Yes";
            // The fixed text is set first so the subtitle stays meaningful when the server message
            // for the language is null.
            cardSubtitleView.setText(R.string.payment_will_be_from_the_linked_card);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainConsumerTopUpMSGEN != null) {
                    this.cardSubtitleView.setText(this.serviceMessages.zainConsumerTopUpMSGEN);
                }
            } else if (this.serviceMessages.zainConsumerTopUpMSGAR != null) {
                this.cardSubtitleView.setText(this.serviceMessages.zainConsumerTopUpMSGAR);
            }
            titleView.setText(R.string.zainCharge);
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainCharge);
            // This transactionType makes onClick post to a separate endpoint, still through
            // PaymentTask.
            transactionType = "doPaymentZainThroughConsumer";
            transactionCategory = "RECHARGE";
            billType = "Bill";

        } else if (serviceId.equals("00100100141")) {
            setContentView(R.layout.activity_payment_linked_card);
            amountField = (EditText) findViewById(R.id.amount);
            beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiary);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
            cardSubtitleView = (TextView) findViewById(R.id.istTextViewSubTitle);
            cardPinView = (TextView) findViewById(R.id.istEditTextCardIPIN);
            // The same as the 131 branch except for the bill-payment message, title and category.
            zainThroughConsumer = "Yes";
            cardSubtitleView.setText(R.string.payment_will_be_from_the_linked_card);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainConsumerBillPayMSGEN != null) {
                    this.cardSubtitleView.setText(this.serviceMessages.zainConsumerBillPayMSGEN);
                }
            } else if (this.serviceMessages.zainConsumerBillPayMSGAR != null) {
                this.cardSubtitleView.setText(this.serviceMessages.zainConsumerBillPayMSGAR);
            }

            titleView.setText(R.string.zainBillPay);
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainBillPay);
            transactionType = "doPaymentZainThroughConsumer";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";

        } else if (serviceId.equals("00100100132")) {
            // The expiry layout adds month and year fields. onCreate reads only the card number
            // from the intent for this service.
            setContentView(R.layout.activity_payment_card_expiry);
            amountField = (EditText) findViewById(R.id.amount);
            beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiary);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
            cardSubtitleView = (TextView) findViewById(R.id.istTextViewSubTitle);
            cardPinView = (TextView) findViewById(R.id.istEditTextCardIPIN);
            expMonthView = (TextView) findViewById(R.id.istEditTextExpDateMonth);
            expYearView = (TextView) findViewById(R.id.istEditTextExpDateYear);
            zainThroughConsumer = "Yes";
            // Only the typed-expiry services set this flag, and PaymentTask sends it with the card
            // data.
            updateDefaultCard = "Yes";
            cardSubtitleView.setText(R.string.payment_will_be_from_the_linked_card);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainConsumerTopUpMSGEN != null) {
                    this.cardSubtitleView.setText(this.serviceMessages.zainConsumerTopUpMSGEN);
                }
            } else if (this.serviceMessages.zainConsumerTopUpMSGAR != null) {
                this.cardSubtitleView.setText(this.serviceMessages.zainConsumerTopUpMSGAR);
            }
            titleView.setText(R.string.zainCharge);
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainCharge);
            transactionType = "doPaymentZainThroughConsumer";
            transactionCategory = "RECHARGE";
            billType = "Bill";

        } else if (serviceId.equals("00100100142")) {
            // Bill-payment counterpart of the 132 branch; only the texts and category differ.
            setContentView(R.layout.activity_payment_card_expiry);
            amountField = (EditText) findViewById(R.id.amount);
            beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiary);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
            cardSubtitleView = (TextView) findViewById(R.id.istTextViewSubTitle);
            cardPinView = (TextView) findViewById(R.id.istEditTextCardIPIN);
            expMonthView = (TextView) findViewById(R.id.istEditTextExpDateMonth);
            expYearView = (TextView) findViewById(R.id.istEditTextExpDateYear);
            zainThroughConsumer = "Yes";
            updateDefaultCard = "Yes";
            cardSubtitleView.setText(R.string.payment_will_be_from_the_linked_card);
            if (this.language.equals("en")) {
                if (this.serviceMessages.zainConsumerBillPayMSGEN != null) {
                    this.cardSubtitleView.setText(this.serviceMessages.zainConsumerBillPayMSGEN);
                }
            } else if (this.serviceMessages.zainConsumerBillPayMSGAR != null) {
                this.cardSubtitleView.setText(this.serviceMessages.zainConsumerBillPayMSGAR);
            }
            titleView.setText(R.string.zainBillPay);
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.zainBillPay);
            transactionType = "doPaymentZainThroughConsumer";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";

        } else if (serviceId.equals("0010010015")) {
            titleView.setText(R.string.mtnCharge);
            if (this.language.equals("en")) {
                if (this.serviceMessages.mtnTopUpMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.mtnTopUpMSGEN);
                }
            } else if (this.serviceMessages.mtnTopUpMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.mtnTopUpMSGAR);
            }
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.mtnCharge);
            transactionType = "doPayment";
            transactionCategory = "RECHARGE";
            billType = "Bill";
        } else if (serviceId.equals("0010010016")) {
            titleView.setText(R.string.mtnBillPay);
            if (this.language.equals("en")) {
                if (this.serviceMessages.mtnBillPayMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.mtnBillPayMSGEN);
                }
            } else if (this.serviceMessages.mtnBillPayMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.mtnBillPayMSGAR);
            }
            labelView.setText(R.string.phoneNo);
            postButton.setText(R.string.mtnBillPay);
            transactionType = "doPayment";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";
        } else if (serviceId.equals("0010010017")) {
            titleView.setText(R.string.sudaniCharge);
            if (this.language.equals("en")) {
                if (this.serviceMessages.sudaniTopUpMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.sudaniTopUpMSGEN);
                }
            } else if (this.serviceMessages.sudaniTopUpMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.sudaniTopUpMSGAR);
            }
            postButton.setText(R.string.sudaniCharge);
            labelView.setText(R.string.phoneNo);
            transactionType = "doPayment";
            transactionCategory = "RECHARGE";
            billType = "Bill";
        } else if (serviceId.equals("0010010018")) {
            titleView.setText(R.string.sudaniBillPay);
            if (this.language.equals("en")) {
                if (this.serviceMessages.sudaniBillPayMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.sudaniBillPayMSGEN);
                }
            } else if (this.serviceMessages.sudaniBillPayMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.sudaniBillPayMSGAR);
            }
            postButton.setText(R.string.sudaniBillPay);
            labelView.setText(R.string.phoneNo);
            transactionType = "doPayment";
            transactionCategory = "BILLPAYMENT";
            billType = "Bill";
        } else if (serviceId.equals("0010050002")) {
            // Government fees: the beneficiary field holds an invoice number, so its length limit
            // is raised to 100.
            titleView.setText(R.string.payGovernmentFees);
            if (this.language.equals("en")) {
                if (this.serviceMessages.e15MSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.e15MSGEN);
                }
            } else if (this.serviceMessages.e15MSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.e15MSGAR);
            }
            postButton.setText(R.string.pay);
            labelView.setText(R.string.invoiceNumber);
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(100)});
            transactionType = "doPayment";
            transactionCategory = "RECHARGE";
            billType = "Bill";
        } else if (serviceId.equals("0010020004")) {
            // The electricity layout uses a different id for the beneficiary field, so it is
            // looked up under istEditTextBenificiaryAccount.
            setContentView(R.layout.activity_payment_electricity);
            amountField = (EditText) findViewById(R.id.amount);
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            subtitleView = (TextView) findViewById(R.id.istServicesSubTitle);
            labelView = (TextView) findViewById(R.id.istBenefecharyAccountLabel);
            beneficiaryField = (EditText) findViewById(R.id.istEditTextBenificiaryAccount);
            favoriteView = (TextView) findViewById(R.id.toMeterFavorite);
            favoriteView.setOnClickListener(this);
            // Built from userAccounts, which onCreate fills before calling setupViews.
            meterNumbers = getMeterNumbers().toArray(new String[0]);
            meterDescriptions = getMeterDescriptions().toArray(new String[0]);

            // The adapter overrides getView to draw each row's default text in white and centered,
            // to suit the popup background.
            meterAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, meterDescriptions) {

                @Override
                public View getView(int pos, View convertView, ViewGroup parent) {
                    View v = super.getView(pos, convertView, parent);
                    TextView tv = (TextView) v.findViewById(android.R.id.text1);
                    tv.setTextColor(Color.WHITE);
                    tv.setGravity(Gravity.CENTER);
                    return v;
                }
            };

            titleView.setText(R.string.buyNec);

            if (this.language.equals("en")) {
                if (this.serviceMessages.necMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.necMSGEN);
                }
            } else if (this.serviceMessages.necMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.necMSGAR);
            }
            postButton.setText(R.string.buy);
            labelView.setText(R.string.meterNo);
            transactionType = "doPayment";
            transactionCategory = "RECHARGE";
            // PaymentTask sends this value as billType; showNecReceipt is chosen later by
            // serviceId.
            billType = "necrecharge";

        } else if (serviceId.equals("cardTransfer")) {
            titleView.setText(R.string.toPhone);
            if (this.language.equals("en")) {
                if (this.serviceMessages.transferToWalletMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.transferToWalletMSGEN);
                }
            } else if (this.serviceMessages.transferToWalletMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.transferToWalletMSGAR);
            }
            postButton.setText(R.string.transfer);
            labelView.setText(R.string.toTransferToCard);
            // Transfers use TransferData and need no category or billType.
            transactionType = "doTransfer";
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)});
        } else if (serviceId.equals("purchase")) {
            titleView.setText(R.string.pay);
            if (this.language.equals("en")) {
                if (this.serviceMessages.purchaseMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.purchaseMSGEN);
                }
            } else if (this.serviceMessages.purchaseMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.purchaseMSGAR);
            }
            postButton.setText(R.string.pay);
            // The QR button exists in the default layout and is made visible only for purchases;
            // onClick sends it to openScanner.
            qrButton = (TextView) findViewById(R.id.textViewQRCode);
            qrButton.setVisibility(View.VISIBLE);
            qrButton.setText(R.string.scanQRCode);
            labelView.setText(R.string.sellerIdNotForR);
            transactionType = "doPurchase";
            beneficiaryField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)});
            qrButton.setOnClickListener(this);

        } else if (serviceId.equals("0010090001")
                || serviceId.equals("0010090002")) {
            // Replaces the layout. The name field, its label and moheArabLayout are looked up only
            // for 0010090002, so they stay null for 0010090001.
            setContentView(R.layout.activity_payment_mohe);
            academicTypeSpinner = (Spinner) findViewById(R.id.spinnerAcademicType);
            formTypeSpinner = (Spinner) findViewById(R.id.spinnerFormType);
            studentNumberField = (EditText) findViewById(R.id.istEditTextStudentNumber);
            amountField = (EditText) findViewById(R.id.amount);
            academicLabel = (TextView) findViewById(R.id.istMoheAcademicType);
            formLabel = (TextView) findViewById(R.id.istFormTypeLabel);
            studentNoLabel = (TextView) findViewById(R.id.istStudentNoLabel);

            if (serviceId.equals("0010090002")) {
                studentNameField = (EditText) findViewById(R.id.istStudentName);
                studentNameLabel = (TextView) findViewById(R.id.istStudentNameLabel);
                moheArabLayout = (LinearLayout) findViewById(R.id.moheArabLayout);
            }
            postButton = (TextView) findViewById(R.id.btnPost);
            titleView = (TextView) findViewById(R.id.istServicesTitle);
            subtitleView = (TextView) findViewById(R.id.istServicesSubTitle);

            // Position i of academicTypeNames pairs with position i of academicTypeCodes, and the
            // spinner listeners rely on this. The empty first entries give the code "" that
            // validateForm rejects.
            academicTypeNames = new String[]{
                    "",
                    getString(R.string.academic),
                    getString(R.string.agricultural),
                    getString(R.string.commercial),
                    getString(R.string.industrial),
                    getString(R.string.womanly),
                    getString(R.string.civilian),
                    getString(R.string.readings)};

            academicTypeCodes = new String[]{"", "01", "02", "03", "04",
                    "05", "06", "07"};

            // Pairs position by position with formTypeCodes below.
            formTypeNames = new String[]{
                    "",
                    getString(R.string.generalAdmission),
                    getString(R.string.specialAdmission),
                    getString(R.string.employeesSonsAcceptance),
                    getString(R.string.generalAdmissionSecond),
                    getString(R.string.specialAdmissionVacancies),
                    getString(R.string.civilianEducationDirect),
                    getString(R.string.governmentDiploma)};

            formTypeCodes = new String[]{"", "01", "02", "03", "06", "07",
                    "08", "09"};

            ArrayAdapter<String> academicTypeAdapter = new ArrayAdapter<String>(
                    this, R.layout.item_spinner, academicTypeNames);

            academicTypeAdapter
                    .setDropDownViewResource(R.layout.item_spinner_dropdown);
            academicTypeSpinner.setAdapter(academicTypeAdapter);

            ArrayAdapter<String> formTypeAdapter = new ArrayAdapter<String>(
                    this, R.layout.item_spinner, formTypeNames);

            formTypeAdapter
                    .setDropDownViewResource(R.layout.item_spinner_dropdown);
            formTypeSpinner.setAdapter(formTypeAdapter);

            // Shows the widgets hidden by default and relabels the number field as a phone number;
            // the validation and receipt branches for this service read them.
            if (serviceId.equals("0010090002")) {

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.universityApplicationArabCertificate);
                studentNameLabel.setVisibility(View.VISIBLE);
                studentNameLabel.setText(R.string.studentNAme);
                studentNameField.setVisibility(View.VISIBLE);
                studentNoLabel.setText(R.string.studentPhoneNumber);
                moheArabLayout.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(R.string.moheTitle);
                studentNoLabel.setText(R.string.studentNumber);
            }

            if (this.language.equals("en")) {
                if (this.serviceMessages.moheMSGEN != null) {
                    this.subtitleView.setText(this.serviceMessages.moheMSGEN);
                }
            } else if (this.serviceMessages.moheMSGAR != null) {
                this.subtitleView.setText(this.serviceMessages.moheMSGAR);
            }
            academicLabel.setText(R.string.academicType);
            formLabel.setText(R.string.formType);
            postButton.setText(R.string.payFees);
            transactionType = "doPayment";
            transactionCategory = "RECHARGE";
            // Both MOHE services share this billType; showMoheReceipt tells them apart by
            // serviceId.
            billType = "mohepayment";
        }
    }

    /**
     * Runs on the task's background thread. It serializes the request with Gson, logs it, posts it
     * with ResponseForwarder.postJson, logs the reply and returns it unparsed.
     */
    public static String sendPurchase(String url, NamedTransactionData content) {

        Gson gson = new Gson();
        Log.v("Purchase Request: ", gson.toJson(content));
        String result = new ResponseForwarder().postJson(url,
                gson.toJson(content));
        Log.v("Purchase Response: ", result);
        return result;
    }

    /**
     * TransactionData is filled as a set of label and value slots for ReceiptActivity, not by what
     * the setter names say. Setters such as setFee, setDescription, setCardNumber or setDate
     * receive label strings, while setResult, setExpiry, setIssuer and others receive the matching
     * values, in the pairs TransactionData fixes. setReceiptText then pairs each label getter with
     * its value getter. Adding a row means filling the next free label slot and its value slot
     * and adding the pair to the receipt text.
     */
    void showGovernmentFeesReceipt(String result) {
        // Defaults stay in place for any key the reply lacks, because each JSON block below
        // catches its exception and continues.
        String paymentToken = "", customerPayeeId = "", newBalance = "";
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        // If the reply is not JSON or lacks responseCode, -1 is what ResponseMessages receives.
        int responseCode = -1;
        Double amount = 0d, fee = 0d, externalFee = 0d, totalAmount = 0d;
        String consumerIdentifier = "", transactionDateTime = "";
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Success is decided by comparing the text ResponseMessages returns for the code with
        // "Approved".
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {

            try {

                // The nested form: transactionInfo holds an object keyed by the transactionId,
                // whose entry has paymentToken, and paymentResponse holds the amounts. Each
                // getString returns JSON text that is parsed again.
                JSONObject jo = new JSONObject(result);
                String transactionInfo = jo.getString("transactionInfo");
                // Writes the shared field, which the fallback check below reads.
                transactionId = jo.getString("transactionId");
                JSONObject transactionInfoJson = new JSONObject(transactionInfo);
                String transactionEntry = transactionInfoJson.getString(transactionId);
                JSONObject transactionEntryJson = new JSONObject(transactionEntry);
                paymentToken = transactionEntryJson.getString("paymentToken");
                String paymentResponse = jo.getString("paymentResponse");
                JSONObject paymentResponseJson = new JSONObject(paymentResponse);
                consumerIdentifier = paymentResponseJson.getString("consumerIdentifier");
                amount = paymentResponseJson.getDouble("transactionAmount");
                externalFee = paymentResponseJson.getDouble("externalFee");
                fee = paymentResponseJson.getDouble("fee");
                customerPayeeId = paymentResponseJson.getString("customerPayeeId");
                newBalance = paymentResponseJson.getString("newBalance");
                totalAmount = paymentResponseJson.getDouble("totalAmount");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fallback runs only while transactionId is still empty, that is, when reading it
            // from the nested form failed. It then reads the same values from the top level and
            // shows an SMS notice instead of a token.
            if (transactionId.equals("")) {

                try {
                    JSONObject jo = new JSONObject(result);
                    paymentToken = getString(R.string.willBeSentThroughSMS);
                    consumerIdentifier = jo.getString("consumerIdentifier");
                    amount = jo.getDouble("transactionAmount");
                    externalFee = jo.getDouble("externalFee");
                    fee = jo.getDouble("fee");
                    customerPayeeId = jo.getString("customerPayeeId");
                    newBalance = jo.getString("newBalance");
                    totalAmount = jo.getDouble("totalAmount");
                    transactionId = jo.getString("transactionId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Updates the balance forwarded to ReceiptActivity: 1500.00 becomes "(1500.00 SDG)".
            userData.setIstSVABalance("(" + newBalance + " SDG)");
            data.setReference(getString(R.string.governmentFees));
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            data.setSerial(getString(R.string.e15Receipt));
            data.setCustomerName(paymentToken);
            // Label slots begin here. Each pairs with a value set further down: fee with result,
            // description with expiry, receiptNumber with issuer, cardNumber with nonce, date with
            // signature, time with extra, balance with note.
            data.setFee(getString(R.string.transactionDateForReceipt));
            data.setDescription(getString(R.string.invoiceNoForReceipt));
            data.setReceiptNumber(getString(R.string.amountForR));
            data.setCardNumber(getString(R.string.transactionFeeForReceipt));
            data.setDate(getString(R.string.totalAmountforReceipt));
            data.setTime(getString(R.string.fromWalletNoForR));
            data.setBalance(getString(R.string.transactionNumber));

            data.setBankCode("");
            data.setAccountNumber("");
            data.setMessage("");
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            data.setMerchant("");
            data.ignoreFee(getString(R.string.amountForR));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            data.setExpiry(customerPayeeId);
            data.setIssuer(amountFormat.format(Double.parseDouble("" + amount)) + " " + getString(R.string.pound));
            // The fee row shows both fees added: fee 2 and externalFee 1.5 print as 3.50 followed
            // by the currency name.
            data.setNonce(amountFormat.format(Double.parseDouble("" + (externalFee + fee))) + " " + getString(R.string.pound));

            data.setSignature(amountFormat.format(Double.parseDouble("" + totalAmount)) + " " + getString(R.string.pound));
            // Drops the first three characters and puts back a leading 0, the reverse of the 249
            // prefix: 249123456789 becomes 0123456789.
            data.setExtra("0" + consumerIdentifier.substring(3));
            data.setNote(transactionId);

            data.setCurrency("");
            data.setReason("");
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            data.setTerminal("");
            // Payee gets the bare formatted amount with no currency name.
            data.setPayee(amountFormat.format(Double.parseDouble("" + amount)));

            // Eight lines: date, token, then the six label and value pairs; the date label is
            // taken directly from resources.
            data.setReceiptText(getString(R.string.transactionDateForReceipt) + DateFormatter.formatDateTime(transactionDateTime) + "\n"
                    + data.getSerial() + " : " + data.getCustomerName() + "\n"
                    + data.getDescription() + data.getExpiry() + "\n"
                    + data.getReceiptNumber() + data.getIssuer() + "\n"
                    + data.getCardNumber() + data.getNonce() + "\n"
                    + data.getDate() + data.getSignature() + "\n"
                    + data.getTime() + data.getExtra() + "\n"
                    + data.getBalance() + data.getNote());
        } else {
            // A failed payment carries only the title, the response message and the code, for
            // ReceiptActivity to show.
            data.setReference(getString(R.string.governmentFees));
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        // The fields are cleared before the screen finishes; finish means back from the receipt
        // does not return here.
        amountField.setText("");
        beneficiaryField.setText("");
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("userdata", new Gson().toJson(userData));
        i.putExtra("dataReceipt", gson.toJson(data));
        startActivity(i);
        this.finish();
    }

    /**
     * The seller id is the value of the second row. The consumer identifier is
     * shown as received, without the 0-prefix conversion used for transfers.
     */
    void showPurchaseReceipt(String result) {
        // This local transactionId hides the field, so the shared field stays unchanged on the
        // purchase path.
        String transactionDateTime = "", destinationIdentifier = "", transactionAmount = "", consumerIdentifier = "", newBalance = "", transactionId = "";
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;
        try {

            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {
            Double fee = 0d;
            try {

                JSONObject jo = new JSONObject(result);
                // Reads tranDateTime again on the approved path, together with the rest of the
                // flat reply.
                transactionDateTime = jo.getString("tranDateTime");
                destinationIdentifier = jo
                        .getString("destinationIdentifier");
                transactionAmount = jo.getString("transactionAmount");
                consumerIdentifier = jo.getString("consumerIdentifier");
                fee = jo.getDouble("fee");
                newBalance = jo.getString("newBalance");
                transactionId = jo.getString("transactionId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Purchases update the wallet balance string the same way as the other wallet
            // services.
            userData.setIstSVABalance("(" + newBalance + " SDG)");
            data.setReference(getString(R.string.payReceiptTiltle));
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            data.setSerial(getString(R.string.paymentSuccessfully));
            data.setCustomerName("");
            // Labels for the date, seller id, amount, fee, wallet number and transaction number
            // rows; balance stays empty because this receipt has no seventh row.
            data.setFee(getString(R.string.transactionDateForReceipt));
            data.setDescription(getString(R.string.sellerIdNotForR));
            data.setReceiptNumber(getString(R.string.amountForR));
            data.setCardNumber(getString(R.string.transactionFeeForReceipt));
            data.setDate(getString(R.string.fromWalletNoForR));
            data.setTime(getString(R.string.transactionNumber));
            data.setBalance("");
            data.setBankCode("");
            data.setAccountNumber("");
            data.setMessage("");
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            // Merchant copies the seller-id label set just above.
            data.setMerchant(data.getDescription());
            data.ignoreFee(getString(R.string.transferedAmountForR));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            data.setExpiry(destinationIdentifier);
            // No space separates the amount from the currency name here, unlike the fee and NEC
            // receipts.
            data.setIssuer(amountFormat.format(Double.parseDouble(transactionAmount)) + getString(R.string.pound));

            data.setNonce(amountFormat.format(Double.parseDouble("" + fee)) + getString(R.string.pound));
            data.setSignature(consumerIdentifier);
            data.setExtra(transactionId);
            data.setNote("");
            data.setCurrency("");
            data.setReason("");
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            data.setTerminal(data.getPayee());
            data.setPayee(amountFormat.format(Double.parseDouble(transactionAmount)));

            // Six lines: the date, then the five label and value pairs from description to time.
            data.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDateTime) + "\n"
                    + data.getDescription() + data.getExpiry() + "\n" + data.getReceiptNumber() + data.getIssuer() + "\n"
                    + data.getCardNumber() + data.getNonce() + "\n" + data.getDate() + data.getSignature() + "\n"
                    + data.getTime() + data.getExtra());
        } else {
            data.setReference(getString(R.string.payReceiptTiltle));
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        // Only the amount is cleared here; PurchaseTask already cleared both fields before calling
        // this.
        amountField.setText("");
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("userdata", new Gson().toJson(userData));
        i.putExtra("dataReceipt", gson.toJson(data));
        startActivity(i);
        this.finish();
    }

    /**
     * Same flow as sendPurchase for a BillPaymentData request, logging the serialized JSON before
     * posting.
     */
    public static String sendPayment(String url, BillPaymentData content) {

        Gson gson = new Gson();
        String request = gson.toJson(content);
        Log.v("Payment Request: ", request);
        String result = new ResponseForwarder().postJson(url, request);
        Log.v("Payment Response: ", result);
        return result;
    }

    void showNecReceipt(String result) {

        // The same two-stage parse as the government-fee receipt: the code and date first, then
        // the payload only if approved.
        int responseCode = -1;
        String paymentToken = "", customerPayeeId = "", newBalance = "";
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        Double amount = 0d, fee = 0d, externalFee = 0d, totalAmount = 0d;
        String consumerIdentifier = "", transactionDateTime = "";
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {

            try {

                JSONObject jo = new JSONObject(result);
                String transactionInfo = jo.getString("transactionInfo");
                transactionId = jo.getString("transactionId");
                // Read at the top level first, then replaced by the paymentResponse value when
                // that block gets that far.
                newBalance = jo.getString("newBalance");
                JSONObject transactionInfoJson = new JSONObject(transactionInfo);
                String transactionEntry = transactionInfoJson.getString(transactionId);
                JSONObject transactionEntryJson = new JSONObject(transactionEntry);
                paymentToken = transactionEntryJson.getString("paymentToken");
                String paymentResponse = jo.getString("paymentResponse");
                JSONObject paymentResponseJson = new JSONObject(paymentResponse);
                consumerIdentifier = paymentResponseJson.getString("consumerIdentifier");
                amount = paymentResponseJson.getDouble("transactionAmount");
                externalFee = paymentResponseJson.getDouble("externalFee");
                fee = paymentResponseJson.getDouble("fee");
                customerPayeeId = paymentResponseJson.getString("customerPayeeId");
                newBalance = paymentResponseJson.getString("newBalance");
                totalAmount = paymentResponseJson.getDouble("totalAmount");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fallback here depends on an empty paymentToken, not on transactionId. It reads
            // the flat reply and shows an SMS notice in place of the token.
            if (paymentToken.equals("")) {

                try {
                    JSONObject jo = new JSONObject(result);
                    newBalance = jo.getString("newBalance");
                    paymentToken = getString(R.string.codeWillBeSentThroughSMS);
                    consumerIdentifier = jo.getString("consumerIdentifier");
                    amount = jo.getDouble("transactionAmount");
                    externalFee = jo.getDouble("externalFee");
                    fee = jo.getDouble("fee");
                    customerPayeeId = jo.getString("customerPayeeId");
                    newBalance = jo.getString("newBalance");
                    totalAmount = jo.getDouble("totalAmount");
                    transactionId = jo.getString("transactionId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            userData.setIstSVABalance("(" + newBalance + " SDG)");
            data.setReference(getString(R.string.necBuyReceipt));
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            // The token row uses the serial slot as its label and the customer name slot as its
            // value.
            data.setSerial(getString(R.string.tokenForR));
            data.setCustomerName(paymentToken);
            data.setFee(getString(R.string.transactionDateForReceipt));
            // Label order: sender phone, meter number, amount, fees, total and transaction number.
            // They pair with expiry, issuer, nonce, signature, extra and note in that order.
            data.setDescription(getString(R.string.fromPhone));
            data.setReceiptNumber(getString(R.string.NECmeterNoForReceipt));
            data.setCardNumber(getString(R.string.sourceAmountForReceipt));
            data.setDate(getString(R.string.transactionFeeForReceipt));
            data.setTime(getString(R.string.totalAmountforReceipt));
            data.setBalance(getString(R.string.transactionNumber));

            data.setBankCode("");
            data.setAccountNumber("");
            data.setMessage("");
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            data.setMerchant("");
            data.ignoreFee(getString(R.string.sourceAmountForReceipt));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            // consumerIdentifier is shown as received, without converting 249 back to 0.
            data.setExpiry(consumerIdentifier);
            data.setIssuer(customerPayeeId);
            data.setNonce(amountFormat.format(Double.parseDouble("" + amount)) + " " + getString(R.string.pound));

            // Fee and externalFee are added for one row: 1 + 0.5 prints as 1.50.
            data.setSignature(amountFormat.format(Double.parseDouble("" + (externalFee + fee))) + " " + getString(R.string.pound));
            data.setExtra(amountFormat.format(Double.parseDouble("" + totalAmount)) + " " + getString(R.string.pound));
            data.setNote(transactionId);

            data.setCurrency("");
            data.setReason("");
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            data.setTerminal("");
            data.setPayee(amountFormat.format(Double.parseDouble("" + amount)));

            // The token line is built from the resource and paymentToken directly rather than
            // through the serial and customer name getters.
            data.setReceiptText(getString(R.string.transactionDateForReceipt) + DateFormatter.formatDateTime(transactionDateTime) + "\n"
                    + getString(R.string.tokenForR) + " : " + paymentToken + "\n" + data.getDescription() + data.getExpiry() + "\n"
                    + data.getReceiptNumber() + data.getIssuer() + "\n" + data.getCardNumber() + data.getNonce() + "\n"
                    + data.getDate() + data.getSignature() + "\n" + data.getTime() + data.getExtra() + "\n"
                    + data.getBalance() + data.getNote());
        } else {
            data.setReference(getString(R.string.necBuyReceipt));
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        amountField.setText("");
        // The meter entry fields are cleared only in confirmation mode, because only that mode
        // uses them.
        if (requiresConfirm.equals("YES")) {
            meterField.setText("");
            meterConfirmField.setText("");
            meterField.requestFocus();
        }
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("userdata", new Gson().toJson(userData));
        i.putExtra("dataReceipt", gson.toJson(data));
        startActivity(i);
        this.finish();
    }

    /**
     * A flat reply with no nested blocks and no fallback; any missing key leaves its default.
     */
    void showTransferReceipt(String result) {

        TransactionData data = new TransactionData();
        String transactionDateTime = "", destinationIdentifier = "", amountForReceipt = "", consumerIdentifier = "", newBalance = "", transactionId = "";
        Gson gson = new Gson();
        int responseCode = -1;
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {
            Double fee = 0d;
            try {

                JSONObject jo = new JSONObject(result);
                transactionDateTime = jo.getString("tranDateTime");
                destinationIdentifier = jo
                        .getString("destinationIdentifier");
                amountForReceipt = jo.getString("transactionAmount");
                consumerIdentifier = jo.getString("consumerIdentifier");
                transactionId = jo.getString("transactionId");
                fee = jo.getDouble("fee");
                newBalance = jo.getString("newBalance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userData.setIstSVABalance("(" + newBalance + " SDG)");
            data.setReference(getString(R.string.walletTransferForR));
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            data.setSerial(getString(R.string.transferSuccessForR));
            data.setCustomerName("");
            data.setFee(getString(R.string.transactionDateForReceipt));
            data.setDescription(getString(R.string.toCardForR));
            data.setReceiptNumber(getString(R.string.transferedAmountForR));
            data.setCardNumber(getString(R.string.transactionFeeForReceipt));
            data.setDate(getString(R.string.fromWalletNoForReceipt));
            data.setTime(getString(R.string.transactionNumber));
            data.setBalance("");
            data.setBankCode("");
            data.setAccountNumber("");
            data.setMessage("");
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            data.setMerchant(data.getDescription());
            data.ignoreFee(getString(R.string.transferedAmountForR));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            // Both identifiers lose their 249 prefix and gain a leading 0: 249123456789 becomes
            // 0123456789.
            data.setExpiry("0" + destinationIdentifier.substring(3));
            data.setIssuer(amountFormat.format(Double.parseDouble(amountForReceipt)) + getString(R.string.pound));

            data.setNonce(amountFormat.format(Double.parseDouble("" + fee)) + getString(R.string.pound));
            data.setSignature("0" + consumerIdentifier.substring(3));
            data.setExtra(transactionId);
            data.setNote("");
            data.setCurrency("");
            data.setReason("");
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            data.setTerminal(data.getPayee());
            data.setPayee(amountFormat.format(Double.parseDouble(amountForReceipt)));
            data.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDateTime) + "\n"
                    + data.getDescription() + data.getExpiry() + "\n" + data.getReceiptNumber() + data.getIssuer() + "\n"
                    + data.getCardNumber() + data.getNonce() + "\n" + data.getDate() + data.getSignature() + "\n"
                    + data.getTime() + data.getExtra());

        } else {
            data.setReference(getString(R.string.walletTransferForR));
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        amountField.setText("");
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("dataReceipt", gson.toJson(data));
        i.putExtra("userdata", new Gson().toJson(userData));
        startActivity(i);
        this.finish();
    }

    /**
     * The same flow as sendPurchase for TransferData; both log lines use the same tag.
     */
    public static String sendTransfer(String url, TransferData content) {
        Gson gson = new Gson();
        Log.v("Transfer To Phone Res:", gson.toJson(content));
        String result = new ResponseForwarder().postJson(url,
                gson.toJson(content));
        Log.v("Transfer To Phone Res:", result);
        return result;
    }

    /**
     * Posts the serialized PIN change message without logging it, unlike the other send methods.
     */
    public static String sendChangePin(String url,
                                       ChangePinMessage changePinMessage) {
        Gson gson = new Gson();
        return new ResponseForwarder().postJson(url,
                gson.toJson(changePinMessage));
    }

    /**
     * Receipt for the phone-based services and for 0010060207. For 0010060207 there is no phone
     * row, so the amount, fee and total each move up one slot and the transaction id takes the
     * extra slot instead of the note slot. amountLabel is not read in this method.
     */
    void showGenericReceipt(String result, String receiptTitle, String successMessage, String amountLabel) {
        // Handles the phone services, the linked-card services after PaymentTask has shortened
        // their id, and 0010060207.
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;
        // Locals only; the transactionId field is not touched on this path.
        String transactionDateTime = "", consumerIdentifier = "", customerPayeeId = "", transactionAmount = "", totalAmount = "", newBalance = "";
        Double fee = 0d, externalFee = 0d;
        String transactionId = "";
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {

            try {
                JSONObject jo = new JSONObject(result);
                transactionDateTime = jo.getString("tranDateTime");
                consumerIdentifier = jo.getString("consumerIdentifier");
                transactionAmount = jo.getString("transactionAmount");
                totalAmount = jo.getString("totalAmount");
                fee = jo.getDouble("fee");
                externalFee = jo.getDouble("externalFee");
                // Payments through the linked consumer card do not move the wallet balance
                newBalance = zainThroughConsumer.equals("No") ? jo.getString("newBalance") : "";
                transactionId = jo.getString("transactionId");
                customerPayeeId = jo.getString("customerPayeeId");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On the linked-card path the balance string in userData is left as it was.
            if (zainThroughConsumer.equals("No")) {
                userData.setIstSVABalance("(" + newBalance + " SDG)");
            }

            data.setReference(receiptTitle);
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            data.setSerial(successMessage);
            data.setCustomerName("");
            data.setFee(getString(R.string.transactionDateForReceipt));

            if (serviceId.equals("0010060207")) {

                data.setDescription(getString(R.string.amountForR));
                data.setReceiptNumber(getString(R.string.transactionFeeForReceipt));
                data.setCardNumber(getString(R.string.totalAmountforReceipt));
                data.setDate(getString(R.string.fromWalletNoForR));
                data.setTime(getString(R.string.transactionNumber));
                data.setBalance("");

            } else {
                data.setDescription(getString(R.string.phonNoForReceipt));
                data.setReceiptNumber(getString(R.string.amountForR));
                data.setCardNumber(getString(R.string.transactionFeeForReceipt));
                data.setDate(getString(R.string.totalAmountforReceipt));
                data.setTime(getString(R.string.fromWalletNoForR));
                data.setBalance(getString(R.string.transactionNumber));

            }

            data.setBankCode("");
            data.setAccountNumber("");
            data.setMessage("");
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            if (!serviceId.equals("0010060207")) {
                data.setMerchant(data.getDescription());
            } else {
                data.setMerchant("");
            }
            data.ignoreFee(getString(R.string.amountForR));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            if (serviceId.equals("0010060207")) {
                data.setExpiry(amountFormat.format(Double.parseDouble(transactionAmount)) + " " + getString(R.string.pound));
                data.setIssuer(amountFormat.format(Double.parseDouble("" + (fee + externalFee))) + " " + getString(R.string.pound));
                data.setNonce(amountFormat.format(Double.parseDouble(totalAmount)) + " " + getString(R.string.pound));
                data.setSignature(consumerIdentifier);
                data.setExtra(transactionId.trim());
            } else {
                // customerPayeeId is trimmed and then loses three leading characters for a 0:
                // 249123456789 becomes 0123456789.
                data.setExpiry("0" + customerPayeeId.trim().substring(3));
                data.setIssuer(amountFormat.format(Double.parseDouble(transactionAmount)) + " " + getString(R.string.pound));
                data.setNonce(amountFormat.format(Double.parseDouble("" + (fee + externalFee))) + " " + getString(R.string.pound));
                data.setSignature(amountFormat.format(Double.parseDouble(totalAmount)) + " " + getString(R.string.pound));
                // The wallet row shows consumerIdentifier as received.
                data.setExtra(consumerIdentifier);
                data.setNote(transactionId.trim());
            }
            data.setCurrency("");
            data.setReason("");
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            if (!serviceId.equals("0010060207")) {
                data.setTerminal(data.getPayee());
            } else {
                data.setTerminal("");
            }
            // The bare amount without currency goes into payee for every service on this path.
            data.setPayee(amountFormat.format(Double.parseDouble(transactionAmount)));

            // Unlike the other receipts, the date line is built from the getters for fee and
            // result, which hold the same label and formatted date.
            data.setReceiptText(data.getFee() + data.getResult() + "\n" + data.getDescription() + data.getExpiry() + "\n"
                    + data.getReceiptNumber() + data.getIssuer() + "\n" + data.getCardNumber() + data.getNonce() + "\n"
                    + data.getDate() + data.getSignature() + "\n" + data.getTime() + data.getExtra() + "\n"
                    + data.getBalance() + data.getNote());
        } else {
            data.setReference(receiptTitle);
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        // Only the amount is cleared; the phone number stays until the screen closes.
        amountField.setText("");
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("userdata", new Gson().toJson(userData));
        i.putExtra("dataReceipt", gson.toJson(data));
        startActivity(i);
        this.finish();
    }

    /**
     * On approval, the OTPunChanged entry in the BMData preferences is set to No and the screen
     * closes with a toast. Otherwise, a receipt with the response message is shown and
     * fromRegister is passed on to ReceiptActivity as fromTranHistory (Yes: back only closes it).
     * The userdata JSON received at start is forwarded unchanged, because this path changes
     * nothing in the session data.
     */
    void showPinChangeResult(String result) {
        // The data object is used only on the failure path, because success ends with a toast.
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            // Both values are discarded. A missing key only prints a stack trace, because
            // responseCode was already read.
            jo.getString("tranDateTime");
            jo.getString("transactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {
            // commit writes synchronously. The entry marks that the one-time PIN has been
            // replaced.
            Editor editor = preferences.edit();
            editor.putString("OTPunChanged", "No");
            editor.commit();
            Toast.makeText(this, R.string.pinChangedSuccessfully, Toast.LENGTH_LONG)
                    .show();
            ServicePaymentActivity.this.finish();

        } else {
            data.setReference(getString(R.string.changePINReceipt));
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
            newPinField.setText("");
            confirmPinField.setText("");
            Intent i = new Intent(this, ReceiptActivity.class);
            // The original session JSON is forwarded, because a PIN change alters no balance.
            i.putExtra("userdata", userDataJson);
            i.putExtra("dataReceipt", gson.toJson(data));
            i.putExtra("fromTranHistory", fromRegister);
            startActivity(i);
            this.finish();
        }

    }

    /**
     * Passes the session JSON received at start, not the userData object that receipts may have
     * updated.
     */
    public void openMainMenu() {
        Intent i = new Intent(this, HomeActivity.class);
        i.putExtra("userdata", userDataJson);
        startActivity(i);
        finish();

    }

    /**
     * The 0010090002 receipt has one more row (the student name) than the 0010090001 receipt.
     * Every later value therefore sits one slot further down, and the transaction id moves from
     * the note slot to the reason slot.
     */
    void showMoheReceipt(String result) {

        // The approved path reads a flat reply. The transaction id goes into the field, and the
        // student code and name come from customerPayeeId.
        TransactionData data = new TransactionData();
        Gson gson = new Gson();
        int responseCode = -1;
        String transactionDateTime = "";
        Double amount = 0d, fee = 0d, externalFee = 0d;
        String newBalance = "", customerPayeeId = "";
        try {
            JSONObject jo = new JSONObject(result);
            responseCode = jo.getInt("responseCode");
            transactionDateTime = jo.getString("tranDateTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ResponseMessages.getResponseMessage(responseCode, this)
                .equals("Approved")) {

            try {
                JSONObject jo = new JSONObject(result);
                transactionId = jo.getString("transactionId");
                newBalance = jo.getString("newBalance");
                customerPayeeId = jo.getString("customerPayeeId");
                amount = jo.getDouble("transactionAmount");
                externalFee = jo.getDouble("externalFee");
                fee = jo.getDouble("fee");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // MOHE payments update the wallet balance string like the other wallet services.
            userData.setIstSVABalance("(" + newBalance + " SDG)");
            if (serviceId.equals("0010090002")) {
                data.setReference(getString(R.string.moheArabPaymentReceipt));
            } else {
                data.setReference(getString(R.string.moheSudanesePaymentReceipt));
            }
            data.ignoreSerial(getString(R.string.dateForReceipt) + DateFormatter.formatDate(transactionDateTime));
            data.setStatusCode(responseCode);
            data.setSerial(getString(R.string.feesPayedSuccessfully));
            data.setCustomerName("");
            data.setFee(getString(R.string.transactionDateForReceipt));
            // Label layout for the name variant: phone, name, form type, academic type, amount,
            // fee, transaction number.
            if (serviceId.equals("0010090002")) {

                data.setDescription(getString(R.string.studentPhoneNoForR));
                data.setReceiptNumber(getString(R.string.studentNameForR));
                data.setCardNumber(getString(R.string.applicationType));
                data.setDate(getString(R.string.academicTypeForR));
                data.setTime(getString(R.string.amountForR));
                data.setBalance(getString(R.string.transactionFeeForReceipt));
                data.setBankCode(getString(R.string.transactionNumber));
                data.setAccountNumber("");
                data.setMessage("");

            } else {

                data.setDescription(getString(R.string.studentNo));
                data.setReceiptNumber(getString(R.string.applicationType));
                data.setCardNumber(getString(R.string.academicTypeForR));
                data.setDate(getString(R.string.amountForR));
                data.setTime(getString(R.string.transactionFeeForReceipt));
                data.setBalance(getString(R.string.transactionNumber));
                data.setBankCode("");
                data.setAccountNumber("");
                data.setMessage("");
            }
            data.setPin("");
            data.setToken("");
            data.setOtp("");
            data.setMerchant(data.getDescription());
            data.ignoreFee(getString(R.string.sourceAmountForReceipt));
            data.setResult(DateFormatter.formatDateTime(transactionDateTime));
            // Skips four characters and keeps the next ten. If customerPayeeId has the same layout
            // as the recipient PaymentTask sends (two-character academic code, two-character form
            // code, ten-digit number, then the name), this is the padded number: "0102" +
            // "0000012345" gives "0000012345".
            data.setExpiry(customerPayeeId.substring(4, 14));
            if (serviceId.equals("0010090002")) {
                // Everything after character 14, which in the layout above is the student name.
                data.setIssuer(customerPayeeId.substring(14));
                // The spinner names, not the codes sent in the request, appear on the receipt.
                data.setNonce(formName);
                data.setSignature(academicName);
                data.setExtra(amountFormat.format(Double.parseDouble("" + amount)) + getString(R.string.pound));
                data.setNote(amountFormat.format(Double.parseDouble(("" + (fee + externalFee)))) + getString(R.string.pound));
                data.setReason(transactionId.trim());
                data.setCurrency("");
            } else {

                data.setIssuer(formName);
                data.setNonce(academicName);
                data.setSignature(amountFormat.format(Double.parseDouble("" + amount)) + getString(R.string.pound));
                data.setExtra(amountFormat.format(Double.parseDouble("" + (fee + externalFee))) + getString(R.string.pound));
                data.setNote(transactionId.trim());
                data.setCurrency("");
                data.setReason("");
            }
            data.setBankName("");
            data.setBranchCode("");
            data.setBranchName("");
            data.setTerminal(data.getPayee());
            data.setPayee(amountFormat.format(Double.parseDouble("" + amount)));

            data.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(transactionDateTime) + "\n"
                    + data.getDescription() + data.getExpiry() + "\n" + data.getReceiptNumber() + data.getIssuer() + "\n"
                    + data.getCardNumber() + data.getNonce() + "\n" + data.getDate() + data.getSignature() + "\n"
                    + data.getTime() + data.getExtra() + "\n" + data.getBalance() + data.getNote() + "\n"
                    + data.getBankCode() + data.getReason());
        } else {
            if (serviceId.equals("0010090002")) {
                data.setReference(getString(R.string.moheArabPaymentReceipt));
            } else {
                data.setReference(getString(R.string.moheSudanesePaymentReceipt));
            }
            data.setSerial(ResponseMessages.getResponseMessage(responseCode, this));
            data.setStatusCode(responseCode);
        }
        amountField.setText("");
        // studentNumberField exists for both MOHE services; the name field exists only for
        // 0010090002.
        studentNumberField.setText("");
        if (serviceId.equals("0010090002")) {
            studentNameField.setText("");
        }
        Intent i = new Intent(this, ReceiptActivity.class);
        i.putExtra("userdata", new Gson().toJson(userData));
        i.putExtra("dataReceipt", gson.toJson(data));
        startActivity(i);
        this.finish();
    }

    /**
     * A full-window overlay that cannot be cancelled, using a transparent style. Its only content
     * is a spinning image, and it can be closed only through dismissProgress.
     */
    private class ProgressOverlayDialog extends Dialog {

        private ImageView spinnerImage;

        public ProgressOverlayDialog(Context context, int spinnerResource) {
            super(context, R.style.TransparentProgressDialog);

            WindowManager.LayoutParams wlmp = getWindow().getAttributes();

            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);

            setTitle(null);
            // With cancelling off, the back key cannot remove the overlay while a request runs.
            setCancelable(false);
            setOnCancelListener(null);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            spinnerImage = new ImageView(context);
            spinnerImage.setImageResource(spinnerResource);
            layout.addView(spinnerImage, parentParams);
            addContentView(layout, parentParams);
        }

        @Override
        public void show() {
            // A new animation is attached on every show, so the spin restarts each time the
            // overlay appears.
            super.show();
            // A pivot of 0.5 relative to the view's own size is its center. One full 360-degree
            // turn every 3000 ms is 120 degrees per second, repeated without end.
            float pivotValue = 0.5f;
            int toDegree = 360;
            int duration = 3000;
            RotateAnimation anim = new RotateAnimation(0.0f, toDegree,
                    Animation.RELATIVE_TO_SELF, pivotValue,
                    Animation.RELATIVE_TO_SELF, pivotValue);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(duration);
            spinnerImage.setAnimation(anim);
            spinnerImage.startAnimation(anim);
        }
    }

    private class ChangePinTask extends AsyncTask<String, Void, String> {

        @Override
        @SuppressLint("WrongThread")
        protected String doInBackground(String... params) {
            String RSAEncryptedOldpin = null;
            String RSAEncryptedNewPin = null;
            // Twelve digits: day, month, two-digit year, hour, minute and second.
            String tDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String uuid = UUID.randomUUID().toString();
            // Stored in the newPin field as well as used for the request.
            newPin = newPinField.getText().toString();

            RSAEncryptedOldpin = new CryptoUtil().encryptRsa(
                    oldPinField.getText().toString(), publicKey, uuid);
            RSAEncryptedNewPin = new CryptoUtil().encryptRsa(newPin, publicKey,
                    uuid);

            // The sender is rebuilt in 249 form from the session phone number, and the unprefixed
            // number is passed as the last argument.
            ChangePinMessage changePinMessage = new ChangePinMessage(
                    channelCode, RSAEncryptedNewPin, tDate, uuid,
                    "249" + userData.getIstPhoneNo().substring(1),
                    RSAEncryptedOldpin, RSAEncryptedNewPin, true, null, true,
                    phoneNo);

            return sendChangePin(params[0], changePinMessage);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {
            // The new PIN fields are cleared before the result is handled, whatever the outcome.
            newPinField.setText("");
            confirmPinField.setText("");
            dismissProgress();
            showPinChangeResult(result);
        }

    }

    /**
     * Reads the amount and beneficiary from the views, encrypts the stored PIN, and posts a
     * TransferData transfer to params[0].
     */
    private class TransferTask extends AsyncTask<String, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            // The PIN comes from the session, not from a field. It is encrypted twice under two
            // different keys, uuid and fidelityPasswordKey, and both keys are sent.
            String RSAEncryptedPin = null, msisdnSource = null;
            String tDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String uuid = UUID.randomUUID().toString();

            RSAEncryptedPin = new CryptoUtil().encryptRsa(userData.getIstPIN(),
                    publicKey, uuid);

            String fidelityPasswordKey = UUID.randomUUID().toString();

            String encryptedFidelityPassword = new CryptoUtil().encryptRsa(
                    userData.getIstPIN(),
                    publicKey, fidelityPasswordKey);

            // The amount is written to the shared field; validateAmount has already accepted it.
            amount = (amountField.getText().toString());

            // Drops the first character of the typed number and prefixes 249: 0123456789 becomes
            // 249123456789.
            recipientNumber = "249" + beneficiaryField.getText().toString().substring(1);
            msisdnSource = "249" + userData.getIstPhoneNo().substring(1);

            // Jackson's NumberInput parses the amount text into the double the request carries.
            TransferData transaction = new TransferData(
                    channelCode, null, tDate, uuid, msisdnSource,
                    NumberInput.parseDouble(amount), RSAEncryptedPin, recipientNumber, null,
                    null, null, null, null, fidelityPasswordKey, encryptedFidelityPassword, deviceId, phoneNo);
            return sendTransfer(params[0], transaction);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {
            // The fields are cleared before the receipt method runs, which finishes the screen.
            beneficiaryField.setText("");
            amountField.setText("");
            dismissProgress();
            showTransferReceipt(result);
        }
    }

    private class PurchaseTask extends AsyncTask<String, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            String RSAEncryptedPin = null;
            String RSAEncryptedFidelityPassword = null;
            String tDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String uuid = UUID.randomUUID().toString();
            String fidelityPasswordKey = UUID.randomUUID().toString();
            amount = (amountField.getText().toString());
            RSAEncryptedPin = new CryptoUtil().encryptRsa(userData.getIstPIN(),
                    publicKey, uuid);

            RSAEncryptedFidelityPassword = new CryptoUtil().encryptRsa(
                    userData.getIstPIN(), publicKey, fidelityPasswordKey);

            // The seller id, typed or scanned, is sent without the 249 conversion.
            recipientNumber = beneficiaryField.getText().toString();
            NamedTransactionData transaction = new NamedTransactionData(
                    channelCode, null, tDate, uuid, "249"
                    + userData.getIstPhoneNo().substring(1),
                    NumberInput.parseDouble(amount), RSAEncryptedPin,
                    recipientNumber, "purchase", null, null, null, null, null,
                    fidelityPasswordKey, RSAEncryptedFidelityPassword,
                    deviceId, phoneNo);

            return sendPurchase(params[0], transaction);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {

            dismissProgress();
            beneficiaryField.setText("");
            amountField.setText("");
            showPurchaseReceipt(result);
        }
    }

    private class PaymentTask extends AsyncTask<String, Void, String> {
        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {
            String RSAEncryptedPin = null;
            String RSAEncryptedFidelityPassword = null;
            String tDate = DateFormatter.formatNow("ddMMyyHHmmss");
            String uuid = UUID.randomUUID().toString();
            String fidelityPasswordKey = UUID.randomUUID().toString();
            amount = (amountField.getText().toString());
            RSAEncryptedPin = new CryptoUtil().encryptRsa(userData.getIstPIN(),
                    publicKey, uuid);

            RSAEncryptedFidelityPassword = new CryptoUtil().encryptRsa(
                    userData.getIstPIN(), publicKey, fidelityPasswordKey);

            if (serviceId.equals("0010020004")) {

                // The meter number is sent as typed or as picked from favorites.
                recipientNumber = beneficiaryField.getText()
                        .toString();

            } else if (serviceId.equals("0010090001")
                    || serviceId.equals("0010090002")) {

                String sNumber = studentNumberField.getText()
                        .toString();

                // left-pad the student number with zeros to 10 digits
                if (sNumber.length() < 10) {

                    // The student number is padded on the left to ten characters: "12345" needs 5
                    // zeros and becomes "0000012345". Longer numbers are kept unchanged.
                    int zeroCount = 10 - sNumber.length();
                    String zeros = "";
                    for (int i = 0; i < zeroCount; i++) {

                        zeros = zeros + "0";
                    }
                    sNumber = zeros + sNumber;
                }

                if (serviceId.equals("0010090002")) {
                    // Joins the codes, the padded number and the name: "01" + "02" + "0000012345"
                    // + name.
                    recipientNumber = academicCode + formCode
                            + sNumber + studentNameField.getText().toString();
                } else {
                    recipientNumber = academicCode + formCode
                            + sNumber;
                }
            } else if (serviceId.equals("0010050002")) {

                recipientNumber = beneficiaryField.getText()
                        .toString();
            } else if (serviceId.equals("0010060207")) {

                // This service has no beneficiary, so a fixed recipient is sent.
                recipientNumber = "000000000000";

            } else {

                // The phone services send the typed number with its first character replaced by
                // 249.
                recipientNumber = "249"
                        + beneficiaryField.getText().toString().substring(1);
            }

            // Built with the full serviceId; for linked-card services the shortened id is added
            // below as payeeId.
            BillPaymentData paymentRequest = new BillPaymentData(
                    channelCode, null, transactionCategory, tDate, uuid,
                    "249" + userData.getIstPhoneNo().substring(1),
                    NumberInput.parseDouble(amount), RSAEncryptedPin, serviceId,
                    recipientNumber, null, null, null, null, billType, null,
                    null, null, null, null, fidelityPasswordKey,
                    RSAEncryptedFidelityPassword, deviceId, phoneNo);

            // payments through the linked consumer card carry the card data and the base payee id
            if (serviceId.equals("00100100131")
                    || serviceId.equals("00100100132")
                    || serviceId.equals("00100100141")
                    || serviceId.equals("00100100142")) {
                // The card PIN is encrypted with the consumer public key rather than publicKey. It
                // uses the same uuid that was used for the wallet PIN above.
                String RSAEncryptedCardPassword = new CryptoUtil()
                        .encryptRsa(cardPinView.getText().toString(),
                                userData.getIstPublicKeyConsumer(), uuid);

                if (serviceId.equals("00100100132")
                        || serviceId.equals("00100100142")) {
                    String expMonth = expMonthView.getText().toString();

                    String expYear = expYearView.getText().toString();

                    if (expMonth.length() == 1) {
                        expMonth = "0" + expMonth;
                    }
                    // This builds a four-character year-month value from the typed fields. Month 3
                    // and year 2027 give 2703. The month is padded to two digits first.
                    // substring(2) keeps everything after the first two characters of the year;
                    // validateForm lets only a four-digit year through.
                    cardExpDate = expYear.substring(2) + expMonth;
                }
                // Keeps the first ten characters, so 00100100131 becomes 0010010013. The field
                // changes for the rest of the screen, and onPostExecute then sends these services
                // to the matching plain receipt branch.
                serviceId = serviceId.substring(0, 10);
                // The card number, expiry, consumer flag, encrypted card PIN, payee id and update
                // flag are added only for the four linked-card services.
                paymentRequest.setCardNo(cardNo);
                paymentRequest.setCardExpDate(cardExpDate);
                paymentRequest.setZainThroughConsumer(zainThroughConsumer);
                paymentRequest.setConsumerPIN(RSAEncryptedCardPassword);
                paymentRequest.setPayeeId(serviceId);
                paymentRequest.setUpdateDefaultCard(updateDefaultCard);

            }

            // The request goes out synchronously on the background thread, and the raw reply goes
            // to onPostExecute.
            return sendPayment(params[0], paymentRequest);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismisses the overlay first, then picks the result method from serviceId, which
            // linked-card services have already shortened.
            dismissProgress();
            if (serviceId.equals("0010020004")) {
                showNecReceipt(result);
            } else if (serviceId.equals("0010090001")
                    || serviceId.equals("0010090002")) {
                showMoheReceipt(result);
            } else if (serviceId.equals("0010050002")) {
                showGovernmentFeesReceipt(result);
            } else if (serviceId.equals("0010010013")) {

                // The fourth argument is passed but not read by showGenericReceipt.
                showGenericReceipt(result, getString(R.string.zainChargeReceipt),
                        getString(R.string.chargeSuccessfull),
                        getString(R.string.chargeAmount));
            } else if (serviceId.equals("0010010014")) {
                showGenericReceipt(result, getString(R.string.zainBillReceipt),
                        getString(R.string.billSuccessfull),
                        getString(R.string.billAmount));
            } else if (serviceId.equals("0010010015")) {

                showGenericReceipt(result, getString(R.string.mtnChargeReceipt),
                        getString(R.string.chargeSuccessfull),
                        getString(R.string.chargeAmount));
            } else if (serviceId.equals("0010010016")) {
                showGenericReceipt(result, getString(R.string.mtnBillReceipt),
                        getString(R.string.billSuccessfull),
                        getString(R.string.billAmount));
            } else if (serviceId.equals("0010010017")) {

                showGenericReceipt(result, getString(R.string.sudaniChargeReceipt),
                        getString(R.string.chargeSuccessfull),
                        getString(R.string.chargeAmount));
            } else if (serviceId.equals("0010010018")) {
                showGenericReceipt(result, getString(R.string.sudaniBillPayReceipt),
                        getString(R.string.billSuccessfull),
                        getString(R.string.billAmount));
            } else if (serviceId.equals("0010060207")) {
                showGenericReceipt(result,
                        getString(R.string.standForSudanRTitle),
                        getString(R.string.paymentSuccessfully),
                        getString(R.string.billAmount));

            } else {
                // Any serviceId not listed gets a receipt with an empty title and success text.
                showGenericReceipt(result, "", "", "");
            }
        }
    }
}
