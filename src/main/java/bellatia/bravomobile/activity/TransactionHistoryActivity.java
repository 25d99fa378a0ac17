/*
 * Shows a signed-in user's transaction history from a payment server and opens a receipt for an
 * entry the user picks. onCreate reads the session JSON from the intent, builds both service URLs
 * from it and starts HistoryLoadTask. That task's result is turned by buildRows into newest-first
 * rows, kept in rowsItem and displayed by populateList. Tapping a row copies its values into the
 * selected* fields; tapping the details view then runs ReceiptTask, which posts that selection to
 * the details URL and passes the reply to a show*Receipt builder chosen by the row's description
 * and payee id. Each builder fills a TransactionData, serializes it with Gson and starts
 * ReceiptActivity, while a 200-second inactivity timer on the main-thread handler closes the
 * screen.
 */
package bellatia.bravomobile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.PaymentRequest;
import bellatia.bravomobile.model.TransactionReference;
import bellatia.bravomobile.util.CodeLabels;
import bellatia.bravomobile.util.DateFormatter;
import bellatia.bravomobile.util.HttpClientFactory;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the details view wired up in onCreate routes its taps to
 * onClick.
 */
public class TransactionHistoryActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Sent as the raw request body of the history call; taken from the parsed session data in
	 * onCreate.
	 */
	public String phoneNumber;
	/**
	 * The session JSON exactly as received, handed back unchanged to HomeActivity by returnToMenu.
	 */
	public String userData;
	SimpleAdapter adapter;
	/**
	 * Rows of the current list in display order. The item click handler indexes this list by
	 * position, so it must stay in the same order as the rows the adapter shows.
	 */
	ArrayList<HashMap<String, String>> rowsItem;
	TextView addTextView;
	ProgressDialog progressDialog;
	/**
	 * Parsed from userData and serialized again with Gson into every receipt intent.
	 */
	AppSessionData userInfo;
	LoadingDialog loadingDialog;

	 /**
	  * Filled from the tapped row. selectedDateSort is the row's raw trimmed date, which most
	  * receipt builders show beside the date label instead of the reply's own date.
	  */
	 String selectedDateSort, selectedTransactionId,selectedPayeeId;

	/**
	 * Also set on each tap. selectedUuid and selectedDescription go into the details request, and
	 * selectedDescription also picks the receipt builder.
	 */
	String selectedAmount, selectedDescription, selectedUuid, selectedDate;

	private ListView mListView;
	/**
	 * Media type for every POST body here, including the history call, whose body is a bare phone
	 * number.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One static client shared by all instances of the screen and by both background tasks.
	 */
	private static OkHttpClient postClient = HttpClientFactory.createClient();

	/**
	 * Static, so each onCreate sets it again from the session's base URL and every instance shares
	 * the latest value.
	 */
	private static String detailsUrl;
	private static String historyUrl;
	String lastResponse;

	/**
	 * Held as the text "true" or "false". onClick only requests details after a row tap has set it
	 * to "true".
	 */
	String itemSelected = "false";
	 /**
	  * Created on the main thread, so the timeout runnable also runs there, where calling finish()
	  * is allowed.
	  */
	 Handler handler = new Handler();

	/**
	 * With the minimum of two fraction digits set in onCreate, 1234.5 formats as "1,234.50" and 3
	 * as "3.00". At most two decimals are kept, so 2.345 loses its last digit.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");

	// Closes the screen after a period without user interaction
	private Runnable sessionTimeout = new Runnable() {
		@Override
		public void run() {

			finish();
		}
	};

	/**
	 * Every touch or key press restarts the countdown. The pending runnable is removed first so
	 * only one is ever queued, then it is posted again for 200000 ms, i.e. 200 seconds.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		handler.removeCallbacks(sessionTimeout);
		handler.postDelayed(sessionTimeout, 200000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending timeout would hold the destroyed screen until it fires.
		handler.removeCallbacks(sessionTimeout);
	}

	/**
	 * Posts json to url synchronously and returns the whole reply body as text, whatever the HTTP
	 * status. It blocks, so it must run off the main thread, as it does inside ReceiptTask. On an
	 * IOException it returns the empty string, which the receipt builders cannot parse as JSON, so
	 * their result code stays -1.
	 */
	public String postJson(String url, String json) {
		String serverResponse = "";
		RequestBody body = RequestBody.create(JSON, json);
		Request.Builder sendRequest = new Request.Builder();
		sendRequest.url(url);
		sendRequest.post(body);
		Request request = sendRequest.build();

		try {
			serverResponse = postClient.newCall(request).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return serverResponse;
	}
	/**
	 * Thin wrapper used by ReceiptTask, with the same contract as postJson.
	 */
	public String postRequest(String url, String json){
  return (postJson(url, json));
	}

	/**
	 * Builds the purchase receipt. The code and date are read first. Only when ResponseMessages
	 * maps the code to "Approved" are the other fields read and the labelled receipt built;
	 * otherwise just title, message and code are set, so ReceiptActivity can show the failure.
	 */
	void showPurchaseReceipt(String response) {
		String dateForreceipt = "";
		String consumerIdentifier = "";
		String transAmount = "";
		String destinationIdentifier = "";
		Double transFeeForReceipt = 0.0;
		String transactionId = "";

		// Stays -1 if the reply is not JSON or lacks responseCode. The message that
		// ResponseMessages returns for -1 then decides the branch.
		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		// The test compares the text of the mapped message, so success depends on ResponseMessages
		// returning exactly "Approved".
		if (message.equals("Approved")) {
			try {

				JSONObject reader = new JSONObject(response);
				dateForreceipt = reader.getString("tranDateTime");
				destinationIdentifier = reader.getString("destinationIdentifier");
				destinationIdentifier = destinationIdentifier.trim();
				// The nested try keeps the outer fields, already read, when the amount, fee or id
				// is missing. Once one field in this inner block fails, the fields after it keep
				// their initial values.
				try {
					transAmount = reader.getString("transactionAmount");
					consumerIdentifier = reader.getString("consumerIdentifier");
					transFeeForReceipt = reader.getDouble("fee");
					transactionId=reader.getString("transactionId");
					transactionId = transactionId.trim();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataReceipt.setReference(getString(R.string.purchaseReceipt));
			dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.paymentSuccessfully));

            dataReceipt.setCustomerName("");

            // Label setters (Fee, Description, ReceiptNumber, CardNumber, Date, Time, Balance)
            // pair by position with value setters (Result, Expiry, Issuer, Nonce, Signature,
            // Extra, Note). In the receipt text getFee() is printed with getResult(),
            // getDescription() with getExpiry(), and so on. Moving a label means moving its value
            // to the matching slot.
            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.sellerIdNotForR));
            dataReceipt.setReceiptNumber(getString(R.string.amountForR));
            dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setDate(getString(R.string.fromWalletNoForReceipt));
            dataReceipt.setTime(getString(R.string.transactionNumber));
            dataReceipt.setBalance("");

            dataReceipt.setCurrency("");
			dataReceipt.setAccountNumber("");
			dataReceipt.setMessage("");
			dataReceipt.setPin("");
			dataReceipt.setToken("");
			dataReceipt.setOtp("");

			dataReceipt.ignoreMerchant(dataReceipt.getAmount());
			dataReceipt.ignoreFee(getString(R.string.transferedAmountForR));

            // The date shown beside its label comes from the tapped list row, while the heading
            // line of receiptText uses tranDateTime from the reply.
            dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
            dataReceipt.setExpiry(destinationIdentifier);
            // The amount arrives as text and is reformatted: "1500" becomes "1,500.00", followed
            // by a space and the currency string.
            dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transAmount)) + " " + getString(R.string.pound));
            // The Double fee is turned into text and parsed back only to feed decimalFormat; 2.5
            // prints as "2.50".
            dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(transFeeForReceipt + "")) + " " + getString(R.string.pound));
            dataReceipt.setSignature(consumerIdentifier);
            dataReceipt.setExtra(transactionId);

            dataReceipt.setNote("");
			dataReceipt.setReason("");

			dataReceipt.setBankCode("");
			dataReceipt.setBankName("");
			dataReceipt.setBranchCode("");
			dataReceipt.setBranchName("");

			dataReceipt.setTerminal("");
			// Merchant repeats the formatted row date already held in Result, and Payee holds the
			// amount without the currency.
			dataReceipt.setMerchant(dataReceipt.getResult());
			dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount)));

            // Five label/value lines follow the heading: date, destination, amount, fee and source
            // wallet. The Time/Extra pair holding the transaction id is stored but not printed.
            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) +
                    "\n" + dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() +
                    "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() +
                    "\n" + dataReceipt.getDate() + dataReceipt.getSignature());

        } else {
			dataReceipt.setReference(getString(R.string.payReceiptTiltle));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		// Both branches end here, so a failed lookup still opens ReceiptActivity, passing the
		// extra "fromTranHistory" set to "Yes".
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Builds the receipt for the two payee ids the dispatcher routes here. Their customerPayeeId
	 * packs three values by position, and the amount shown is totalAmount.
	 */
	void showMoheReceipt(String response) {
		String dateForreceipt = "";
		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			String payerId = "";
			Double transFeeForReceipt = 0.0;
			Double extFeeForReceipt = 0.0;
			Double transAmount = 0.0;
			String transactionId = "";

			try {

				JSONObject reader = new JSONObject(response);
				// transactionId is read on its own in the outer try, so it survives a failure
				// among the inner fields.
				transactionId = reader.getString("transactionId");
				try {
					payerId = reader.getString("customerPayeeId");
					transAmount = reader.getDouble("totalAmount");
					extFeeForReceipt = reader.getDouble("externalFee");
					transFeeForReceipt = reader.getDouble("fee");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataReceipt.setReference(getString(R.string.mohePaymentReceipt));
			dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.feesPayedSuccessfully));

            dataReceipt.setCustomerName("");

            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
			dataReceipt.setDescription(getString(R.string.studentNo));
			dataReceipt.setReceiptNumber(getString(R.string.applicationType));
			dataReceipt.setCardNumber(getString(R.string.academicTypeForR));
			dataReceipt.setDate(getString(R.string.amountForR));
			dataReceipt.setTime(getString(R.string.transactionFeeForReceipt));
			dataReceipt.setBalance(getString(R.string.transactionNumber));

			dataReceipt.setCurrency("");
			dataReceipt.setAccountNumber("");
			dataReceipt.setMessage("");
			dataReceipt.setPin("");
			dataReceipt.setToken("");
			dataReceipt.setOtp("");

			dataReceipt.ignoreMerchant(dataReceipt.getAmount());
			dataReceipt.ignoreFee(getString(R.string.sourceAmountForReceipt));

			dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
			// customerPayeeId is sliced by position and needs at least 14 characters. For
			// "AABB0123456789", characters 4 to 13 give "0123456789" beside the student number
			// label, "BB" is named by formTypeName and "AA" by academicTypeName. A shorter id
			// throws StringIndexOutOfBoundsException.
			dataReceipt.setExpiry(payerId.substring(4, 14));
			dataReceipt.setIssuer(CodeLabels.formTypeName(payerId.substring(2, 4), this));
			dataReceipt.setNonce(CodeLabels.academicTypeName(payerId.substring(0, 2), this));
			dataReceipt.setSignature(decimalFormat.format(Double.parseDouble(transAmount + "")) + getString(R.string.pound));
			// The fees shown are fee plus externalFee, e.g. 1.5 + 2.0 prints as "3.50", with the
			// currency string appended directly with no space.
			dataReceipt.setExtra( decimalFormat.format(Double.parseDouble((transFeeForReceipt + extFeeForReceipt) + "")) + getString(R.string.pound));
			dataReceipt.setNote(transactionId);
			dataReceipt.setReason("");

			dataReceipt.setBankCode("");
			dataReceipt.setBankName("");
			dataReceipt.setBranchCode("");
			dataReceipt.setBranchName("");

			dataReceipt.setTerminal("");
			dataReceipt.setMerchant(dataReceipt.getResult());
			dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount + "")));

			// Six label/value lines follow the heading: date, student number, application type,
			// academic type, amount and fees. The Balance/Note pair holding the transaction id is
			// not printed, and here the heading date is the row date, not the reply's.
			dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(selectedDateSort) +
             "\n" + dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() +
             "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() +
             "\n" + dataReceipt.getDate() + dataReceipt.getSignature() + "\n" + dataReceipt.getTime() + dataReceipt.getExtra());
        } else {
			dataReceipt.setReference(getString(R.string.mohePaymentReceipt));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Builds the account-to-wallet receipt. Only responseCode is read before the branch; the date
	 * is read inside the approved branch with the other fields.
	 */
	void showAccountToWalletReceipt(String response) {

		String dateForreceipt = "";
		String consumerIdentifier = "";
		String transAmount = "";

		Double transFeeForReceipt = 0.0;
		String transactionId="";

		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);
			result = reader.getInt("responseCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			try {

				JSONObject reader = new JSONObject(response);
				try {
					transAmount = reader.getString("transactionAmount");
					consumerIdentifier = reader.getString("consumerIdentifier");
					dateForreceipt = reader.getString("tranDateTime");
					transFeeForReceipt = reader.getDouble("fee");
					transactionId=reader.getString("transactionId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

            dataReceipt.setReference(getString(R.string.accountToWalletTitleForRecipt));
            dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.walletChargedSuccessfully));

            dataReceipt.setCustomerName("");

            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.WalletPhoneNo));
            dataReceipt.setReceiptNumber(getString(R.string.feedingAmountForReceipt));
            dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setDate(getString(R.string.transactionNumber));
            dataReceipt.setTime("");
            dataReceipt.setBalance("");

            dataReceipt.setCurrency("");
            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant(dataReceipt.getAmount());
            dataReceipt.ignoreFee(getString(R.string.transferedAmountForR));

            // Here both the labelled date and the heading use tranDateTime from the reply rather
            // than the row date.
            dataReceipt.setResult(DateFormatter.formatDateTime(dateForreceipt));
            dataReceipt.setExpiry(consumerIdentifier);
            dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transAmount)) + getString(R.string.poundForR));
            dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(transFeeForReceipt + "")) + getString(R.string.poundForR));
           // The transaction id sits in the Signature slot, paired with the Date label, and the
           // receipt text below leaves that pair out.
           dataReceipt.setSignature(transactionId);
            dataReceipt.setExtra("");

            dataReceipt.setNote("");
            dataReceipt.setReason("");

            dataReceipt.setBankCode("");
            dataReceipt.setBankName("");
            dataReceipt.setBranchCode("");
            dataReceipt.setBranchName("");

            dataReceipt.setTerminal("");
            dataReceipt.setMerchant(dataReceipt.getResult());
            dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount)));

            // Four label/value lines follow the heading: date, wallet phone, amount and fee.
            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) +
                    "\n" + dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() +
                    "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce());
        } else {
            dataReceipt.setReference(getString(R.string.accountToWalletTitleForRecipt));
            dataReceipt.setSerial(message);
            dataReceipt.setStatusCode(result);

        }
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra("userdata", new Gson().toJson(userInfo));
        intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
        intent.putExtra("fromTranHistory", "Yes");
        startActivity(intent);
    }


	/**
	 * Builds the wallet-to-wallet transfer receipt from the reply's destination, source, amount,
	 * fee and transaction id.
	 */
	void showMoneyTransferReceipt(String response) {
		String dateForreceipt = "";
		String consumerIdentifier = "";
		String transAmount = "";
		String toTransferforreceipt = "";
		Double transFeeForReceipt = 0.0;
		String transactionId = "";

		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			try {

				JSONObject reader = new JSONObject(response);
				dateForreceipt = reader.getString("tranDateTime");
				toTransferforreceipt = reader.getString("destinationIdentifier");
				try {
					transAmount = reader.getString("transactionAmount");
					consumerIdentifier = reader.getString("consumerIdentifier");
					transactionId=reader.getString("transactionId");
					transFeeForReceipt = reader.getDouble("fee");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


            dataReceipt.setReference(getString(R.string.walletTransferForR));
            dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.transferSuccessForR));

            dataReceipt.setCustomerName("");
            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.walletNo));
            dataReceipt.setReceiptNumber(getString(R.string.transferedAmountForR));
            dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setDate(getString(R.string.fromWalletNoForReceipt));
            dataReceipt.setTime(getString(R.string.transactionNumber));
            dataReceipt.setBalance("");

            dataReceipt.setCurrency("");
            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant(dataReceipt.getAmount());
            dataReceipt.ignoreFee(getString(R.string.transferedAmountForR));

            dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
			// Replaces the first three characters of the identifier with "0": "xyz123456" becomes
			// "0123456". An identifier shorter than three characters throws.
			dataReceipt.setExpiry("0" + toTransferforreceipt.substring(3));
			dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transAmount)) + getString(R.string.pound));
			dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(transFeeForReceipt + "")) + getString(R.string.pound));
			// The same rewrite applied to the sending wallet, shown beside the from-wallet label.
			dataReceipt.setSignature("0" + consumerIdentifier.substring(3));
			dataReceipt.setExtra(transactionId.trim());

			dataReceipt.setNote("");
			dataReceipt.setReason("");

			dataReceipt.setBankCode("");
			dataReceipt.setBankName("");
			dataReceipt.setBranchCode("");
			dataReceipt.setBranchName("");

			dataReceipt.setTerminal("");
			dataReceipt.setMerchant(dataReceipt.getResult());
			dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount)));

            // The heading takes the reply date, while the labelled date above came from the row.
            // Five pairs are printed; the transaction id pair is stored only.
            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) +
                    "\n" + dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry()
                    + "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce()
                    + "\n" + dataReceipt.getDate() + dataReceipt.getSignature());
        } else {
			dataReceipt.setReference(getString(R.string.walletTransferForR));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Builds the wallet-to-account receipt, laid out like the account-to-wallet one except that
	 * the fee shown adds externalFee.
	 */
	void showWalletToAccountReceipt(String response) {
		String dateForreceipt = "";
		String consumerIdentifier = "";
		String transAmount = "";
		Double transFeeForReceipt = 0.0, extFeeForReceipt = 0.0;
		String transactionId = "";

		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			try {

				JSONObject reader = new JSONObject(response);
				try {
					transAmount = reader.getString("transactionAmount");
					consumerIdentifier = reader.getString("consumerIdentifier");
					dateForreceipt = reader.getString("tranDateTime");
					transFeeForReceipt = reader.getDouble("fee");
					extFeeForReceipt = reader.getDouble("externalFee");
					transactionId=reader.getString("transactionId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

            dataReceipt.setReference(getString(R.string.walletToAccountTitleForReceipt));
            dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.cardFeededSuccessfully));

            dataReceipt.setCustomerName("");
            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.fromWalletNoForR));
            dataReceipt.setReceiptNumber(getString(R.string.feedingAmountForR));
            dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setDate(getString(R.string.transactionNumber));
            dataReceipt.setTime("");
            dataReceipt.setBalance("");

            dataReceipt.setCurrency("");
            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant(dataReceipt.getAmount());
            dataReceipt.ignoreFee(getString(R.string.transferedAmountForR));

            dataReceipt.setResult(DateFormatter.formatDateTime(dateForreceipt));
            dataReceipt.setExpiry(consumerIdentifier);
            dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transAmount)) + getString(R.string.poundForR));
            // Fee plus externalFee: 5.0 + 1.25 prints as "6.25" before the currency string.
            dataReceipt.setNonce(decimalFormat.format(Double.parseDouble((transFeeForReceipt + extFeeForReceipt) + "")) + getString(R.string.poundForR));
            dataReceipt.setSignature(transactionId);
           dataReceipt.setExtra("");

            dataReceipt.setNote("");
            dataReceipt.setReason("");

            dataReceipt.setBankCode("");
            dataReceipt.setBankName("");
            dataReceipt.setBranchCode("");
            dataReceipt.setBranchName("");

            dataReceipt.setTerminal("");
            dataReceipt.setMerchant(dataReceipt.getResult());
            dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount)));

            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) + "\n" +
                    dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry()
                    + "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce());
        } else {
			dataReceipt.setReference(getString(R.string.walletToAccountTitleForReceipt));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);

		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Posts the phone number to url and parses the reply as a list of PaymentRequest. An empty
	 * reply gives an empty list, an I/O error null.
	 */
	public List<PaymentRequest> fetchTransactions(String url) {

		Gson gson = new Gson();
		String json = "";
		// The phone number itself is the whole body, sent under the JSON media type without
		// quoting or wrapping.
		RequestBody body = RequestBody.create(JSON, phoneNumber);
		Request.Builder sendRequest = new Request.Builder();
		sendRequest.url(url);
		sendRequest.post(body);
		Request request = sendRequest.build();

		try {
			// Blocking call; it runs on HistoryLoadTask's background thread.
			json = postClient.newCall(request).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
			// No history could be had: null, which the screen tells apart from an empty list.
			return null;
		}

		List<PaymentRequest> walletTranHistoryList= new ArrayList<PaymentRequest>();
		 // An empty body keeps the empty list. A body of "null" makes Gson return null, which
		 // onPostExecute handles the same way as a network failure.
		 if(!json.equals(""))
			 walletTranHistoryList = gson.fromJson(json, new TypeToken<List<PaymentRequest>>(){}.getType());

		return walletTranHistoryList;
	}

	/**
	 * Loads the history off the main thread and fills the list on it. onCreate shows the spinner
	 * before starting the task.
	 */
	private class HistoryLoadTask extends AsyncTask<String, Void, List<PaymentRequest>> {

		@Override
		protected List<PaymentRequest> doInBackground(String... urls) {

			return loadTransactions(urls[0], phoneNumber);
		}

		@Override
		public void onPostExecute(List<PaymentRequest> values) {
			// The spinner is hidden before either outcome, so it never stays up after loading.
			hideLoading();
			// null means no usable reply: a toast reports it and an empty list is shown instead,
			// so rowsItem is never left null after loading.
			if (values == null) {
				Toast.makeText(TransactionHistoryActivity.this, R.string.unableToConnect, Toast.LENGTH_LONG).show();
				values = new ArrayList<PaymentRequest>();
			}

			// rowsItem and the adapter get separate lists from two buildRows calls on the same
			// input. Collections.sort is stable, so both come out in the same order, which the
			// click handler relies on when it indexes rowsItem by position.
			rowsItem = buildRows(values);
			populateList(values);
		}
	}

	/**
	 * The phoneNumber argument is not forwarded; fetchTransactions posts the field of the same
	 * name.
	 */
	public List<PaymentRequest> loadTransactions(String url, String phoneNumber) {
		return (fetchTransactions(url));
	}

  /**
   * Back opens the home screen with the original session JSON instead of only closing this screen.
   */
  @Override
  public void onBackPressed(){
	  returnToMenu();
	  	finish();
			}

	/**
	 * Turns each PaymentRequest into a string map under fixed keys, trimming every value, so any
	 * null field in an entry throws here. tranDate, payeeType and tranAmount feed the adapter; the
	 * other keys are read back when a row is tapped.
	 */
	public ArrayList<HashMap<String, String>> buildRows(List<PaymentRequest> walletTranHistoryList) {
		String date = "tranDate";
		String paType = "payeeType";
		String tranAmount = "tranAmount";

		ArrayList<HashMap<String, String>> mylist = new ArrayList<>();

		for (int i = 0; i < walletTranHistoryList.size(); i++) {
			HashMap<String, String> map = new HashMap<>();
			map.put(date, DateFormatter.formatDate(walletTranHistoryList.get(i).getTranDateTime().trim()));
			// The raw trimmed date is kept for the receipts, because the tranDate value is already
			// formatted for display.
			map.put("tranDateSort",walletTranHistoryList.get(i).getTranDateTime().trim());

			String tranDateTime = walletTranHistoryList.get(i).getTranDateTime().trim();

			DateFormatter df=new DateFormatter();
			// A separate sort key; rows are ordered by the plain string order of this value, not
			// by a parsed date.
			String dateNewSort=df.reorderDigits(tranDateTime);

			map.put("tranDateNewSort",dateNewSort);

			// The payee type code is shown as the label CodeLabels returns for it, resolved
			// against the base context.
			map.put(paType, CodeLabels.transactionTypeName(walletTranHistoryList.get(i).getPayeeType().trim(),getBaseContext()));
			// The amount is shown as received, trimmed and followed by the currency string,
			// without decimalFormat.
			map.put(tranAmount, (walletTranHistoryList.get(i).getTranAmount().trim() + getString(R.string.poundForR)));
			map.put("UUID", walletTranHistoryList.get(i).getUUID().trim());
			map.put("tranDescription", (walletTranHistoryList.get(i).getTranDescription().trim()));
			map.put("transactionId", (walletTranHistoryList.get(i).getTransactionId().trim()));
			map.put("payeeId", (walletTranHistoryList.get(i).getPayeeId().trim()));
			mylist.add(map);
		}
		// Newest transactions first
		Collections.sort(mylist,new MapKeyComparator("tranDateNewSort"));
		// Sorting ascending and then reversing gives descending order. Rows with equal keys end up
		// in the reverse of their input order.
		Collections.reverse(mylist);

		return mylist;
	}


	/**
	 * Binds a fresh buildRows result to the list with the item layout. The three keys map by
	 * position to the three view ids.
	 */
	private void populateList(List<PaymentRequest> walletTranHistoryList) {

		adapter = new SimpleAdapter(this, buildRows(walletTranHistoryList), R.layout.item_transaction,
				new String[]{"tranDate","payeeType","tranAmount"},
				new int[]{R.id.ColTel, R.id.ColName, R.id.ColMemberID});
		mListView.setAdapter(adapter);
	}

	/**
	 * Starts HomeActivity with the untouched session JSON and closes this screen.
	 */
	public void returnToMenu() {
		Intent i = new Intent(TransactionHistoryActivity.this, HomeActivity.class);
		i.putExtra("userdata", userData);
		startActivity(i);
		finish();
	}

	/**
	 * Fetches one transaction's details off the main thread, then picks a receipt builder on the
	 * main thread.
	 */
	private class ReceiptTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// The selection fields are read on the background thread. They hold whatever the last
			// row tap set before onClick started the task.
			TransactionReference transactionReference = new TransactionReference(selectedUuid, selectedDescription,selectedTransactionId);
			Gson gson = new Gson();
			String json = gson.toJson(transactionReference);
			return postRequest(urls[0], json);
		}

		@Override
		public void onPostExecute(String response) {
			hideLoading();

			lastResponse = response;
			// Dispatch is on the trimmed description, by exact string match, and the first match
			// wins.
			if ( selectedDescription.trim().equals("BillInfoNEC")) {
				showNecBillReceipt(response);
		} else if ( selectedDescription.trim().equals("BillInfoGOV")) {
			showGovernmentFeesReceipt(response);
		} else if ( selectedDescription.trim().equals("Purchase")) {
			showPurchaseReceipt(response);
		} else if ( selectedDescription.trim().equals("Cash_Out")) {
			showCashOutReceipt(response);
		} else if ( selectedDescription.trim().equals("Money_Transfer_to_Other")) {
			showMoneyTransferReceipt(response);
		} else if ( selectedDescription.trim().equals("Transfer_Wallet_to_Account")) {
			showWalletToAccountReceipt(response);
		} else if ( selectedDescription.trim().equals("Transfer_Account_to_Wallet")) {
			showAccountToWalletReceipt(response);
		} else if ( selectedDescription.trim().equals("Payment")) {
			// For Payment the row's payee id picks the title and messages. payeeId was trimmed in
			// buildRows, so these equals checks compare trimmed values. Two ids go to
			// showMoheReceipt instead, and a Payment with any other payee id opens no receipt at
			// all.
			if ( selectedPayeeId.equals("0010010013")) {
				String title = getString(R.string.zainChargeReceipt);
				String sucsessMessage=getString(R.string.chargeSuccessfull);
				String depositAmountMessage=getString(R.string.chargeAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010010014")) {
				String title = getString(R.string.zainBillReceipt);
				String sucsessMessage=getString(R.string.billSuccessfull);
				String depositAmountMessage=getString(R.string.billAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010010015")) {
				String title = getString(R.string.mtnChargeReceipt);
				String sucsessMessage=getString(R.string.chargeSuccessfull);
				String depositAmountMessage=getString(R.string.chargeAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010010016")) {
				String title = getString(R.string.mtnBillReceipt);
				String sucsessMessage=getString(R.string.billSuccessfull);
				String depositAmountMessage=getString(R.string.billAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010010017")) {
				String title = getString(R.string.sudaniChargeReceipt);
				String sucsessMessage=getString(R.string.chargeSuccessfull);
				String depositAmountMessage=getString(R.string.chargeAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010010018")) {
				String title = getString(R.string.sudaniBillPayReceipt);
				String sucsessMessage=getString(R.string.billSuccessfull);
				String depositAmountMessage=getString(R.string.billAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010060207")) {
				String title = getString(R.string.standForSudanRTitle);
				String sucsessMessage=getString(R.string.paymentSuccessfully);
				String depositAmountMessage=getString(R.string.billAmount);
				showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
			} else if ( selectedPayeeId.equals("0010090001")) {
				showMoheReceipt(response);
			} else if ( selectedPayeeId.equals("0010090002")) {
				showMoheReceipt(response);
			}
		} else {
			// Any other description still opens a receipt, through showPaymentReceipt with the
			// generic error title and empty messages.
			String title = getString(R.string.exceptionHappenedTryLater);
			String sucsessMessage="";
			String depositAmountMessage="";
			showPaymentReceipt(response,title,sucsessMessage,depositAmountMessage);
		}


		}
	}

	/**
	 * Acts only on a TextView whose text equals the details label, and only after a row has been
	 * tapped.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			if (((TextView) v).getText().equals(getString(R.string.genVoucherLookDetailsForR))&&itemSelected.equals("true")) {
				// The task starts before the spinner shows, but its onPostExecute can run on this
				// thread only after this method returns, so hideLoading always comes after
				// showLoading.
				new ReceiptTask().execute(detailsUrl);
				progressDialog.setMessage(getString(R.string.pleaseWait));
				showLoading();

			}
		}
	}

	/**
	 * Order matters here: window features are requested before setContentView, userInfo is parsed
	 * before the URLs and phone number are taken from it, and loadingDialog exists before
	 * showLoading uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The launching intent must carry extras with the "userdata" session JSON; getExtras() is
		// dereferenced directly.
		userData = getIntent().getExtras().getString("userdata");
		Gson gson = new Gson();
		decimalFormat.setMinimumFractionDigits(2);

		loadingDialog = new LoadingDialog(this, R.drawable.spinner);

		userInfo = gson.fromJson(userData, AppSessionData.class);
		phoneNumber = userInfo.getIstPhoneNo();

		// Both endpoints are the session's base URL with a fixed path appended.
		detailsUrl = userInfo.getIstIPGURL()+"istTranHistoryDetails";
		historyUrl = userInfo.getIstIPGURL()+"istTranHistory";

		setContentView(R.layout.activity_transaction_history);

		mListView = (ListView) findViewById(R.id.listView1);
		addTextView = (TextView) findViewById(R.id.textViewAdd);
		// Single choice mode, so only one row at a time shows as selected.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		// The spinner covers the list until HistoryLoadTask's onPostExecute hides it.
		showLoading();
		new HistoryLoadTask().execute(historyUrl);

		addTextView.setOnClickListener(this);

		// Copies the tapped row's values into the selected* fields and enables the details view by
		// colour and flag. A later tap simply overwrites them.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {

				selectedUuid =  rowsItem.get(position).get("UUID");
				selectedDescription =  rowsItem.get(position).get("tranDescription");
				selectedPayeeId =  rowsItem.get(position).get("payeeId");

				selectedDate =  rowsItem.get(position).get("tranDate");
				selectedDateSort =  rowsItem.get(position).get("tranDateSort");
				selectedAmount =  rowsItem.get(position).get("tranAmount");
				selectedTransactionId =(rowsItem.get(position).get("transactionId"));
				view.getFocusables(position);
				view.setSelected(true);
				findViewById(R.id.textViewAdd).setBackgroundResource(R.color.material_deep_purple_A200);
				itemSelected = "true";
			}
		});
		// Starts the first inactivity countdown; onUserInteraction restarts it on each
		// interaction.
		handler.postDelayed(sessionTimeout, 200000);

	}

	/**
	 * Builds the electricity token receipt. The token, the consumer identifier and the payee id
	 * (the meter number) are trimmed before display.
	 */
	void showNecBillReceipt(String response) {
		String dateForreceipt = "";
		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		// if the transaction was approved
		if (message.equals("Approved")) {

			Double necTokenTransAmountForReceipt = 0.0;
			Double necTokenTotalAmountForReceipt = 0.0;
			Double necTokenProfitForReceipt = 0.0;
			Double necTokenTransFeeForReceipt = 0.0;
			String consumerIdentifier = "";
			String necTokenForReceipt = "";
			String transactionId = "";
			String customerPayeeIdForReceipt = "";

			try {

				JSONObject reader = new JSONObject(response);
				consumerIdentifier = reader.getString("consumerIdentifier");
				consumerIdentifier = consumerIdentifier.trim();
				try {

					// These amounts are read as numbers, so the values formatted below start from
					// Doubles rather than text.
					necTokenTransAmountForReceipt = reader.getDouble("transactionAmount");
					necTokenTotalAmountForReceipt = reader.getDouble("totalAmount");
					necTokenProfitForReceipt = reader.getDouble("externalFee");
					necTokenTransFeeForReceipt = reader.getDouble("fee");
					transactionId=reader.getString("transactionId");
					transactionId = transactionId.trim();
					customerPayeeIdForReceipt = reader.getString("customerPayeeId");
					customerPayeeIdForReceipt = customerPayeeIdForReceipt.trim();
					necTokenForReceipt=reader.getString("paymentToken");
					necTokenForReceipt = necTokenForReceipt.trim();



				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

            dataReceipt.setReference(getString(R.string.necBuyReceipt));
            dataReceipt.setStatusCode(result);

            // The token is stored as CustomerName beside the token label, and receiptText also
            // prints it as its own line.
            dataReceipt.setSerial(getString(R.string.tokenForR));
            dataReceipt.setCustomerName(necTokenForReceipt);

            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.fromPhone));
            dataReceipt.setReceiptNumber(getString(R.string.NECmeterNoForReceipt));
            dataReceipt.setCardNumber(getString(R.string.sourceAmountForReceipt));
            dataReceipt.setDate(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setTime(getString(R.string.totalAmountforReceipt));
            dataReceipt.setBalance(getString(R.string.transactionNumber));
            dataReceipt.setCurrency("");

            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant("");
            dataReceipt.ignoreFee(getString(R.string.sourceAmountForReceipt));

            dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
            dataReceipt.setExpiry(consumerIdentifier);
            dataReceipt.setIssuer(customerPayeeIdForReceipt);
            dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(necTokenTransAmountForReceipt + "")) + " " + getString(R.string.pound));
            // Fee shown is fee plus externalFee: 1 and 0.5 print as "1.50" followed by a space and
            // the currency string.
            dataReceipt.setSignature(decimalFormat.format(Double.parseDouble((necTokenTransFeeForReceipt + necTokenProfitForReceipt) + "")) + " " + getString(R.string.pound));
            dataReceipt.setExtra(decimalFormat.format(Double.parseDouble(necTokenTotalAmountForReceipt + "")) + " " + getString(R.string.pound));
            dataReceipt.setNote(transactionId);
            dataReceipt.setReason("");

            dataReceipt.setBankCode("");
            dataReceipt.setBankName("");
            dataReceipt.setBranchCode("");
            dataReceipt.setBranchName("");

            dataReceipt.setTerminal("");
            dataReceipt.setMerchant("");
            dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(necTokenTransAmountForReceipt + "")));

            // The heading uses the transaction-date label rather than the date label the other
            // builders use, then the token line, then six label/value lines. The transaction id
            // pair is stored but not printed.
            dataReceipt.setReceiptText(getString(R.string.transactionDateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) +
                    "\n" + getString(R.string.tokenForR) + " : " + necTokenForReceipt + "\n" + dataReceipt.getFee() + dataReceipt.getResult() +
                    "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() + "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() +
                    "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() + "\n" + dataReceipt.getDate() + dataReceipt.getSignature() +
                    "\n" + dataReceipt.getTime() + dataReceipt.getExtra());
        } else {
			dataReceipt.setReference(getString(R.string.necBuyReceipt));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}




	/**
	 * Builds the government fees receipt. The reply's payment token is stored as CustomerName, and
	 * the invoice number comes from customerPayeeId.
	 */
	void showGovernmentFeesReceipt(String response) {
		String dateForreceipt = "";
		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			String consumerIdentifier = "";
			String customerPayeeId = "";
			String paymentTokenForReceipt = "";
			Double transAmount = 0.0;
			Double transFeeForReceipt = 0.0;
			Double extFeeForReceipt = 0.0;
			String transactionId = "";

			try {

				JSONObject reader = new JSONObject(response);
				consumerIdentifier = reader.getString("consumerIdentifier").trim();
				try {
					transAmount = reader.getDouble("transactionAmount");
					transFeeForReceipt = reader.getDouble("fee");
					extFeeForReceipt = reader.getDouble("externalFee");
					transactionId=reader.getString("transactionId").trim();
					customerPayeeId=reader.getString("customerPayeeId");
					customerPayeeId = customerPayeeId.trim();
					paymentTokenForReceipt = reader.getString("paymentToken").trim();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

            dataReceipt.setReference(getString(R.string.governmentFees));
            dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.e15Receipt));

            dataReceipt.setCustomerName(paymentTokenForReceipt);
            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.invoiceNoForReceipt));
            dataReceipt.setReceiptNumber(getString(R.string.amountForR));
            dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
            dataReceipt.setDate(getString(R.string.fromWalletNoForR));
            dataReceipt.setTime(getString(R.string.transactionNumber));
            dataReceipt.setBalance("");
            dataReceipt.setCurrency("");

            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant("");
            dataReceipt.ignoreFee(getString(R.string.sourceAmountForReceipt));

            dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
            dataReceipt.setExpiry(customerPayeeId);
            dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transAmount + "")) + " " + getString(R.string.pound));
            dataReceipt.setNonce(decimalFormat.format(Double.parseDouble((transFeeForReceipt + extFeeForReceipt) + "")) + " " + getString(R.string.pound));
           // Shown beside the from-wallet label: the consumer identifier with its first three
           // characters replaced by "0".
           dataReceipt.setSignature("0" + consumerIdentifier.substring(3));
            dataReceipt.setExtra(transactionId);
            dataReceipt.setNote("");
            dataReceipt.setReason("");

            dataReceipt.setBankCode("");
            dataReceipt.setBankName("");
            dataReceipt.setBranchCode("");
            dataReceipt.setBranchName("");

            dataReceipt.setTerminal("");
            dataReceipt.setMerchant("");
            dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transAmount + "")));

            // Five label/value lines follow the heading. The Time/Extra pair holding the
            // transaction id is not printed.
            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(dateForreceipt) +
                    "\n" + dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() +
                    "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() +
                    "\n" + dataReceipt.getDate() + dataReceipt.getSignature());
		} else {
			dataReceipt.setReference(getString(R.string.governmentFees));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Shows the dialog only when it is not already up, so repeated calls never stack it.
	 */
	private void showLoading() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
//============================Show paymnet receipt============================================
	void showPaymentReceipt(String response, String title,String sucsessMessage,String depositAmountMessage) {
		// Builds the receipt for payment-type entries. Title and both messages come from the
		// caller, so this one method covers every payee the dispatcher sends here as well as its
		// fallback.
		String dateForreceipt = "";
		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();


		try {
			JSONObject reader = new JSONObject(response);
			result = reader.getInt("responseCode");
			dateForreceipt = reader.getString("tranDateTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);
		if (message.equals("Approved")) {

			String customerPayeeId = "";
			Double externalFee = 0.0;
			String totalAmount = "";
			String transactionId = "";
			String transactionAmount = "";
			String consumerIdentifier = "";
			String payeeId = "";

			try {

				JSONObject reader = new JSONObject(response);
				dateForreceipt = reader.getString("tranDateTime");
				customerPayeeId = reader.getString("customerPayeeId");
				try {
					consumerIdentifier = reader.getString("consumerIdentifier");
					transactionAmount = reader.getString("transactionAmount");
					totalAmount =  reader.getString("totalAmount");
					externalFee = reader.getDouble("externalFee");
					transactionId = reader.getString("transactionId");
					payeeId=reader.getString("payeeId");


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataReceipt.setReference(title);
			dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(sucsessMessage);

            dataReceipt.setCustomerName("");

            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
			// The payeeId from the response picks one of two layouts.
			// The dispatcher chose this method from the list row's payeeId instead.
			if(payeeId.equals("0010060207")){
				dataReceipt.setDescription(getString(R.string.amountForR));
				dataReceipt.setReceiptNumber(getString(R.string.transactionFeeForReceipt));
				dataReceipt.setCardNumber(getString(R.string.totalAmountforReceipt));
				dataReceipt.setDate(getString(R.string.fromPhoneNoForReceipt));
				dataReceipt.setTime(getString(R.string.transactionNumber));
				dataReceipt.setBalance("");
			}else {
				dataReceipt.setDescription(getString(R.string.phonNoForReceipt));
				dataReceipt.setReceiptNumber(getString(R.string.amountForR));
				dataReceipt.setCardNumber(getString(R.string.transactionFeeForReceipt));
				dataReceipt.setDate(getString(R.string.totalAmountforReceipt));
				dataReceipt.setTime(getString(R.string.fromPhoneNoForReceipt));
				dataReceipt.setBalance(getString(R.string.transactionNumber));

			}
			dataReceipt.setCurrency("");
			dataReceipt.setAccountNumber("");
			dataReceipt.setMessage("");
			dataReceipt.setPin("");
			dataReceipt.setToken("");
			dataReceipt.setOtp("");

			// Merchant and the value passed to ignoreMerchant depend on the response payeeId as
			// well.
			if(!payeeId.equals("0010060207")) {
				dataReceipt.ignoreMerchant(dataReceipt.getAmount());
			}else {
				dataReceipt.ignoreMerchant("");
			}
			dataReceipt.ignoreFee(getString(R.string.amountForR));
			// As in most builders, the labelled date is the tapped row's date.
			dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
			// For this payee the slots hold amount, external fee, total, payer and transaction id
			// in that order, matching the labels of the first layout above.
			if(payeeId.equals("0010060207")){
				dataReceipt.setExpiry(decimalFormat.format(Double.parseDouble(transactionAmount)) + " " + getString(R.string.pound));
				dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(externalFee + "")) + " " + getString(R.string.pound));
				dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(totalAmount)) + " " + getString(R.string.pound));
				dataReceipt.setSignature(consumerIdentifier);
				dataReceipt.setExtra(transactionId.trim());
				dataReceipt.setNote("");
			}else {
				// The phone shown is customerPayeeId, trimmed and with its first three characters
				// replaced by "0".
				dataReceipt.setExpiry("0" + customerPayeeId.trim().substring(3));
				dataReceipt.setIssuer(decimalFormat.format(Double.parseDouble(transactionAmount)) + " " + getString(R.string.pound));
				dataReceipt.setNonce(decimalFormat.format(Double.parseDouble(externalFee + "")) + " " + getString(R.string.pound));
				dataReceipt.setSignature(decimalFormat.format(Double.parseDouble(totalAmount)) + " " + getString(R.string.pound));
				dataReceipt.setExtra(consumerIdentifier);
				dataReceipt.setNote(transactionId.trim());

			}
			dataReceipt.setReason("");

			dataReceipt.setBankCode("");
			dataReceipt.setBankName("");
			dataReceipt.setBranchCode("");
			dataReceipt.setBranchName("");

			dataReceipt.setTerminal("");
			if(!payeeId.equals("0010060207")) {
				dataReceipt.setMerchant(dataReceipt.getResult());
			}else {
				dataReceipt.setMerchant("");
			}
			dataReceipt.setPayee(decimalFormat.format(Double.parseDouble(transactionAmount)));

			// Unlike the other builders, receiptText has no heading date; it starts with the
			// labelled date and lists six pairs. In the general layout this leaves out the
			// Balance/Note pair holding the transaction id.
			dataReceipt.setReceiptText(dataReceipt.getFee() + dataReceipt.getResult() + "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() +
                    "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() + "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() +
                    "\n" + dataReceipt.getDate() + dataReceipt.getSignature() + "\n" + dataReceipt.getTime() + dataReceipt.getExtra());
        } else {
			dataReceipt.setReference(title);
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);
	}

	/**
	 * Builds the cash-out receipt. The reply's tan and an instruction message sit in the Nonce and
	 * CustomerName slots.
	 */
	void showCashOutReceipt(String response) {

		String dateForreceipt = "";
		String consumerIdentifier = "";
		String cashOutAmount = "";
		String cashOutTan="";
		String transactionId = "";

		Double cashOutTransfee = 0.0;

		int result = -1;
		TransactionData dataReceipt = new TransactionData();
		Gson gson = new Gson();

		try {
			JSONObject reader = new JSONObject(response);

			result = reader.getInt("responseCode");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String message = ResponseMessages.getResponseMessage(result, this);

		if (message.equals("Approved")) {
			try {

				JSONObject reader = new JSONObject(response);
				try {
					cashOutAmount = reader.getString("transactionAmount").trim();
					consumerIdentifier = reader.getString("consumerIdentifier").trim();
					dateForreceipt = reader.getString("tranDateTime").trim();
					cashOutTransfee = reader.getDouble("fee");
					cashOutTan=reader.getString("tan").trim();
					transactionId=reader.getString("transactionId");
					transactionId = transactionId.trim();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

            dataReceipt.setReference(getString(R.string.cashOutTitleFprReceipt));
            dataReceipt.setStatusCode(result);

            dataReceipt.setSerial(getString(R.string.cashOutInitiation));

            dataReceipt.setCustomerName(getString(R.string.completeCashOutOnAgent));

            dataReceipt.setFee(getString(R.string.transactionDateForReceipt));
            dataReceipt.setDescription(getString(R.string.fromWalletNoForR));
            dataReceipt.setReceiptNumber(getString(R.string.CashOutAmount));
            dataReceipt.setCardNumber(getString(R.string.cashOutTan));
            dataReceipt.setDate(getString(R.string.transactionFee));
            dataReceipt.setTime(getString(R.string.transactionNumber));
            dataReceipt.setBalance("");

            dataReceipt.setCurrency("");
            dataReceipt.setAccountNumber("");
            dataReceipt.setMessage("");
            dataReceipt.setPin("");
            dataReceipt.setToken("");
            dataReceipt.setOtp("");

            dataReceipt.ignoreMerchant("");
            dataReceipt.ignoreFee("");

            dataReceipt.setResult(DateFormatter.formatDateTime(selectedDateSort));
            dataReceipt.setExpiry(consumerIdentifier);
            // The amount is printed as the received text, not reformatted by decimalFormat.
            dataReceipt.setIssuer(cashOutAmount + getString(R.string.poundForR));
            dataReceipt.setNonce(cashOutTan);
            // The fee is the Double's own text, so a fee of 5 prints as "5.0" before the currency
            // string.
            dataReceipt.setSignature(cashOutTransfee + getString(R.string.poundForR));
            dataReceipt.setExtra(transactionId.trim());

            dataReceipt.setNote("");
            dataReceipt.setReason("");

            dataReceipt.setBankCode("");
            dataReceipt.setBankName("");
            dataReceipt.setBranchCode("");
            dataReceipt.setBranchName("");

            dataReceipt.setTerminal("");
            dataReceipt.setMerchant("");
            dataReceipt.setPayee("");

            // The serial and CustomerName appear as one line after the heading, followed by five
            // label/value pairs. The transaction id pair is not printed.
            dataReceipt.setReceiptText(getString(R.string.dateForReceipt) + DateFormatter.formatDateTime(selectedDateSort) +
                    "\n" + dataReceipt.getSerial() + " : " + dataReceipt.getCustomerName() + "\n" + dataReceipt.getFee() + dataReceipt.getResult() +
                    "\n" + dataReceipt.getDescription() + dataReceipt.getExpiry() + "\n" + dataReceipt.getReceiptNumber() + dataReceipt.getIssuer() +
                    "\n" + dataReceipt.getCardNumber() + dataReceipt.getNonce() + "\n" + dataReceipt.getDate() + dataReceipt.getSignature());
        } else {
			dataReceipt.setReference(getString(R.string.cashOutTitleFprReceipt));
			dataReceipt.setSerial(message);
			dataReceipt.setStatusCode(result);
		}

		//Redirecting to receipt page
		Intent intent = new Intent(this, ReceiptActivity.class);
		intent.putExtra("userdata", new Gson().toJson(userInfo));
		intent.putExtra("dataReceipt", gson.toJson(dataReceipt));
		intent.putExtra("fromTranHistory", "Yes");
		startActivity(intent);

	}

	/**
	 * Spinner-only dialog used by showLoading and hideLoading; it is not cancelable, so back
	 * cannot dismiss it during a load.
	 */
	private class LoadingDialog extends Dialog {
		private ImageView imageView;

		public LoadingDialog(Context context, int spinnerDrawableRes) {
			// Custom dialog layout
			super(context, R.style.TransparentProgressDialog);

			// Centres the window horizontally before the layout holding the spinner image is
			// added.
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
			imageView = new ImageView(context);
			imageView.setImageResource(spinnerDrawableRes);
			layout.addView(imageView, params);

			addContentView(layout, params);
		}

		@Override
		public void show() {
			super.show();
			// Each show builds a new rotation around the image centre: one full turn every 3000 ms
			// at constant speed, repeated indefinitely.
			RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(3000);
			imageView.setAnimation(anim);
			imageView.startAnimation(anim);
		}

	}
	/**
	 * Orders maps by the string under one key using String.compareTo, i.e. character-code order. A
	 * map missing the key throws NullPointerException, but buildRows always sets the key it sorts
	 * by.
	 */
	class MapKeyComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapKeyComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.compareTo(secondValue);
		}
	}

}
