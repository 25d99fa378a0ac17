/*
 * Manages the payment cards linked to a wallet session. It lists the session's active cards, and
 * for a tapped card it can delete it, link it, check its balance or generate an IPIN, each through
 * an AsyncTask whose request goes to a URL built from the session's base URL. The session arrives
 * as JSON in the "userdata" extra and is held in a static field. The selected row's UUID, number
 * and expiry are copied into fields that the dialogs and tasks read. Linking and IPIN generation
 * take two steps: the first response opens a dialog for a code, and its answer starts the
 * completion task. Balance, link and IPIN results end in ReceiptActivity, and this screen
 * finishes; 200 seconds without input also close it.
 */
package bellatia.bravomobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.BalanceMessage;
import bellatia.bravomobile.model.BankAccountMessage;
import bellatia.bravomobile.model.CardLinkMessage;
import bellatia.bravomobile.model.IpinCompletionRequest;
import bellatia.bravomobile.model.IpinGenerationRequest;
import bellatia.bravomobile.model.IpinGenerationResponse;
import bellatia.bravomobile.model.UserAccount;
import bellatia.bravomobile.util.CryptoUtil;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.ResponseForwarder;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves all five action labels. The add-card label
 * gets the listener in onCreate; the other four get it only after a row is tapped.
 */
public class CardManagementActivity extends Activity implements
		View.OnClickListener {

	/**
	 * cardUuid holds the tapped row's UUID, and phoneNo the session phone number; both go into
	 * delete requests. confirmationCode and linkCardName hold the completion-dialog input that
	 * CompleteLinkTask reads. userDataJson is the session JSON handed to the next screen,
	 * rewritten after a delete or a completed link.
	 */
	String  userDataJson, cardUuid, phoneNo, confirmationCode, linkCardName;

	TextView deleteLabel, linkLabel, addCardLabel, balanceLabel, genIpinLabel;

	/**
	 * Backing list for cardAdapter, filled by buildCardList. Each map is one row keyed by UUID,
	 * CardName, CardNoMasked, CardNo, ExpDate and ExpDateToView.
	 */
	ArrayList<HashMap<String, String>> cardList;

	ListView cardListView;

	SimpleAdapter cardAdapter;

	ProgressDialog progressDialog;

	/**
	 * Endpoint for delete requests, set in onCreate from the session base URL. It is static like
	 * session, so all instances share it and each new instance replaces it.
	 */
	static String userAccountsUrl;

	/**
	 * Replaced by each delete with the removal request; only DeleteCardTask reads it.
	 */
	UserAccount pendingAccount = new UserAccount();

	/**
	 * Session parsed from the incoming intent. It is static, so background tasks and the static
	 * helpers read the same object, and any later instance of this screen replaces it.
	 */
	static AppSessionData session;
	Gson gson = new Gson();

	/**
	 * cardNo is the number sent by the link, balance and IPIN requests: the selected row's, unless
	 * the add-card dialog replaced it. ipin is the PIN typed for a balance check. linkUuid and
	 * linkPan come from the first link response.
	 */
	String cardNo, ipin = "", linkUuid, linkPan, confirmNewIpin;
	/**
	 * expDate uses "XXXX" to mean no expiry is known, and the balance and IPIN actions then ask
	 * for month and year first. Otherwise it holds the two-digit year followed by the two-digit
	 * month, e.g. March 2027 is "2703".
	 */
	String expDate = "XXXX", newIpin = "", ipinOtp="";
	/**
	 * True when the expiry was typed into a dialog rather than taken from the card row. The
	 * balance and IPIN-generation requests send it as a flag, and a row tap resets it.
	 */
	boolean updateExpDate = false;
	/**
	 * onCreate sets two minimum fraction digits, so 1234.5 formats as "1,234.50".
	 */
	DecimalFormat amountFormat = new DecimalFormat("#,###,###.##");
	/**
	 * Posts timeoutRunnable on the main thread; onUserInteraction reposts it so the delay counts
	 * from the last touch or key.
	 */
	Handler timeoutHandler = new Handler();

	/**
	 * The guards make a second dismiss, or a second show, do nothing. Both methods use
	 * progressDialog, which exists only once onCreate has run.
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
	 * Returns to HomeActivity with the current static session, so a card list changed by a delete
	 * goes with it. The default back handling in super already finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Intent in = new Intent(CardManagementActivity.this, HomeActivity.class);

		in.putExtra("userdata", gson.toJson(session));
		startActivity(in);
		finish();
	}

	/**
	 * The action is chosen by comparing the tapped label's text with string resources, so each
	 * label must display exactly its resource text. Labels other than add card have this listener
	 * only after a row is selected, so cardNo, cardUuid and expDate are set whenever their
	 * branches run.
	 */
	@Override
	public void onClick(View arg0) {
		if (arg0 instanceof TextView) {

			TextView tv = (TextView) arg0;
			if (tv.getText().equals(getString(R.string.deleteCard))) {

				progressDialog.setMessage(getString(R.string.pleaseWait));
				showProgress();
				new DeleteCardTask().execute(userAccountsUrl);
			} else if (tv.getText().equals(getString(R.string.link_card))) {
				// Re-links the selected row's number. The check can reject it before
				// LinkAccountTask starts; that task's onPreExecute shows the progress dialog.
				if(validateCardNumber(cardNo)){
				new LinkAccountTask()
						.execute(session.getIstIPGURL() + "linkAccount");}
			} else if (tv.getText().equals(getString(R.string.addCard))) {
				
					showLinkAccountDialog(getString(R.string.enterCardNo));
				
			} else if (tv.getText().equals(getString(R.string.balanceInquiry))) {
				// An "XXXX" expiry means the row has none. The dialog then asks for the PIN plus
				// month and year, and the request is flagged to update the expiry; otherwise only
				// the PIN is asked.
				if (expDate.equals("XXXX")) {
					updateExpDate = true;
					showBalanceInquiryDialog(getString(R.string.fillInTheDetailsBelow));
				} else {
					showBalanceInquiryPinDialog(
							getString(R.string.fillInTheDetailsBelow), expDate);
				}
			} else if (tv.getText().equals(
					getString(R.string.generateCardIPIN))) {

				// Once an expiry has been typed or returned, a repeated click on the same
				// selection skips the prompt, while updateExpDate stays true until another row is
				// tapped.
				if (expDate.equals("XXXX")) {
					updateExpDate = true;
					showGenerateIpinDialog(getString(R.string.fillInTheDetailsBelow));
				} else {
					// GenerateIpinTask has no onPreExecute, so the progress dialog is shown here,
					// and in showGenerateIpinDialog, before each start.
					showProgress();

					new GenerateIpinTask().execute(session.getIstIPGURL()
							+ "doGenerateIPinRequest");
				}
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static session must be parsed before buildCardList and the URL below read it.
		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_card_management);
		Bundle bundle = getIntent().getExtras();

		// The intent must carry the session JSON under "userdata". The same key is used when the
		// session is handed on to HomeActivity and ReceiptActivity.
		userDataJson = bundle.getString("userdata");
		session = gson.fromJson(userDataJson, AppSessionData.class);
		phoneNo = session.getIstPhoneNo();
		session.getIstUserData();
		// Delete requests go to this endpoint. The other actions append their own path to the same
		// base URL when they start.
		userAccountsUrl = session.getIstIPGURL() + "bellatiaUserAccounts";
		cardList = buildCardList();
		cardListView = (ListView) findViewById(R.id.listView1);
		deleteLabel = (TextView) findViewById(R.id.textViewDelete);
		linkLabel = (TextView) findViewById(R.id.textViewAdd);
		balanceLabel = (TextView) findViewById(R.id.textViewCheckBalance);
		addCardLabel = (TextView) findViewById(R.id.textViewAddCard);
		genIpinLabel = (TextView) findViewById(R.id.textViewGenIPIN);

		TextView addCardTextView = (TextView) findViewById(R.id.textViewAddCard);
		addCardTextView
				.setBackgroundResource(R.color.material_deep_purple_A200);
		// Only the add-card label responds at start; the card actions get this listener in
		// onItemClick.
		addCardLabel.setOnClickListener(this);
		amountFormat.setMinimumFractionDigits(2);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// Keys and view ids pair by position, so CardName fills ColTel, CardNoMasked fills ColName
		// and ExpDateToView fills ColMemberID. CardNo, UUID and ExpDate stay in the maps for
		// onItemClick.
		cardAdapter = new SimpleAdapter(this, cardList, R.layout.item_card,
				new String[] { "CardName",  "CardNoMasked",
						"ExpDateToView" }, new int[] { R.id.ColTel,
						R.id.ColName, R.id.ColMemberID });
		cardListView.setAdapter(cardAdapter);

		cardListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Copies the tapped row into the fields that onClick, the dialogs and the tasks
				// read. Clearing updateExpDate makes the new card start from its stored expiry; if
				// that is "XXXX", the flag is set again when an action asks for the expiry.
				cardUuid = cardList.get(position).get("UUID");
				cardNo = cardList.get(position).get("CardNo");
				expDate = cardList.get(position).get("ExpDate");
				updateExpDate = false;

				arg1.getFocusables(position);
				arg1.setSelected(true);

				// highlight the card actions and make them clickable
				TextView delLabel = (TextView) findViewById(R.id.textViewDelete);
				delLabel.setBackgroundResource(R.color.material_deep_purple_A200);

				TextView addNowLabel = (TextView) findViewById(R.id.textViewAdd);
				addNowLabel.setBackgroundResource(R.color.material_deep_purple_A200);

				TextView balLabel = (TextView) findViewById(R.id.textViewCheckBalance);
				balLabel.setBackgroundResource(R.color.material_deep_purple_A200);

				TextView genLabel = (TextView) findViewById(R.id.textViewGenIPIN);
				genLabel.setBackgroundResource(R.color.material_deep_purple_A200);
				
				// Attaching the listeners here is what enables delete, link, balance and IPIN;
				// until a row is tapped those labels ignore clicks.
				linkLabel.setOnClickListener(CardManagementActivity.this);
				deleteLabel.setOnClickListener(CardManagementActivity.this);

				balanceLabel.setOnClickListener(CardManagementActivity.this);

				genIpinLabel.setOnClickListener(CardManagementActivity.this);

			}
		});

		// After 200,000 ms, which is 200 seconds, without interaction, timeoutRunnable finishes
		// the screen.
		timeoutHandler.postDelayed(timeoutRunnable, 200000);

	}

	/**
	 * Runs for every touch or key event. Removing and then reposting restarts the countdown
	 * instead of queuing a second timeout.
	 */
	@Override
	public void onUserInteraction() { // User did something
		super.onUserInteraction();
		timeoutHandler.removeCallbacks(timeoutRunnable); // Stop the timer
		timeoutHandler.postDelayed(timeoutRunnable, 200000); // Start timer again
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending timeout would hold the destroyed screen until it fires.
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Finishes without opening HomeActivity, unlike the back button, so no session is handed on.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		public void run() {
			// close the screen after inactivity
			finish();
		}
	};

	/**
	 * Builds rows only from user-data entries whose trimmed type is "User_Card" and whose trimmed
	 * active flag is "true". A null user-data list gives an empty result.
	 */
	public ArrayList<HashMap<String, String>> buildCardList() {
		ArrayList<HashMap<String, String>> cardList = new ArrayList<HashMap<String, String>>();

		if (session.getIstUserData() != null) {
			int li_size = session.getIstUserData().size();
			for (int i = 0; i < li_size; i++) {
				if (session.getIstUserData().get(i).getAccount_type().trim()
						.equals("User_Card")
						&& session.getIstUserData().get(i).getIsActive()
								.trim().equals("true")) {

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("UUID",
							session.getIstUserData().get(i).getUUID().trim());
					map.put("CardName",
							session.getIstUserData().get(i)
									.getAccount_description().trim());
					map.put("CardNoMasked", DateFormatter
							.maskCardNumber(session.getIstUserData().get(i)
									.getAccount_number().trim()));
					map.put("CardNo", session.getIstUserData().get(i)
							.getAccount_number().trim());
					map.put("ExpDate", session.getIstUserData().get(i)
							.getExp_date().trim());

					if (session.getIstUserData().get(i).getExp_date()
							.equals("XXXX")) {
						map.put("ExpDateToView", session.getIstUserData()
								.get(i).getExp_date().trim());
					} else {
						// The stored expiry is year then month: for "2507", substring(2) gives
						// "07" and substring(0, 2) gives "25", so the row shows "07/2025". "XXXX"
						// is shown unchanged.
						map.put("ExpDateToView", session.getIstUserData()
								.get(i).getExp_date().substring(2)
								+ "/20"
								+ session.getIstUserData().get(i).getExp_date()
										.substring(0, 2));
					}
					cardList.add(map);
				}
			}
		}
		return cardList;

	}

	/**
	 * Started by onClick after it shows the progress dialog. It removes the selected card through
	 * the user-accounts endpoint and, on success, rebuilds the list from the card data in the
	 * response.
	 */
	private class DeleteCardTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			// Built on the background thread from the selected row's UUID and number and the
			// wallet phone number, with the "remove" operation.
			pendingAccount = new UserAccount(cardUuid, phoneNo, "User_Card",
					cardNo, "", "", "false", "remove", "");

			return fetchUserAccounts(urls[0], pendingAccount);
		}

		@Override
		public void onPostExecute(String result) {
			hideProgress();

			AppSessionData deleteResponse = gson.fromJson(result,
					AppSessionData.class);

			// Only response code "0" counts as a successful delete. Any other code is appended to
			// the error toast; "" after an I/O error parses to null, a failure with no code.
			if (deleteResponse != null && deleteResponse.getIstResponseCode().equals("0")) {

				Toast.makeText(CardManagementActivity.this,
						getString(R.string.deletedSuccessfully),
						Toast.LENGTH_SHORT).show();
				// The response's user data replaces the session's, and userDataJson is refreshed
				// so later receipts hand on the shortened list.
				session.setIstUserData(deleteResponse.getIstUserData());
				userDataJson = gson.toJson(session);
				cardList = buildCardList();

				// A new adapter is needed because cardList now refers to a new list, while the old
				// adapter still holds the previous one.
				cardAdapter = new SimpleAdapter(CardManagementActivity.this,
						cardList, R.layout.item_card, new String[] { "CardName",
								"CardNoMasked", "ExpDateToView" }, new int[] {
								R.id.ColTel, R.id.ColName, R.id.ColMemberID });
				cardListView.setAdapter(cardAdapter);
				// The removed card is no longer selected: its actions wait for a new row, as at
				// start.
				linkLabel.setOnClickListener(null);
				deleteLabel.setOnClickListener(null);
				balanceLabel.setOnClickListener(null);
				genIpinLabel.setOnClickListener(null);
			} else {
				Toast.makeText(
						CardManagementActivity.this,
						getString(R.string.cannotDelete_tryAgain)
								+ (deleteResponse == null ? "" : deleteResponse.getIstResponseCode()),
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Blocks for the network call, so it is called from doInBackground. An IOException is printed
	 * and leaves the result as an empty string.
	 */
	public static String fetchUserAccounts(String url, UserAccount userAccount) {

		String message = "";

		try {
			message = userAccount.runUserAccounts(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Started from either balance dialog. It sends the IPIN, card number and expiry, and passes
	 * the raw response to showBalanceReceipt, which opens the receipt screen.
	 */
	private class BalanceInquiryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String tranDateTime = DateFormatter.formatNow("ddMMyyHHmmss");
			// A fresh random salt per request is passed to encryptRsa and also placed in the
			// message.
			String salt = UUID.randomUUID().toString();
			CryptoUtil crypto = new CryptoUtil();
			String encryptedPin = crypto.encryptRsa(ipin,
					session.getIstPublicKeyConsumer(), salt);
			// The sender field is "249" followed by the session phone number without its first
			// character, e.g. "0123456789" becomes "249123456789". The unchanged number is also
			// passed last.
			BalanceMessage reqMessage = new BalanceMessage("istIPM-100", null,
					tranDateTime, salt, "249"
							+ session.getIstPhoneNo().substring(1),
					encryptedPin, true, null, null, null, null, null,
					session.getIstPhoneNo());
			reqMessage.setIstPAN(cardNo);
			reqMessage.setIstExpDate(expDate);

			// The flag travels in the response-message field as "UpdateExpDate" or
			// "DontUpdateExpDate".
			if (updateExpDate) {
				reqMessage.setResponseMessage("UpdateExpDate");
			} else {
				reqMessage.setResponseMessage("DontUpdateExpDate");
			}
			
			return requestBalanceInquiry(urls[0], reqMessage);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			showBalanceReceipt(result);
		}
	}

	/**
	 * First IPIN step. It sends the card number and expiry, with an encrypted single space in the
	 * PIN slot, under the IPIN public key.
	 */
	private class GenerateIpinTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String tranDateTime = DateFormatter
					.formatNow("ddMMyyHHmmss");

			String salt = UUID.randomUUID().toString();
			String phoneNumber = session.getIstPhoneNo();
			String space = " ";
			CryptoUtil crypto = new CryptoUtil();
			String encryptedPin = crypto.encryptRsa(space,
					session.getIstPublicGenerateIPIN(), salt);
			IpinGenerationRequest reqMessage = new IpinGenerationRequest(
					"YOUR_APP_ID", encryptedPin, tranDateTime, salt, cardNo,
					phoneNumber, expDate);

			// Sent as "Yes" or "No" according to whether the expiry came from a dialog.
			if (updateExpDate) {
				reqMessage.setUpdateCardExpDate("Yes");
			} else {
				reqMessage.setUpdateCardExpDate("No");
			}

			return requestGenerateIpin(urls[0], reqMessage);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			IpinGenerationResponse ipinResp = new Gson().fromJson(result,
					IpinGenerationResponse.class);
			// After an IOException, requestGenerateIpin returns a response with status "Failed",
			// so a network error takes the else branch to showChangeIpinReceipt.
			if (ipinResp.getResponseStatus().equals("Success")) {
				// Storing the returned expiry lets CompleteIpinTask send it with the OTP.
				expDate = ipinResp.getExpDate();
				showChangeIpinDialog(getString(R.string.completeCardIPINGeneration));
			} else {
				showChangeIpinReceipt(result);
			}

		}
	}

	/**
	 * Sends the session PIN and the card number to start linking. handleLinkCardResponse then
	 * either asks for the confirmation code or opens a failure receipt.
	 */
	private class LinkAccountTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String tranDateTime = DateFormatter.formatNow("ddMMyyHHmmss");

			String salt = UUID.randomUUID().toString();
			CryptoUtil crypto = new CryptoUtil();
			// Encrypted with the session's general public key, not the IPIN key that the IPIN
			// tasks use.
			String encryptedPin = crypto.encryptRsa(session.getIstPIN(),
					session.getIstPublicKey(), salt);
			BankAccountMessage reqMessage = new BankAccountMessage("istIPM-100",
					null, tranDateTime, salt, "249"
							+ session.getIstPhoneNo().substring(1),
					encryptedPin, cardNo, null, null, null, null, null, true,
					null, session.getIstPhoneNo());

			return requestLinkAccount(urls[0], reqMessage);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			handleLinkCardResponse(result);
		}
	}

	/**
	 * Second link step. It sends the UUID and card number saved from the first response, so it
	 * must run after handleLinkCardResponse has set linkUuid and linkPan.
	 */
	private class CompleteLinkTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String tranDateTime = DateFormatter.formatNow("ddMMyyHHmmss");

			String salt = UUID.randomUUID().toString();
			CryptoUtil crypto = new CryptoUtil();
			String encryptedCode = crypto.encryptRsa(confirmationCode,
					session.getIstPublicKey(), salt);
			// The confirmation code is encrypted. The card name goes as typed, in the last argument.
			CardLinkMessage reqMessage = new CardLinkMessage("istIPM-100",
					null, tranDateTime, salt, "249"
							+ session.getIstPhoneNo().substring(1),
					encryptedCode, linkPan, linkUuid, null, null, null,
					session.getIstPhoneNo(), linkCardName);

			return requestCompleteLinkAccount(urls[0], reqMessage);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress();
			showLinkCardReceipt(result);
		}

		
	}

	/**
	 * Sends the OTP and new IPIN for the card and shows the result receipt.
	 */
	private class CompleteIpinTask extends AsyncTask<String, Void, String> {
		/**
		 * Uses one salt for all three encrypted values under the IPIN public key. cardNo and
		 * expDate are what the generation step left, including the expiry the server returned.
		 */
		@Override
		protected String doInBackground(String... urls) {

			String tranDateTime = DateFormatter.formatNow(
					"ddMMyyHHmmss");

			String salt = UUID.randomUUID().toString();
			String space = " ";
			CryptoUtil crypto = new CryptoUtil();
			String encryptedOtp= crypto.encryptRsa(ipinOtp,
					session.getIstPublicGenerateIPIN(), salt);
			String encryptedNewIpin= crypto.encryptRsa(newIpin,
					session.getIstPublicGenerateIPIN(), salt);
			String encryptedSpace= crypto.encryptRsa(space,
					session.getIstPublicGenerateIPIN(), salt);
			IpinCompletionRequest reqMessage = new IpinCompletionRequest(
					"ICM-120", encryptedSpace, tranDateTime, salt, cardNo, expDate,
					encryptedNewIpin,encryptedOtp);
						return requestGenerateIpinCompletion(urls[0], reqMessage);
		}

		/**
		 * After an IOException the result is an empty string. showCreateIpinReceipt then fails to
		 * parse it and keeps responseCode at -1 for the message lookup.
		 */
		@Override
		protected void onPostExecute(String result) {
			hideProgress();
		
			showCreateIpinReceipt(result);

		}
	}

	/**
	 * The request helpers serialize the message with Gson and return the body from
	 * ResponseForwarder.postJson unchanged. They block, so they run in doInBackground.
	 */
	public static String requestLinkAccount(String url,
			BankAccountMessage message) {
		Gson gson = new Gson();
		ResponseForwarder rf = new ResponseForwarder();
		return rf.postJson(url, gson.toJson(message));
	}

	public static String requestCompleteLinkAccount(String url,
			CardLinkMessage message) {
		Gson gson = new Gson();
		ResponseForwarder rf = new ResponseForwarder();
		return rf.postJson(url, gson.toJson(message));
	}

	public static String requestBalanceInquiry(String url,
			BalanceMessage message) {
		ResponseForwarder rf = new ResponseForwarder();
		return rf.postJson(url, new Gson().toJson(message));
	}

	// Show Link Account Dialog
	void showLinkAccountDialog(String title) {

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dialog_single_input, null);

		// One-input layout for the add-card entry; the card number typed here replaces cardNo only
		// after validation.
		promptsView.setMinimumWidth(400);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.myBackgroundStyle);
		alertDialogBuilder.setView(promptsView);

		TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);
		
		dTitle.setText(title);

		final EditText cardField = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInputOne);

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.accept),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// A typed number must pass the length check before the link
								// request starts; only then does it replace the selected card's.
								String typedCardNo = cardField.getText().toString();
								if(validateCardNumber(typedCardNo)){
								cardNo = typedCardNo;
								new LinkAccountTask()
										.execute(session.getIstIPGURL()
												+ "linkAccount");}
							}
						})

				.setNegativeButton(getString(R.string.cancelButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		// Buttons are styled in the show listener because getButton returns null until the dialog
		// has been shown. Equal 2.0 weights make the two buttons split the row, and the negative
		// text is aligned to the start.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				b.setTextColor(getResources().getColor(R.color.cpb_white));
				b.setTextSize(14);

				c.setTextColor(getResources().getColor(R.color.cpb_white));
				c.setTextSize(14);
				c.setGravity(Gravity.START);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						2.0f);
				b.setLayoutParams(layoutParams);
				c.setLayoutParams(layoutParams);

			}
		});

		// show it
		alertDialog.show();
	}

	/**
	 * The parameter shadows the cardNo field. An empty string, fewer than 16 characters, and any
	 * other length except 16 or 19 each show their own toast and return false: 15 gives the
	 * incomplete message, 17 or 20 the condition message, and 16 or 19 pass. Only the length is
	 * checked.
	 */
	boolean validateCardNumber(String cardNo){
		
		if(cardNo.equals("")){
			Toast.makeText(getApplicationContext(),
					getString(R.string.enterCardNo),Toast.LENGTH_SHORT)
					.show();
			
			return false;
		}else if (cardNo.length() < 16) {
			Toast.makeText(getApplicationContext(),
					R.string.cardNumberIncomplete,
					Toast.LENGTH_SHORT).show();
			return false;
		}else if(!(cardNo.length() == 16 || cardNo.length() == 19)) {
			
			Toast.makeText(getApplicationContext(),
					R.string.cardNoCondition,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	
	
	// Show Generate IPIN Dialog
	void showGenerateIpinDialog(String title) {

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dialog_generate_ipin, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.myBackgroundStyle);
		alertDialogBuilder.setView(promptsView);

		TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);

		dTitle.setText(title);

		final EditText expireDateMonth = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);

		final EditText expireDateYear = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput2);

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(R.string.accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Both fields must be non-empty and the year at least four
								// characters before the expiry is built and generation starts.
								if (!expireDateMonth.getText().toString().equals("")
										&& !expireDateYear.getText().toString().equals("")) {

									if (expireDateMonth.getText().toString()
											.length() < 1) {
										Toast.makeText(
												getApplicationContext(),
												R.string.exp_date_month_Not_Complete,
												Toast.LENGTH_SHORT).show();
									} else if (expireDateYear.getText()
											.toString().length() < 4) {

										Toast.makeText(
												getApplicationContext(),
												R.string.exp_date_year_not_complete,
												Toast.LENGTH_SHORT).show();

									} else {
										String month = expireDateMonth.getText()
												.toString();
										String year = expireDateYear.getText()
												.toString();
									
										// pad a single-digit month
										if (month.length() == 1) {
											month= "0"+month;
										}
										// Year "2027" and month "3", padded to "03", give "2703",
										// the same year-then-month form that buildCardList
										// reverses for display.
										expDate=  year.substring(2) + month;
										showProgress();
										new GenerateIpinTask().execute(session.getIstIPGURL()
												+ "doGenerateIPinRequest");
									}
								} else
									Toast.makeText(getApplicationContext(),
											getString(R.string.fillInTheDetailsBelow),
											Toast.LENGTH_SHORT).show();
							}
						})

				.setNegativeButton(getString(R.string.cancelButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				b.setTextColor(getResources().getColor(R.color.cpb_white));
				b.setTextSize(14);

				c.setTextColor(getResources().getColor(R.color.cpb_white));
				c.setTextSize(14);
				c.setGravity(Gravity.START);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						2.0f);
				b.setLayoutParams(layoutParams);
				c.setLayoutParams(layoutParams);

			}
		});

		// show it
		alertDialog.show();
	}

	// Show complete Link Dialog
	void showLinkCompletionDialog(String title) {

		LayoutInflater li = LayoutInflater.from(this);
		// Opened by handleLinkCardResponse after a successful first link step; its two answers
		// feed CompleteLinkTask.
		View promptsView = li.inflate(R.layout.dialog_link_completion, null);

		promptsView.setMinimumWidth(400);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.myBackgroundStyle);
		alertDialogBuilder.setView(promptsView);

		TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);
		dTitle.setTextSize(14);
		dTitle.setText(title);

		final EditText confirmField = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);

		final EditText cardNameField = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput2);

		dTitle.setHint(getString(R.string.enter_otp_and_give_card_name));
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.accept),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Written to fields before the checks because CompleteLinkTask
								// reads them from the activity, not from the dialog.
								confirmationCode = confirmField.getText()
										.toString();
								linkCardName = cardNameField.getText().toString();
								// Both the OTP and the card name must be non-empty before the
								// completion request runs.
								if(confirmationCode.equals("")){
									Toast.makeText(
											getApplicationContext(),
											R.string.enterTheConfirmationCode,
											Toast.LENGTH_SHORT).show();
								}else if (linkCardName.equals("")){
									Toast.makeText(
											getApplicationContext(),
											R.string.pleaseEnterCardName,
											Toast.LENGTH_SHORT).show();
								}else{

								new CompleteLinkTask().execute(session.getIstIPGURL()
										+ "completeLinkAccount");
								}
							}
						})
				.setNegativeButton(getString(R.string.cancelButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				b.setTextColor(getResources().getColor(R.color.cpb_white));
				b.setTextSize(14);

				c.setTextColor(getResources().getColor(R.color.cpb_white));
				c.setTextSize(14);
				c.setGravity(Gravity.START);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						2.0f);
				b.setLayoutParams(layoutParams);
				c.setLayoutParams(layoutParams);

			}
		});

		// show it
		alertDialog.show();
	}

	// Show IPIN generation completion Dialog
		void showChangeIpinDialog(String title) {

			LayoutInflater li = LayoutInflater.from(this);
			// Opened after a successful IPIN generation response; the OTP and the new IPIN go to
			// CompleteIpinTask.
			View promptsView = li.inflate(R.layout.dialog_ipin_completion, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
					R.style.myBackgroundStyle);
			alertDialogBuilder.setView(promptsView);

			TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);

			dTitle.setText(title);

			final EditText ipinOtpField = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput);

			final EditText newIpinField = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput2);

			final EditText confirmNewIpinField = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput3);
			
			
			// The OTP takes up to 6 characters. The new IPIN and its confirmation are capped
			// at 4, and the check below rejects fewer than 4, so a new IPIN is exactly 4
			// characters.
			ipinOtpField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			newIpinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			confirmNewIpinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									// Any empty field shows the fill-in message. Otherwise the new
									// IPIN must be four characters and equal to its confirmation
									// before it is stored and CompleteIpinTask starts.
									if (!ipinOtpField.getText().toString().equals("") && !newIpinField.getText().toString().equals("") && !confirmNewIpinField.getText().toString().equals("")){
									
										 if (newIpinField.getText().toString().length() < 4) {
											Toast.makeText(getApplicationContext(),
													R.string.pinLengthNotComplete,
													Toast.LENGTH_SHORT).show();
										 } else if (!newIpinField.getText().toString()
												.equals(confirmNewIpinField.getText().toString())) {
											Toast.makeText(getApplicationContext(),
													R.string.newIPINConfirmationMismatch,
													Toast.LENGTH_SHORT).show();

										} else {
											
											// Stored in fields for CompleteIpinTask, which
											// encrypts them on its background thread.
											ipinOtp = ipinOtpField.getText().toString();
											newIpin = newIpinField.getText().toString();
									
											confirmNewIpin = confirmNewIpinField.getText().toString();

											showProgress();
											new CompleteIpinTask().execute(session.getIstIPGURL()
													+ "doGenerateCompletionIPinRequest");
										}
										
										
									} else
										Toast.makeText(getApplicationContext(),
												getString(R.string.fillInTheDetailsBelow),
												Toast.LENGTH_SHORT).show();
								}
							})

					.setNegativeButton(getString(R.string.cancelButton),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			final AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {
					Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

					b.setTextColor(getResources().getColor(R.color.cpb_white));
					b.setTextSize(14);

					c.setTextColor(getResources().getColor(R.color.cpb_white));
					c.setTextSize(14);
					c.setGravity(Gravity.START);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							2.0f);
					b.setLayoutParams(layoutParams);
					c.setLayoutParams(layoutParams);

				}
			});

			// show it
			alertDialog.show();
		}
	
	
	/**
	 * Turns the blocking generation call into JSON for onPostExecute. On IOException the default
	 * response gets status "Failed" and code "-1", so the caller sees an ordinary failure.
	 */
	public static String requestGenerateIpin(String url,
			IpinGenerationRequest message) {
		IpinGenerationResponse ipinResp = new IpinGenerationResponse();
		Gson gson = new Gson();

		try {
			ipinResp = message.runGenerateIPIN(url);
		} catch (IOException e) {
			e.printStackTrace();
			ipinResp.setResponseStatus("Failed");
			ipinResp.setResponseCode("-1");

		}

		return gson.toJson(ipinResp);

	}
	
	/**
	 * Unlike requestGenerateIpin, it builds no failure object: an IOException leaves the result as
	 * an empty string.
	 */
	public static String requestGenerateIpinCompletion(String url,
			IpinCompletionRequest message) {
		Gson gson = new Gson();
		String result="";
		
	try {
		result =gson.toJson(message.runGenerateIPINCompletion(url));
	} catch (IOException e) {
		e.printStackTrace();
	}
	return result;
	}
	
	// Show Balance Inquiry PIN Dialog
	void showBalanceInquiryPinDialog(String title, final String expDate) {

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dialog_balance_ipin, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				R.style.myBackgroundStyle);
		alertDialogBuilder.setView(promptsView);

		TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);

		dTitle.setText(title);

		// Used when the card already has an expiry. Only the IPIN is asked for; it is capped at
		// four characters and rejected below four.
		final EditText ipinField = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput2);
		ipinField.setHint("IPIN");
		ipinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(R.string.accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (ipinField.getText().toString().equals("")) {

									Toast.makeText(getApplicationContext(),
											getString(R.string.fillInTheDetailsBelow),
											Toast.LENGTH_SHORT).show();
								} else if (ipinField.getText().toString()
										.length() < 4) {
									Toast.makeText(getApplicationContext(),
											R.string.pinLengthNotComplete,
											Toast.LENGTH_SHORT).show();
								} else {

									ipin = ipinField.getText().toString();
									// The parameter shadows the field, so the qualified name is
									// needed to write the field; onClick passes in the field's own
									// value.
									CardManagementActivity.this.expDate = expDate;
									new BalanceInquiryTask()
											.execute(session.getIstIPGURL()
													+ "getCardBalance");
								}

							}
						})

				.setNegativeButton(getString(R.string.cancelButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				b.setTextColor(getResources().getColor(R.color.cpb_white));
				b.setTextSize(14);

				c.setTextColor(getResources().getColor(R.color.cpb_white));
				c.setTextSize(14);
				c.setGravity(Gravity.START);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						2.0f);
				b.setLayoutParams(layoutParams);
				c.setLayoutParams(layoutParams);

			}
		});

		// show it
		alertDialog.show();
	}

	// Show Balance Inquiry Dialog
		void showBalanceInquiryDialog(String title) {

			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.dialog_balance_inquiry, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
					R.style.myBackgroundStyle);
			alertDialogBuilder.setView(promptsView);

			TextView dTitle = (TextView) promptsView.findViewById(R.id.dialogTitle);

			dTitle.setText(title);

			// Used when the card's expiry is "XXXX". The IPIN must be exactly four characters, the
			// month one or two, and the year is accepted only at four.
			final EditText ipinField = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput2);

			final EditText expireDateMonth = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput3);

			final EditText expireDateYear = (EditText) promptsView
					.findViewById(R.id.editTextDialogUserInput4);
			ipinField.setHint("IPIN");
			ipinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			expireDateMonth.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			expireDateYear.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									if (!ipinField.getText().toString().equals("") && !expireDateMonth.getText().toString().equals("") && !expireDateYear.getText().toString().equals("")){
									
										if (ipinField.getText().toString()
												.length() < 4) {
											Toast.makeText(getApplicationContext(),
													R.string.pinLengthNotComplete,
													Toast.LENGTH_SHORT).show();
										} else if (expireDateMonth.getText().toString()
												.length() < 1) {
											Toast.makeText(getApplicationContext(),
													R.string.exp_date_month_Not_Complete,
													Toast.LENGTH_SHORT).show();
										} else if (expireDateYear.getText()
												.toString().length() < 4) {

											Toast.makeText(
													getApplicationContext(),
													R.string.exp_date_year_not_complete,
													Toast.LENGTH_SHORT).show();

										} else {
										ipin = ipinField.getText().toString();
										String month = expireDateMonth.getText()
												.toString();
										// pad a single-digit month
										if (month.length() == 1) {
											month= "0"+month;
										}
										// Month "7" is padded to "07" and year "2026" gives "26",
										// so expDate becomes "2607".
										expDate= expireDateYear.getText().toString().substring(2) +month;
										
										
										new BalanceInquiryTask()
												.execute(session.getIstIPGURL()
														+ "getCardBalance");
										}
									} else
										Toast.makeText(getApplicationContext(),
												getString(R.string.fillInTheDetailsBelow),
												Toast.LENGTH_SHORT).show();

								}
							})

					.setNegativeButton(getString(R.string.cancelButton),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			final AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {
					Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

					b.setTextColor(getResources().getColor(R.color.cpb_white));
					b.setTextSize(14);

					c.setTextColor(getResources().getColor(R.color.cpb_white));
					c.setTextSize(14);
					c.setGravity(Gravity.START);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
							2.0f);
					b.setLayoutParams(layoutParams);
					c.setLayoutParams(layoutParams);

				}
			});

			// show it
			alertDialog.show();
		}
	
	/**
	 * Parses the balance response twice: first only responseCode, which stays -1 if the body is
	 * not JSON, then the detail fields once the looked-up message is "Approved". The receipt goes
	 * to ReceiptActivity with the static session, and this screen finishes.
	 */
	void showBalanceReceipt(String result) {
		String amount = "", custId = "", reference = "", tranTime = "";
		Double fee = 0.00;
		TransactionData mReceipt = new TransactionData();
		Gson gson = new Gson();
		int responseCode = -1;

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			responseCode = jsonObject.getInt("responseCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ResponseMessages.getResponseMessage(responseCode, this).equals(
				"Approved")) {

			try {
				jsonObject = new JSONObject(result);
				amount = jsonObject.getString("availableBalance");
				custId = jsonObject.getString("consumerIdentifier");
				tranTime = jsonObject.getString("tranDateTime");
				fee = jsonObject.getDouble("fee");
				reference = jsonObject.getString("transactionId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The receipt's fields act as label and value slots. E.g. the description holds the
			// wallet-phone label and the expiry holds the consumer identifier, and the receipt
			// text below joins each label with its value line by line.
			mReceipt.setReference(getString(R.string.balanceInquiryReceipt));
			mReceipt.ignoreSerial(getString(R.string.dateForReceipt)
					+ DateFormatter.formatDate(tranTime));
			mReceipt.setStatusCode(responseCode);
			mReceipt.setSerial(getString(R.string.transactionSuccessForR));
			mReceipt.setCustomerName("");
			mReceipt.setFee(getString(R.string.transactionDateForReceipt));
			mReceipt.setDescription(getString(R.string.WalletPhoneNo));
			mReceipt.setReceiptNumber(getString(R.string.availableBalanceForR));
			mReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
			mReceipt.setDate(getString(R.string.transactionNumber));
			mReceipt.setTime("");
			mReceipt.setBalance("");
			mReceipt.setCurrency("");
			mReceipt.setAccountNumber("");
			mReceipt.setMessage("");
			mReceipt.setPin("");
			mReceipt.setToken("");
			mReceipt.setOtp("");
			mReceipt.ignoreMerchant("");
			mReceipt.ignoreFee(mReceipt.getReceiptNumber());

			
			mReceipt.setResult(DateFormatter.formatDateTime(tranTime));
			mReceipt.setExpiry(custId);
			// Amounts go through amountFormat and get the currency string appended, e.g. 1234.5
			// becomes "1,234.50" followed by the pound resource.
			mReceipt.setIssuer(amountFormat.format(Double
					.parseDouble("" + amount)) + getString(R.string.pound));
			mReceipt.setNonce(amountFormat.format(Double.parseDouble("" + fee))
					+ getString(R.string.pound));
			mReceipt.setSignature(reference);
			mReceipt.setExtra("");
			mReceipt.setNote("");
			mReceipt.setReason("");
			mReceipt.setBankCode("");
			mReceipt.setBankName("");
			mReceipt.setBranchCode("");
			mReceipt.setBranchName("");
			mReceipt.setTerminal("");
			mReceipt.setMerchant("");
			mReceipt.setPayee(amountFormat.format(Double
					.parseDouble("" + amount)));
			mReceipt.setReceiptText(getString(R.string.transactionDateForReceipt) + DateFormatter.formatDateTime(tranTime) + "\n"
					+ mReceipt.getSerial() + " : " + mReceipt.getCustomerName() +"\n" + mReceipt.getDescription()
					+ mReceipt.getExpiry() + "\n" +  mReceipt.getReceiptNumber()
					+ mReceipt.getIssuer() +"\n" +mReceipt.getCardNumber()
					+ mReceipt.getNonce() +"\n" + mReceipt.getDate()
					+ mReceipt.getSignature());

		} else {
			// On failure only the title, message and code are set; the message comes from the same
			// lookup as the approval test.
			mReceipt.setReference(getString(R.string.balanceInquiryReceipt));
			mReceipt.setSerial(ResponseMessages.getResponseMessage(responseCode,
					this));
			mReceipt.setStatusCode(responseCode);
		}

		// Passes the static session, not userDataJson, as the user data for the next screen.
		Intent intent = new Intent(CardManagementActivity.this,
				ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(session));
		intent.putExtra("dataReceipt", gson.toJson(mReceipt));
		startActivity(intent);
		finish();
	}
	

	/**
	 * Receipt for the IPIN completion step. The approval test uses
	 * ResponseMessages.getErrorMessage.
	 */
	void showCreateIpinReceipt(String result) {

		TransactionData mReceipt = new TransactionData();
		Gson gson = new Gson();
	

		JSONObject jsonObject;
		int responseCode = -1;
		// This local cardNo shadows the field, so the masked number on the receipt is the
		// response's "pan".
		String tranTime="", cardNo="";
		try {
			jsonObject = new JSONObject(result);
			responseCode = jsonObject.getInt("responseCode");
			tranTime = jsonObject.getString("tranDateTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ResponseMessages.getErrorMessage(responseCode, this).equals(
				"Approved")) {

			try {
				jsonObject = new JSONObject(result);
				cardNo = jsonObject.getString("pan");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mReceipt.setReference(getString(R.string.createIPIN));
			mReceipt.ignoreSerial(getString(R.string.dateForReceipt)
					+ DateFormatter.formatDate(tranTime));
			mReceipt.setStatusCode(responseCode);
			mReceipt.setSerial(getString(R.string.ipinCreatedSuccessfully));
			mReceipt.setCustomerName("");
			mReceipt.setFee(getString(R.string.transactionDateForReceipt));
			mReceipt.setDescription(getString(R.string.cardNo));
			mReceipt.setReceiptNumber("");
			mReceipt.setCardNumber("");
			mReceipt.setDate("");
			mReceipt.setTime("");
			mReceipt.setBalance("");
			mReceipt.setCurrency("");
			mReceipt.setAccountNumber("");
			mReceipt.setMessage("");
			mReceipt.setPin("");
			mReceipt.setToken("");
			mReceipt.setOtp("");
			mReceipt.ignoreMerchant("");
			mReceipt.ignoreFee("");

			
			mReceipt.setResult(DateFormatter.formatDateTime(tranTime));
			mReceipt.setExpiry(DateFormatter.maskCardNumber(cardNo));
			mReceipt.setIssuer("");
			mReceipt.setNonce("");
			mReceipt.setSignature("");
			mReceipt.setExtra("");
			mReceipt.setNote("");
			mReceipt.setReason("");
			mReceipt.setBankCode("");
			mReceipt.setBankName("");
			mReceipt.setBranchCode("");
			mReceipt.setBranchName("");
			mReceipt.setTerminal("");
			mReceipt.setMerchant("");
			mReceipt.setPayee("");
			mReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(tranTime) + "\n"
					+ mReceipt.getSerial() +"\n" 
					+ mReceipt.getDescription()
					+ mReceipt.getExpiry());

		} else {
			mReceipt.setReference(getString(R.string.createIPIN));
			mReceipt.setSerial(ResponseMessages.getErrorMessage(responseCode,
					this));
			mReceipt.setStatusCode(responseCode);
		}

		Intent intent = new Intent(CardManagementActivity.this,
				ReceiptActivity.class);
		// The session JSON handed on is the one received in onCreate, or as rewritten after a
		// delete.
		intent.putExtra("userdata", userDataJson);
		intent.putExtra("dataReceipt", gson.toJson(mReceipt));
		startActivity(intent);
		finish();
	}

	/**
	 * Receipt for the second link step. Success is judged by responseStatus equal to "Successful",
	 * not by the code lookup; an unparseable body leaves the status empty and takes the failure
	 * branch.
	 */
	void showLinkCardReceipt(String result) {

		TransactionData mReceipt = new TransactionData();
		Gson gson = new Gson();

		JSONObject jsonObject;
		int responseCode = -1;
		String tranTime = "", cardNo = "", phone = "", reference = "", responseStatus = "";

		try {
			jsonObject = new JSONObject(result);
			responseStatus = jsonObject.getString("responseStatus");
			responseCode = jsonObject.getInt("responseCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (responseStatus.equals("Successful")) {

			try {
				jsonObject = new JSONObject(result);
				phone = jsonObject.getString("consumerIdentifier");
				cardNo = jsonObject.getString("primaryAccountNumber");
				tranTime = jsonObject.getString("tranDateTime");
				reference = jsonObject.getString("transactionId");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			mReceipt.setReference(getString(R.string.linkCardToWalletReceipt));
			mReceipt.ignoreSerial(getString(R.string.dateForReceipt)
					+ DateFormatter.formatDate(tranTime));

			mReceipt.setSerial(getString(R.string.cardLinkingCompletedSuccessfully));
			mReceipt.setCustomerName("");
			mReceipt.setFee(getString(R.string.transactionDateForReceipt));
			mReceipt.setDescription(getString(R.string.cardNo));
			mReceipt.setReceiptNumber(getString(R.string.fromWalletNoForR));

			// The transaction-number label is set only when the response carried a reference, so
			// an empty reference leaves that receipt line blank.
			if (!reference.equals("")) {
				mReceipt.setCardNumber(getString(R.string.transactionNumber));
			} else {
				mReceipt.setCardNumber("");
			}

			mReceipt.setDate("");
			mReceipt.setTime("");
			mReceipt.setBalance("");
			mReceipt.setCurrency("");
			mReceipt.setAccountNumber("");
			mReceipt.setMessage("");
			mReceipt.setPin("");
			mReceipt.setToken("");
			mReceipt.setOtp("");
			mReceipt.ignoreMerchant("");
			mReceipt.ignoreFee("");

			mReceipt.setResult(DateFormatter.formatDateTime(tranTime));
			mReceipt.setExpiry(cardNo);
			mReceipt.setIssuer(phone);

			if (!reference.equals("")) {
				mReceipt.setNonce(reference);
			} else {
				mReceipt.setNonce("");
			}

			mReceipt.setSignature("");
			mReceipt.setExtra("");
			mReceipt.setNote("");
			mReceipt.setReason("");
			mReceipt.setBankCode("");
			mReceipt.setBankName("");
			mReceipt.setBranchCode("");
			mReceipt.setBranchName("");
			mReceipt.setTerminal("");
			mReceipt.setMerchant("");
			mReceipt.setPayee("");
			mReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(tranTime) + "\n"
					+ mReceipt.getDescription() + mReceipt.getExpiry() + "\n" +
					mReceipt.getReceiptNumber()
					 + mReceipt.getIssuer() + "\n"
					 + mReceipt.getCardNumber() + mReceipt.getNonce()
					);
			// store the updated card list in the session passed on
			try {
				// The completion response is read again as CardLinkMessage to take its account
				// list, which replaces the user data in a copy of the session JSON. Any failure
				// here is printed and leaves userDataJson as it was.
				CardLinkMessage linkResponse = gson.fromJson(result,
						CardLinkMessage.class);
				AppSessionData tempSession = gson.fromJson(userDataJson,
						AppSessionData.class);
				tempSession.setIstUserData(linkResponse.getUserAccounts());
				userDataJson = gson.toJson(tempSession);

			} catch (Exception e) {
				e.printStackTrace();
			}

			mReceipt.setStatusCode(responseCode);

		} else {
			mReceipt.setReference(getString(R.string.linkCardToWalletReceipt));
			mReceipt.setSerial(ResponseMessages.getResponseMessage(responseCode,
					this));
			mReceipt.setStatusCode(responseCode);
		}
		Intent intent = new Intent(CardManagementActivity.this,
				ReceiptActivity.class);
		// Carries the updated session JSON when the account list was replaced above.
		intent.putExtra("userdata", userDataJson);
		intent.putExtra("dataReceipt", gson.toJson(mReceipt));
		startActivity(intent);
		finish();

	}

	/**
	 * Receipt for a failed IPIN generation. The Approved branch shows the masked card number.
	 */
	void showChangeIpinReceipt(String result) {

		// The masked number comes from the cardNo field, the card the generation was requested
		// for.
		TransactionData mReceipt = new TransactionData();
		Gson gson = new Gson();

		JSONObject jsonObject;
		int responseCode = -1;
		String tranTime = "";
		try {
			jsonObject = new JSONObject(result);
			responseCode = jsonObject.getInt("responseCode");
			tranTime = jsonObject.getString("tranDateTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ResponseMessages.getErrorMessage(responseCode, this).equals(
				"Approved")) {

			mReceipt.setReference(getString(R.string.changeIPINReceipt));
			mReceipt.ignoreSerial(getString(R.string.dateForReceipt)
					+ DateFormatter.formatDate(tranTime));
			mReceipt.setStatusCode(responseCode);
			mReceipt.setSerial(getString(R.string.ipinChangedSuccessfully));
			mReceipt.setCustomerName("");
			mReceipt.setFee(getString(R.string.transactionDateForReceipt));
			mReceipt.setDescription(getString(R.string.cardNo));
			mReceipt.setReceiptNumber("");
			mReceipt.setCardNumber("");
			mReceipt.setDate("");
			mReceipt.setTime("");
			mReceipt.setBalance("");
			mReceipt.setCurrency("");
			mReceipt.setAccountNumber("");
			mReceipt.setMessage("");
			mReceipt.setResult(DateFormatter.formatDateTime(tranTime));
			mReceipt.setExpiry(DateFormatter.maskCardNumber(cardNo));
			mReceipt.setIssuer("");
			mReceipt.setNonce("");
			mReceipt.setSignature("");
			mReceipt.setExtra("");
			mReceipt.setNote("");
			mReceipt.setReason("");
			mReceipt.setBankCode("");
			mReceipt.setBankName("");
			mReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(tranTime) + "\n"
					+ mReceipt.getSerial() +"\n"
					+ mReceipt.getDescription()
					+ mReceipt.getExpiry());

		} else {
			mReceipt.setReference(getString(R.string.changeIPINReceipt));
			mReceipt.setSerial(ResponseMessages.getErrorMessage(responseCode,
					this));
			mReceipt.setStatusCode(responseCode);
		}

		Intent intent = new Intent(CardManagementActivity.this,
				ReceiptActivity.class);
		intent.putExtra("userdata", userDataJson);
		intent.putExtra("dataReceipt", gson.toJson(mReceipt));
		startActivity(intent);
		finish();

	}

	/**
	 * Handles the first link step: on success it keeps the link details and asks for the
	 * confirmation code and card name.
	 */
	void handleLinkCardResponse(String result) {
		// These locals shadow the fields of the same name. Only linkUuid and linkPan are written
		// to the activity, and CompleteLinkTask sends both.
		String phone = "", cardNo = "", reference = "", tranTime = "";
		String responseStatus = "";
		TransactionData senderReceipt = new TransactionData();
		Gson gson = new Gson();
		int responseCode = -1;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			responseStatus = jsonObject.getString("responseStatus");
			responseCode = jsonObject.getInt("responseCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success needs responseStatus "Successful"; a body that is not JSON leaves it empty and
		// goes to the failure receipt.
		if (responseStatus.equals("Successful")) {
		
			try {
				jsonObject = new JSONObject(result);
				linkUuid = jsonObject.getString("UUID");
				phone = jsonObject.getString("consumerIdentifier");
				cardNo = jsonObject.getString("primaryAccountNumber");
				tranTime = jsonObject.getString("tranDateTime");
				reference = jsonObject.getString("transactionId");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// linkPan takes the primaryAccountNumber from the response, not the cardNo that was
			// sent.
			this.linkPan = cardNo;
			senderReceipt.setReference(getString(R.string.linkToCard));
			senderReceipt.ignoreSerial(getString(R.string.dateForReceipt)
					+ DateFormatter.formatDate(tranTime));
			senderReceipt.setSerial(getString(R.string.linkCardInitiatedSuccessfully));
			senderReceipt.setCustomerName("");
			senderReceipt.setFee(getString(R.string.transactionDateForReceipt));
			senderReceipt.setDescription(getString(R.string.cardNo));
			senderReceipt.setReceiptNumber(getString(R.string.fromWalletNoForReceipt));

			if (!reference.equals("")) {
				senderReceipt.setCardNumber(getString(R.string.transactionNumber));
			} else {
				senderReceipt.setCardNumber("");
			}
			senderReceipt.setDate("");
			senderReceipt.setTime("");
			senderReceipt.setBalance("");
			senderReceipt.setCurrency("");
			senderReceipt.setAccountNumber("");
			senderReceipt.setMessage("");
			senderReceipt.setPin("");
			senderReceipt.setToken("");
			senderReceipt.setOtp("");
			senderReceipt.ignoreMerchant("");
			senderReceipt.ignoreFee("");

			senderReceipt.setResult(DateFormatter.formatDateTime(tranTime));
			senderReceipt.setExpiry(cardNo);
			senderReceipt.setIssuer(phone);

			if (!reference.equals("")) {
				senderReceipt.setNonce(reference);
			} else {
				senderReceipt.setNonce("");
			}

			senderReceipt.setSignature("");
			senderReceipt.setExtra("");
			senderReceipt.setNote("");
			senderReceipt.setReason("");
			senderReceipt.setBankCode("");
			senderReceipt.setBankName("");
			senderReceipt.setBranchCode("");
			senderReceipt.setBranchName("");
			senderReceipt.setTerminal("");
			senderReceipt.setMerchant("");
			senderReceipt.setPayee("");
			senderReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(tranTime) + "\n"
					+ senderReceipt.getDescription() + senderReceipt.getExpiry()
					+ "\n" + senderReceipt.getReceiptNumber() + senderReceipt.getIssuer()
					+ "\n" + senderReceipt.getCardNumber() + senderReceipt.getNonce());
			
			// On success this screen stays open and shows the completion dialog instead of a
			// receipt.
			showLinkCompletionDialog(getString(R.string.enter_otp_and_give_card_name));
		} else {

			// On failure ReceiptActivity opens with the looked-up message and this screen
			// finishes, so linking must start over from the card list.
			senderReceipt.setReference(getString(R.string.linkToCard));
			senderReceipt.setSerial(ResponseMessages.getResponseMessage(responseCode, this));

			senderReceipt.setStatusCode(responseCode);

			Intent intent = new Intent(CardManagementActivity.this,
					ReceiptActivity.class);
			intent.putExtra("userdata", userDataJson);
			intent.putExtra("dataReceipt", gson.toJson(senderReceipt));
			startActivity(intent);
			finish();

		}
		
	}

}
