/*
 * Logs a user in with a phone number and a 4-digit PIN. Typing the fourth PIN digit validates the
 * inputs, encrypts the PIN with the public key from the "authtoken" extra, and posts the request
 * on a background task. The response code then picks the next step: home (or an update dialog
 * first), registration, PIN change, an unlock dialog, or an error toast. The unlock dialog sends a
 * second request, whose numeric responseCode is mapped to a message. The chosen language and the
 * last phone number are stored in the "BMData" preferences, and a language change restarts the
 * screen with the same auth token.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import bellatia.bravomobile.services.OptionalUpdateDialog;
import bellatia.bravomobile.services.UpdateRequiredDialog;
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

public class LoginActivity2 extends AppCompatActivity implements View.OnClickListener {
	EditText phoneField, pinField;
	/**
	 * Decoded once when the class loads; this is the endpoint LoginTask posts to.
	 */
	private static final String loginUrl = new CryptoUtil()
			.decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURpdRkBcWlRGVHhaU1xa");
	/**
	 * Base address for the unlock endpoint; it is also handed to the PIN-change screen as the
	 * session's server address.
	 */
	private static final String serverUrl = new CryptoUtil()
			.decryptLegacy("XEFARUcPGxpdRkBcWlRGVBpbUUEOAQAGBBp9ZmB8enRmdBlldWx5cHphGXJ1YXFidWwbfGRyZ1BGQ11WURo=");
	/**
	 * The JSON of this screen's last successful login. It is handed to HomeActivity and the
	 * optional update dialog.
	 */
	public String userData = "";

	ProgressDialog progressDialog;
	TextView languageLabel, callServiceLabel;

	private List<String> providers;

	SharedPreferences prefs;

	/**
	 * Written by the unlock dialog's accept button and read by UnlockAccountTask in the
	 * background, so it must be set before that task starts.
	 */
	String enteredPin;

	@Override
	public void onBackPressed() {

		Dialog confirm = new ConfirmDialog(this, getString(R.string.pleaseConfirm), getString(R.string.doYouWantToExitApp));
		confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		confirm.show();
	}

	@Override
	public void onClick(View v) {
		// Buttons are TextViews too, so the action is chosen by the label text, not by the view
		// id.
		if (v instanceof TextView) {

			TextView labelTV = (TextView) v;

			// The text is matched against strings from the current locale's resources.
			if (labelTV.getText().equals(getString(R.string.arabic))) {

				changeLanguage("ar");

				// commit() writes synchronously before this handler returns, so the screen
				// restarted by changeLanguage reads the new locale in onCreate.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("istLocale", "ar");
				editor.commit();

			} else if (labelTV.getText().equals(getString(R.string.english))) {

				changeLanguage("en");

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("istLocale", "en");
				editor.commit();

			} else {
				if (labelTV.getText().equals(getString(R.string.callCustomerServiceOnLogin))) {
					/****
					 * Calling Customer Service
					 */

					String phoneNumber="0100000000";

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+phoneNumber));

					// Without CALL_PHONE this tap only requests the permission (request code 1)
					// and places no call.
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.CALL_PHONE},
								1);
					} else {
						startActivity(callIntent);
					}

				}
			}
		}

	}

	/**
	 * Set by LoginTask to the phone used in the last login attempt; it is sent again in the unlock
	 * request.
	 */
	String phoneNo = "";
	String deviceId = "";
	String authToken = "";
	/**
	 * Replaced in onCreate by the parsed auth token; its public key encrypts every PIN sent from
	 * this screen.
	 */
	PinKeyInfo session = new PinKeyInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// "BMData" holds "istLocale" (default "ar") and "istUserPhoneNo".
		prefs = getSharedPreferences("BMData", MODE_PRIVATE);
		final String languageToLoad = prefs.getString("istLocale", "ar");
		// Must run before setContentView so the layout inflates with the chosen language's
		// resources.
		applyLocale(languageToLoad);

		// requestWindowFeature must come before setContentView, or the platform rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		providers = new ArrayList<String>();
		providers.add("bCash");

		setContentView(R.layout.activity_pin_login);

		phoneField = (EditText) findViewById(R.id.login_page_social_login_text);
		pinField = (EditText) findViewById(R.id.login_page_social_login_password);
		callServiceLabel = (TextView) findViewById(R.id.textViewCallCustomerService);

		final Bundle myBundle = this.getIntent().getExtras();
		// Requires the "authtoken" extra, which is parsed into session.
		authToken = myBundle.getString("authtoken");
		Gson gson = new Gson();
		session = gson.fromJson(authToken, PinKeyInfo.class);

		// The last successful login phone is prefilled, and focus moves to the PIN field when one
		// exists.
		savedPhone = prefs.getString("istUserPhoneNo", "");
		final String savedLocale = prefs.getString("istLocale", "");

		// This spinner dialog, not progressDialog, is what showLoading and hideLoading control.
		loadingDialog = new LoadingDialog(this, R.drawable.spinner);
		languageLabel = (TextView) findViewById(R.id.textViewLanguage);
		String customFontName = "fonts/Roboto-Thin.ttf";
		Typeface typeFace = Typeface.createFromAsset(getAssets(), customFontName);
		phoneField.setTypeface(typeFace);
		pinField.setTypeface(typeFace);
		phoneField.setText(savedPhone);

		if(!savedPhone.equals("")){
			pinField.requestFocus();
		}

		progressDialog = new ProgressDialog(this);

		progressDialog.setCancelable(false);

		callServiceLabel.setOnClickListener(this);
		languageLabel.setOnClickListener(this);

		pinField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// login starts automatically once the full 4-digit PIN is entered
				if (pinField.getText().toString().length() == 4) {



					// Runs on every text change, so clearing the PIN and typing four digits again
					// starts a new attempt.
					if (!validateInputs()) {
						Toast.makeText(getApplicationContext(), R.string.pleaseEnterPhoneAndPassword, Toast.LENGTH_LONG).show();

					} else if (phoneField.getText().toString().length() < 10) {

						Toast.makeText(getApplicationContext(), R.string.phoneNoIncomplete, Toast.LENGTH_LONG).show();
						// Clearing the PIN means that, once the phone is fixed, typing the fourth
						// digit again re-triggers login.
						pinField.setText("");
						phoneField.requestFocus();

					} else if (!isOnline()) {

						Toast.makeText(getApplicationContext(), R.string.ubableToConnectTryLater, Toast.LENGTH_LONG).show();

					} else {
						progressDialog.setMessage(getString(R.string.pleaseWait));
						showLoading();
						new LoginTask().execute(new String[] { loginUrl });
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Sets the process default locale and the base context's resource configuration;
	 * changeLanguage repeats this before restarting.
	 */
	private void applyLocale(String lang){
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Passes the same auth token on, so registration can encrypt with the same public key.
	 */
	public void openRegister() {
		Intent intent = new Intent(LoginActivity2.this, RegisterActivity.class);
		intent.putExtra("authtoken", authToken);
		startActivity(intent);
	}

	/**
	 * Saves the phone so the next launch prefills it; userData carries the session built in
	 * onPostExecute.
	 */
	public void openDashboard() {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("istUserPhoneNo", phoneField.getText().toString());
		editor.commit();

		Intent intent = new Intent(LoginActivity2.this, HomeActivity.class);
		intent.putExtra("userdata", userData);
		hideLoading();
		startActivity(intent);
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Both fields are checked, so focus ends on the last empty one. From the PIN watcher the PIN
	 * already has 4 characters, so only an empty phone fails.
	 */
	private boolean validateInputs() {
		boolean flag = true;
		if (phoneField.getText().toString().equals("")) {
			flag = false;
			phoneField.requestFocus();
		}

		if (pinField.getText().toString().equals("")) {
			flag = false;
			pinField.requestFocus();
		}
		return flag;
	}

	/***** LOGIN TASK *****/
	private class LoginTask extends AsyncTask<String, Void, String> {

		/*
		 * Background Task
		 */
		@SuppressLint("WrongThread")
		protected String doInBackground(String... arrayOfUrls) {

			String uuid = UUID.randomUUID().toString();
			String phoneNo = phoneField.getText().toString();
			LoginActivity2.this.phoneNo = phoneField.getText().toString();
			AppSessionData msgRequest = new AppSessionData();
			// Application id shared with the unlock request.
			msgRequest.setIstApplicationId("istIPM-100");
			msgRequest.setIstPhoneNo(phoneNo);

			// The plain PIN is kept in session and copied into the login result on success.
			session.setPIN(pinField.getText().toString());
			CryptoUtil crypt = new CryptoUtil();
			// The same uuid goes to the PIN encryption and into the request's UUID field.
			msgRequest.setIstPINBlock(crypt.encryptRsa(pinField.getText().toString(),
					session.getIstPublicKey(), uuid));
			msgRequest.setIstUUID(uuid);
			// Twelve digits: day, month, two-digit year, then hour on the 24-hour clock (HH),
			// minutes, seconds.
			String date = DateFormatter.formatNow("ddMMyyHHmmss");
			msgRequest.setIstTranDateTime(date);
			msgRequest.setIstDeviceId(deviceId);
			msgRequest.setIstIsConsumer(true);
			// Sent as the string "203".
			msgRequest.setIstAPKVersion(String.valueOf(203));

			return postMessage(arrayOfUrls[0], msgRequest);

		}

		/*
		 * After result from the backend
		 */
		public void onPostExecute(String result) {

			AppSessionData loginResult = new AppSessionData();

			if (!result.equals("-1")) {
				if (result != null) {

					Gson gsonResp = new Gson();
					loginResult = gsonResp.fromJson(result, AppSessionData.class);
					loginResponse = loginResult;

					// postMessage turns any error into JSON with code "-1"; that code matches none
					// of the branches below and ends in the customer-service toast.
					if (loginResult.getIstResponseCode() != null) {

						// "1" is success here; anything else keeps the user on this screen or
						// sends them elsewhere.
						if (loginResult.getIstResponseCode().equals("1")) {

							// The PIN and public key are added to the session JSON so later
							// screens can reuse them.
							loginResult.setIstPIN(session.getPIN());
							loginResult.setIstPublicKey(session.getIstPublicKey());

							// Wraps the balance for display, e.g. "150.00" becomes "(150.00 SDG)".
							loginResult.setIstSVABalance("(" + loginResult.getIstSVABalance() + " SDG)");
							loginResult.setLanguage(prefs.getString("istLocale", "ar"));

							Gson gson = new Gson();
							userData = gson.toJson(loginResult);
							// "N" goes straight home; otherwise showUpdateDialog acts on "U" or
							// "F".
							if (loginResult.getIstUpdateMessageCode().equals("N")) {
								openDashboard();
							} else {
								hideLoading();
								showUpdateDialog();
							}
							// Clearing the PIN means that returning to this screen needs a full
							// new entry.
							pinField.setText("");
						} else if (loginResult.getIstResponseCode().equals("2")) {

							hideLoading();
							Toast.makeText(getBaseContext(), R.string.phoneNotRegistered, Toast.LENGTH_LONG).show();
							openRegister();
						} else if (loginResult.getIstResponseCode().equals("502")
								&& (loginResult.getIstResponseMessage().matches("(.*self.*)")
								|| loginResult.getIstResponseMessage().matches("(.*ذاتيًا.*)"))) {
							hideLoading();

							Toast.makeText(getBaseContext(),
									R.string.accountSelfLocked,
									Toast.LENGTH_LONG).show();
							pinField.setText("");

							showUnlockDialog(getString(R.string.unLockNotification));
						} else if (loginResult.getIstResponseCode().equals("504")) {
							hideLoading();

							Toast.makeText(getBaseContext(),R.string.invalidPassword,Toast.LENGTH_LONG).show();
						} else if (loginResult.getIstResponseCode().equals("505")) {
							hideLoading();
							// Builds a minimal session for the PIN change: phone, server address,
							// public key and an empty account list.
							AppSessionData changePinData = new AppSessionData();

							ArrayList<UserAccount> userAccounts = new ArrayList<UserAccount>();

							changePinData.setIstPhoneNo(loginResult.getIstPhoneNo());
							changePinData.setIstIPGURL(serverUrl);
							changePinData.setIstPublicKey(session.getIstPublicKey());
							changePinData.setIstUserData(userAccounts);

							openChangePin(new Gson().toJson(changePinData));
						} else if (loginResult.getIstResponseCode().equals("502")) {
							hideLoading();

							Toast.makeText(getBaseContext(),R.string.account,Toast.LENGTH_LONG).show();
						} else {
							hideLoading();

							Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService,Toast.LENGTH_LONG).show();
						}
					} else {
						hideLoading();

						Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService,Toast.LENGTH_LONG).show();
					}
				} else {
					hideLoading();

					Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService,Toast.LENGTH_LONG).show();
				}
			} else {
				hideLoading();

				Toast.makeText(getBaseContext(),R.string.pleaseCallCustomerService,Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Serializes the request and posts it. Any exception, not only I/O, becomes JSON with code
	 * "-1", so the caller always gets a parseable body.
	 */
	public static String postMessage(String strUrl, AppSessionData msgRequest) {

		String retMsg = "";
		String strMsgRequest;

		Gson gson = new Gson();

		try {

			Gson gsonReq = new Gson();
			strMsgRequest = gsonReq.toJson(msgRequest);
			ResponseForwarder forwarder = new ResponseForwarder();
			retMsg = forwarder.postJson(strUrl, strMsgRequest);

		} catch (Exception e) {
			e.printStackTrace();
			AppSessionData loginRequest = new AppSessionData();
			loginRequest.setIstResponseCode("-1");
			loginRequest.setIstResponseMessage("Time Out Or Backend Not Reachable");

			retMsg = gson.toJson(loginRequest);

		}

		return retMsg;

	}

	/**
	 * Non-cancelable dialog asking for a 4-digit PIN to unlock a self-locked account. AlertDialog
	 * buttons close the dialog after their listener runs, so a bad entry shows a toast and the
	 * dialog is gone.
	 */
	void showUnlockDialog(String msg) {

		LayoutInflater factory = LayoutInflater.from(LoginActivity2.this);
		final View textEntryView = factory.inflate(R.layout.dialog_single_input, null);
		textEntryView.setMinimumWidth(400); // <---- SET DESIRED WIDTH

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myBackgroundStyle);
		builder.setView(textEntryView);

		TextView titleTV = (TextView) textEntryView.findViewById(R.id.dialogTitle);
		titleTV.setTextSize(15);
		titleTV.setText(msg);

		final EditText pinInputEdit = (EditText) textEntryView.findViewById(R.id.editTextDialogUserInputOne);

		builder.setCancelable(false).setPositiveButton(R.string.accept,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// Stored before validation; the task only starts when the text has exactly
						// 4 characters.
						enteredPin = pinInputEdit.getText().toString();

						if (pinInputEdit.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(),
									R.string.pleaseEnterIPIN, Toast.LENGTH_SHORT).show();

						} else if (pinInputEdit.getText().toString().length() != 4) {

							Toast.makeText(getApplicationContext(),
									R.string.pleaseEnterIPIN, Toast.LENGTH_SHORT).show();
						} else {
							new UnlockAccountTask().execute(new String[] { serverUrl
									+ "unlockAccount" });
						}
					}

				}).setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface v, int id) {
				v.cancel();
			}
		});

		final AlertDialog dialog = builder.create();

		// Dialog buttons exist only once the dialog is shown, so their styling happens in onShow.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {

				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				b.setTextColor(getResources().getColor(R.color.cpb_white));
				b.setTextSize(14);
				c.setTextColor(getResources().getColor(R.color.cpb_white));
				c.setTextSize(14);
				c.setGravity(Gravity.START);

				// Equal weights give the two buttons equal shares of the row.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

				b.setLayoutParams(layoutParams);

				LinearLayout.LayoutParams layoutParamsTwo = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

				c.setLayoutParams(layoutParamsTwo);

			}
		});

		dialog.show();

	}

	/***** UNLOCK TASK *****/
	private class UnlockAccountTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the main thread before doInBackground, so the spinner is visible for the whole
		 * request.
		 */
		protected void onPreExecute() {
			showLoading();
		}

		/*
		 * Background Task
		 */
		@SuppressLint("WrongThread")
		@Override

		protected String doInBackground(String... arrayOfUrls) {

			String date = DateFormatter.formatNow("ddMMyyHHmmss");
			String uuid = UUID.randomUUID().toString();
			CryptoUtil crypt = new CryptoUtil();

			String cryptPin = crypt.encryptRsa(enteredPin,
					session.getIstPublicKey(), uuid);
			// phone number sent with country code 249 in place of the leading zero
			TransactionEnvelope trxRequest = new TransactionEnvelope(
					"istIPM-100", null, date, uuid,
					("249" + phoneField.getText().toString().substring(1)),
					cryptPin, true, phoneNo);

			// Unlike postMessage, this does not catch exceptions from the post.
			return postRequest(arrayOfUrls[0], trxRequest);
		}

		/*
		 * After result from the backend
		 */
		public void onPostExecute(String result) {

			hideLoading();

			showUnlockResult(result);
		}
	}

	/**
	 * Reads the integer "responseCode" from the reply; a body that fails to parse leaves -1.
	 * "Approved" from ResponseMessages counts as success, and any other result shows the message
	 * followed by the code, e.g. "<message> 51".
	 */
	void showUnlockResult(String result) {
		TransactionData trxResult = new TransactionData();
		Gson gsonResp = new Gson();
		int response = -1;
		try {
			JSONObject jObject = new JSONObject(result);
			response = jObject.getInt("responseCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(response,
				LoginActivity2.this);

		if (message.equals("Approved")) {
			Toast.makeText(this, R.string.accountUnlockedSuccessfully,
					Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(
					this,
					(ResponseMessages.getResponseMessage(response,
							LoginActivity2.this) + " " + response),
					Toast.LENGTH_LONG).show();

		}

	}

	public static String postRequest(String strUrl,
			TransactionEnvelope trxRequest) {

		ResponseForwarder forwarder = new ResponseForwarder();
		Gson gson = new Gson();

		String strMsgRequest = gson.toJson(trxRequest);

		return forwarder.postJson(strUrl, strMsgRequest);

	}

	/**
	 * Transparent, non-cancelable dialog holding one centered image that spins while a request
	 * runs.
	 */
	private class LoadingDialog extends Dialog {

		private ImageView spinnerView;

		/*
		 * loader
		 */
		public LoadingDialog(Context context, int progressHeaderResourceID) {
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
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			spinnerView = new ImageView(context);
			spinnerView.setImageResource(progressHeaderResourceID);
			layout.addView(spinnerView, params);

			addContentView(layout, params);
		}

		@Override
		public void show() {
			super.show();

			// The pivot at 0.5/0.5 of the image spins it about its center; linear timing and
			// infinite repeat give a steady 3000 ms turn.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(3000);

			spinnerView.setAnimation(anim);
			spinnerView.startAnimation(anim);
		}
	}

	LoadingDialog loadingDialog;

	// begin loading
	private void showLoading() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	// stop loading
	private void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Relies on loginResponse set by LoginTask. "U" shows an optional update that also receives
	 * userData; "F" shows a required update without it; any other code shows nothing.
	 */
	void showUpdateDialog() {

		if (loginResponse.getIstUpdateMessageCode().equals("U")) {

			Dialog updateDialog = new OptionalUpdateDialog(this,
					getString(R.string.updateApp),
					getString((R.string.version_update_message_optional)),
					loginResponse.getIstLink(), userData);

			updateDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			updateDialog.show();
		} else if (loginResponse.getIstUpdateMessageCode().equals("F")) {

			Dialog updateDialog = new UpdateRequiredDialog(this,
					getString(R.string.updateApp),
					getString((R.string.version_update_message)),
					loginResponse.getIstLink()
			);
			updateDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			updateDialog.show();
		}
	}

	AppSessionData loginResponse;
	String savedPhone = "";

	/**
	 * Applies the locale and then restarts this screen with the same auth token. The caller writes
	 * "istLocale" to "BMData", which the restarted onCreate reads.
	 */
	private void changeLanguage(String lang) {

		Locale locale = new Locale(lang);

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// A separate "language" preferences file, which this screen does not read back.
		SharedPreferences preferences = getSharedPreferences("language", MODE_PRIVATE);
		SharedPreferences.Editor leditor = preferences.edit();
		leditor.putString("languageToLoad", lang);
		leditor.commit();

		finish();

		Intent login = new Intent(LoginActivity2.this, LoginActivity2.class);
		login.putExtra("authtoken", authToken);
		startActivity(login);
	}

	/**
	 * Opens ServicePaymentActivity in its "changePIN" mode, marked as coming from registration.
	 */
	void openChangePin(String userData) {

		Intent intent = new Intent(LoginActivity2.this, ServicePaymentActivity.class);
		intent.putExtra("userdata", userData);
		intent.putExtra("serviceID", "changePIN");
		intent.putExtra("fromRegister", "Yes");

		startActivity(intent);

	}
}
