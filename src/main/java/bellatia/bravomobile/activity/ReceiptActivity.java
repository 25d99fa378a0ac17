/*
 * Shows the outcome of a transaction from the TransactionData JSON in the "dataReceipt" extra.
 * onCreate uses the receipt's reference to choose which message source judges the status. It then
 * calls showFailedStatus or showSuccessStatus, which set the status icon, the info line, the
 * amount block and the detail rows. Only an approved receipt keeps the share button, which sends
 * the receipt text through the system chooser. Back returns to the history list when
 * "fromTranHistory" is "Yes" and otherwise opens home with the session JSON. A 200-second idle
 * timer closes the screen.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.FieldEntry;
import bellatia.bravomobile.services.FieldListAdapter;
import bellatia.bravomobile.util.ResponseMessages;
import bellatia.bravomobile.util.TransactionData;

import java.util.ArrayList;

public class ReceiptActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout statusLayout;
    LinearLayout amountLayout;
    LinearLayout totalAmountLayout;
    ImageView statusImage;
    private TextView titleView;
    private TextView tranInfoView;
    private TextView amountView;
    Button backButton;
    Button shareButton;
    String userDataJson;
    String receiptJson;
    /**
     * "Yes" only when opened from transaction history. It defaults to "No" when the extra is
     * absent, so the equals checks never see null.
     */
    String fromHistory;
    String shareText;
    /**
     * Set true only by showSuccessStatus, and checked by the share click.
     */
    boolean approved;
    Typeface robotoBold;
    TransactionData receipt = new TransactionData();
    private RecyclerView recyclerView;
    private FieldListAdapter detailAdapter;
    private ArrayList<FieldEntry> detailItems;
    Handler handler = new Handler();

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public void openHome() {
        Intent mainIntent = new Intent(ReceiptActivity.this, HomeActivity.class);
        mainIntent.putExtra("userdata", userDataJson);
        startActivity(mainIntent);
        finish();

    }

    /**
     * The subject is the receipt reference and the body is shareText, which onCreate sets from the
     * receipt text.
     */
    void shareReceipt() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, receipt.getReference());
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sendIntent, "Send via"));


    }

    /**
     * Makes the share button and amount block GONE, so they take no space, and swaps in the cross
     * icon. The caller then writes the failure text into tranInfoView.
     */
    void showFailedStatus() {
        statusLayout.setBackgroundResource(R.drawable.circle3);
        statusImage.setImageResource(R.drawable.ic_cross);
        shareButton.setVisibility(Button.GONE);
        amountLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * The payee appears in the amount block only when non-empty; otherwise the block stays
     * INVISIBLE from onCreate, keeping its space. Three receipt kinds, matched by serial against
     * string resources, show the customer name in bold dark red. Other receipts show the merchant
     * when non-empty. robotoBold must already be loaded, which onCreate does before any status
     * branch.
     */
    void showSuccessStatus() {
        approved = true;
        if (!receipt.getPayee().equals("")) {
            amountLayout.setVisibility(LinearLayout.VISIBLE);
            amountView.setText(receipt.getPayee());
        }

        if (receipt.getSerial().equals(getString(R.string.tokenForR)) || receipt.getSerial().equals(getString(R.string.cashOutInitiation)) || receipt.getSerial().equals(getString(R.string.e15Receipt))) {
            tranInfoView.setTextColor(getResources().getColor(R.color.cpb_red_dark));
            tranInfoView.setTypeface(robotoBold);
            tranInfoView.setText(receipt.getCustomerName());

        } else if (!receipt.getMerchant().equals("")){
            tranInfoView.setText(receipt.getMerchant());
        }

        // One row per label/value pair of the receipt, in the order TransactionData.getRows sets.
        recyclerView = (RecyclerView) findViewById(R.id.istRecyclerView);
        detailItems = new ArrayList<>();
        // row[0] is the label and row[1] the value, so a row with fewer than two entries would
        // throw here.
        for (String[] row : receipt.getRows()) {
            FieldEntry infoItem = new FieldEntry(row[0], row[1]);
            detailItems.add(infoItem);
        }

        detailAdapter = new FieldListAdapter(ReceiptActivity.this, detailItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ReceiptActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(detailAdapter);
        recyclerView.setNestedScrollingEnabled(true);

    }

    @Override
    public void onBackPressed() {
        // "Yes" just finishes, uncovering the history screen beneath. Otherwise home is opened
        // with the session JSON first.
        if (fromHistory.equals("Yes")) {
            finish();
        } else {
            openHome();
            finish();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.istButtonBack:
                // Same routing as onBackPressed, so the Back button and the system back key agree.
                if (fromHistory.equals("Yes")) {
                    finish();
                } else {
                    openHome();
                    finish();
                }
                break;

            case R.id.istButtonShare:
                // Sharing is allowed only when onCreate judged the receipt approved (the same test
                // that shows it). The button is already hidden for failures.
                if (approved) {
                    shareReceipt();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);


        statusLayout = (LinearLayout) findViewById(R.id.istLayoutStatus);
        amountLayout = (LinearLayout) findViewById(R.id.istLayoutAmount);
        // INVISIBLE keeps the amount row's space until a success with a payee fills it. A failure
        // later makes it GONE. The total-amount row is always hidden.
        amountLayout.setVisibility(LinearLayout.INVISIBLE);
        totalAmountLayout = (LinearLayout) findViewById(R.id.istLayoutTotalAmount);
        totalAmountLayout.setVisibility(LinearLayout.GONE);
        statusImage = (ImageView) findViewById(R.id.istImageViewStatus);
        titleView = (TextView) findViewById(R.id.istTextViewTitle);
        tranInfoView = (TextView) findViewById(R.id.istTextViewTranInfo);
        amountView = (TextView) findViewById(R.id.istTextViewAmount);
        TextView totalAmountView = (TextView) findViewById(R.id.istTextViewTotalAmount);
        backButton = (Button) findViewById(R.id.istButtonBack);
        shareButton = (Button) findViewById(R.id.istButtonShare);
        Bundle extras = getIntent().getExtras();
        receiptJson = extras.getString("dataReceipt");
        userDataJson = extras.getString("userdata");
        fromHistory = extras.getString("fromTranHistory", "No");
        extras.getString("serviceName", "Unknown");
        Gson gson = new Gson();
        // Every field used below comes from this parsed receipt. Its reference sets the title and
        // selects which status branch runs.
        receipt = gson.fromJson(receiptJson, TransactionData.class);
        titleView.setText(receipt.getReference());

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Loaded before the status branches because showSuccessStatus may apply it to the info
        // line.
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        // IPIN creation and change are checked through getErrorMessage, while every other receipt
        // uses getResponseMessage. The success test is a match on the text "Approved".
        if (receipt.getReference().equals(getString(R.string.createIPIN)) || receipt.getReference().equals(getString(R.string.changeIPINReceipt))) {
            if (!ResponseMessages.getErrorMessage(receipt.getStatusCode(), this).equals("Approved")) {

                showFailedStatus();
                // The failure text is the same error message that failed the "Approved" test.
                tranInfoView.setText(ResponseMessages.getErrorMessage(receipt.getStatusCode(), this));
            } else {
                showSuccessStatus();
            }
        } else if (receipt.getReference().equals(getString(R.string.passWordChangeReceipt))) {
            if (!ResponseMessages.getResponseMessage(receipt.getStatusCode(), this).equals("Approved")) {
                // Status 1 means the current password was rejected.
                showFailedStatus();
                if (receipt.getStatusCode() == 1) {
                    tranInfoView.setText(getString(R.string.currentPasswordNotValid));
                } else {
                    tranInfoView.setText(getString(R.string.pleaseCallCustomerService));
                }
            } else {
                showSuccessStatus();
                // Called after showSuccessStatus, so the serial replaces any customer or merchant
                // text that method set.
                tranInfoView.setText(receipt.getSerial());
            }
        } else {
            if (!ResponseMessages.getResponseMessage(receipt.getStatusCode(), this).equals("Approved")) {

                showFailedStatus();
                tranInfoView.setText(ResponseMessages.getResponseMessage(receipt.getStatusCode(), this));
            } else {
                showSuccessStatus();
            }
        }

        // Read only when the share button is clicked, which can happen only after onCreate
        // returns.
        shareText = receipt.getReceiptText();

        handler.postDelayed(finishRunnable, 200000);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before reposting keeps one pending timeout and restarts the 200-second
        // countdown on each interaction.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(finishRunnable);
    }
}
