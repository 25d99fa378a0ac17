/*
 * Collects a meter name and number, posts them as an add request for a "User_Meter" account on a
 * background task, and returns to the meter list. The session arrives as JSON in the "userdata"
 * extra and is kept in loginData. It is serialized back into the same extra whenever the meter
 * list opens, so a successful add carries the server's account list forward. A timer finishes the
 * screen after 200000 ms without user interaction, and each interaction restarts it.
 */
package bellatia.bravomobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import bellatia.bravomobile.model.UserAccount;

import java.io.IOException;
import java.util.UUID;

public class AddMeterActivity extends Activity{

	
	private EditText meterNameField,meterNumberField;
	
	private TextView saveButton;
	
	/**
	 * Copied from the fields only after validation passes; the background task reads these values
	 * instead of the views.
	 */
	String meterName,meterNumber,phoneNo;
	
	ProgressDialog progressDialog;

	AppSessionData loginData;
	String userDataJson;

	/**
	 * Bound to the thread that builds the activity, so the timeout runs on the main thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		// Back opens the meter list with the current session data instead of going to the previous
		// screen.
		openMeterList();
		AddMeterActivity.this.finish();
	}

	// closes the screen after a period without user interaction
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			AddMeterActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_meter);
		
		meterNameField = (EditText) findViewById(R.id.mname);
		meterNumberField = (EditText) findViewById(R.id.meter);
		saveButton = (TextView)findViewById(R.id.button_save);
		
		String customFontName = "fonts/Roboto-Thin.ttf";
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				customFontName);

		// Requires a "userdata" extra; with no extras, myBundle is null and getString throws.
		final Bundle myBundle = this.getIntent().getExtras();
		userDataJson = myBundle.getString("userdata");
		loginData = new Gson().fromJson(userDataJson,
				AppSessionData.class);
		// This phone number is sent as the owner of the new meter in AddMeterTask.
		phoneNo = loginData.getIstPhoneNo();
		
		meterNameField.setTypeface(typeFace);
		meterNumberField.setTypeface(typeFace);

		progressDialog = new ProgressDialog(AddMeterActivity.this);

		progressDialog.setCancelable(false);
		
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = meterNameField.getText().toString();
				String number = meterNumberField.getText().toString();
				if(name.equals("")){
					Toast.makeText(getApplicationContext(), R.string.pleaseEnterMeterName, Toast.LENGTH_SHORT).show();
				}else if(number.equals("")){
					Toast.makeText(getApplicationContext(), R.string.pleaseEnterMeterNumber, Toast.LENGTH_SHORT).show();
				}else if(number.length() < 11){
					Toast.makeText(getApplicationContext(), R.string.meterNumberNotComplete, Toast.LENGTH_SHORT).show();
				}else{
					meterNumber = number;
					meterName = name;
					progressDialog.setMessage(getString(R.string.pleaseWait));
					showProgress();
					// The endpoint is the server base from the login data plus
					// "bellatiaUserAccounts".
					new AddMeterTask().execute(new String[] { loginData.getIstIPGURL() + "bellatiaUserAccounts" });
				}
			}
		});

		// 200000 ms is 200 seconds of inactivity before the screen closes.
		handler.postDelayed(finishRunnable, 200000);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Removing before reposting keeps only one pending timeout, so the 200 seconds always
		// count from the latest touch.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, 200000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending timeout would hold the destroyed screen until it fires.
		handler.removeCallbacks(finishRunnable);
	}

	private class AddMeterTask extends AsyncTask<String, Void, String> {
		/*
		 * Background Task
		 */
		protected String doInBackground(String... arrayOfUrls) {
			
			// A fresh random id for each add request.
			String uuid = UUID.randomUUID().toString();
			
			// Arguments are positional: a fresh id, the session phone, the account type, the
			// entered number and name, and the flags "true" and "add"; UserAccount defines what
			// each slot means.
			UserAccount sendAccountData = new UserAccount(uuid,phoneNo,
					"User_Meter",meterNumber,meterName,"",
					"true","add","");

			return postMeterRequest(arrayOfUrls[0], sendAccountData);
		}

		/*
		 * After result from the backend
		 */
		public void onPostExecute(String result) {

			// The dialog is hidden before either outcome, so a failure leaves the form editable
			// for another try.
			hideProgress();
			AppSessionData responseInfo = new Gson().fromJson(result,
					AppSessionData.class);
			// Here "0" means success. The server's account list replaces the local one so the
			// meter list shows the new meter. "" after an I/O error parses to null, a failure.
			if(responseInfo != null && responseInfo.getIstResponseCode().equals("0")){
				Toast.makeText(AddMeterActivity.this, R.string.successfullyAddedToServer, Toast.LENGTH_SHORT).show();
				loginData.setIstUserData(responseInfo.getIstUserData());
				openMeterList();
			}else{
				// The failure toast appends the server code, or nothing when the body did not
				// parse.
				Toast.makeText(AddMeterActivity.this, getString(R.string.couldnotAddToServerCode)+(responseInfo == null ? "" : responseInfo.getIstResponseCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static String postMeterRequest(String strUrl,
			UserAccount msgRequest) {

		// Stays "" when runUserAccounts throws IOException; other exceptions are not caught here.
		String requestResponse = "";

		try {
			requestResponse = msgRequest.runUserAccounts(strUrl);

		} catch (IOException e) {

			e.printStackTrace();
		}
		return requestResponse;

	}
	
	private void hideProgress() {
		// The isShowing guards make showProgress and hideProgress harmless to call twice.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void openMeterList(){
		// Re-serializing loginData lets an account list updated by a successful add reach the
		// meter list; finish() drops this screen from the back stack.
		userDataJson = new Gson().toJson(loginData);
		Intent intent = new Intent(this, MeterListActivity.class);
		intent.putExtra("userdata", userDataJson);
		startActivity(intent);
		finish();
	}
}
