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

/**
 * Shows a transaction result parsed from the "dataReceipt" JSON. When "fromTranHistory" is "Yes",
 * back and the back button just finish. Otherwise they open HomeActivity, passing "userdata"
 * along.
 */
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
    String fromHistory;
    String shareText;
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
     * amount.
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
     * Hides the share button and the amount row for results that are not approved.
     */
    void showFailedStatus() {
        statusLayout.setBackgroundResource(R.drawable.circle3);
        statusImage.setImageResource(R.drawable.ic_cross);
        shareButton.setVisibility(Button.GONE);
        amountLayout.setVisibility(LinearLayout.GONE);
    }

    /**
     * The amount row becomes visible only when getPayee() is non-empty, and it shows that value.
     * If getPayee() is empty, the row stays INVISIBLE from onCreate.
     */
    void showSuccessStatus() {
        if (!receipt.getPayee().equals("")) {
            amountLayout.setVisibility(LinearLayout.VISIBLE);
            amountView.setText(receipt.getPayee());
        }

        // These three serial values show the customer name in bold with a distinct color.
        // Otherwise the merchant is shown when it is non-empty. If neither applies, tranInfoView
        // keeps its layout text.
        if (receipt.getSerial().equals(getString(R.string.tokenForR)) || receipt.getSerial().equals(getString(R.string.cashOutInitiation)) || receipt.getSerial().equals(getString(R.string.e15Receipt))) {
            tranInfoView.setTextColor(getResources().getColor(R.color.cpb_red_dark));
            tranInfoView.setTypeface(robotoBold);
            tranInfoView.setText(receipt.getCustomerName());

        } else if (!receipt.getMerchant().equals("")){
            tranInfoView.setText(receipt.getMerchant());
        }

        // Labels and values are collected into separate lists, and each skips empty fields. Row i
        // pairs label i with value i, so the order of these blocks sets both the row order and the
        // pairing.
        ArrayList<String> listDataLabel;
        String[] fieldLabel;
        ArrayList<String> listDataValue;
        String[] fieldValue;
        listDataLabel = new ArrayList<>();
        listDataValue = new ArrayList<>();


        if (!receipt.getFee().equals("")) {
            listDataLabel.add(receipt.getFee());
        }

        if (!receipt.getCardNumber().equals("")) {
            listDataLabel.add(receipt.getCardNumber());
        }

        if (!receipt.getReceiptNumber().equals("")) {
            listDataLabel.add(receipt.getReceiptNumber());
        }

        if (!receipt.getExpiry().equals("")) {
            listDataLabel.add(receipt.getExpiry());
        }

        if (!receipt.getDate().equals("")) {
            listDataLabel.add(receipt.getDate());
        }

        if (!receipt.getTime().equals("")) {
            listDataLabel.add(receipt.getTime());
        }

        if (!receipt.getBalance().equals("")) {
            listDataLabel.add(receipt.getBalance());
        }

        if (!receipt.getCurrency().equals("")) {
            listDataLabel.add(receipt.getCurrency());

        }

        if (!receipt.getAccountNumber().equals("")) {
            listDataLabel.add(receipt.getAccountNumber());
        }

        if (!receipt.getMessage().equals("")) {
            listDataLabel.add(receipt.getMessage());
        }

        if (!receipt.getBankCode().equals("")) {
            listDataLabel.add(receipt.getBankCode());
        }

        if (!receipt.getBranchCode().equals("")) {
            listDataLabel.add(receipt.getBranchCode());
        }

        if (!receipt.getToken().equals("")) {
            listDataLabel.add(receipt.getToken());
        }


        if (!receipt.getResult().equals("")) {
            listDataValue.add(receipt.getResult());
        }

        if (!receipt.getIssuer().equals("")) {
            listDataValue.add(receipt.getIssuer());
        }

        if (!receipt.getNonce().equals("")) {
            listDataValue.add(receipt.getNonce());
        }

        if (!receipt.getSignature().equals("")) {
            listDataValue.add(receipt.getSignature());
        }

        if (!receipt.getExtra().equals("")) {
            listDataValue.add(receipt.getExtra());
        }

        if (!receipt.getNote().equals("")) {
            listDataValue.add(receipt.getNote());
        }

        if (!receipt.getReason().equals("")) {
            listDataValue.add(receipt.getReason());
        }

        if (!receipt.getDescription().equals("")) {
            listDataValue.add(receipt.getDescription());
        }
        if (!receipt.getOtp().equals("")) {
            listDataValue.add(receipt.getOtp());
        }
        if (!receipt.getPin().equals("")) {
            listDataValue.add(receipt.getPin());
        }
        if (!receipt.getBranchName().equals("")) {
            listDataValue.add(receipt.getBranchName());
        }

        if (!receipt.getTerminal().equals("")) {
            listDataValue.add(receipt.getTerminal());
        }

        if (!receipt.getTokenValue().equals("")) {
            listDataValue.add(receipt.getTokenValue());
        }

        // Each row reads fieldValue[i] for every label index, so the value list needs at least as
        // many entries as the label list. Extra values are not shown: for example, 4 labels and 5
        // values give 4 rows.
        fieldLabel = new String[listDataLabel.size()];
        listDataLabel.toArray(fieldLabel);

        fieldValue = new String[listDataValue.size()];
        listDataValue.toArray(fieldValue);

        recyclerView = (RecyclerView) findViewById(R.id.istRecyclerView);
        detailItems = new ArrayList<>();
        for (int i = 0; i < fieldLabel.length; i++) {
            FieldEntry infoItem = new FieldEntry(fieldLabel[i], fieldValue[i]);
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
                if (fromHistory.equals("Yes")) {
                    finish();
                } else {
                    openHome();
                    finish();
                }
                break;

            case R.id.istButtonShare:
                // Sharing is allowed only when the status maps to "Approved". The button is
                // already hidden for other failures, but not on the password-change failure path.
                if (ResponseMessages.getResponseMessage(receipt.getStatusCode(), this).equals("Approved")) {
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
        setContentView(R.layout.bd);


        statusLayout = (LinearLayout) findViewById(R.id.istLayoutStatus);
        amountLayout = (LinearLayout) findViewById(R.id.istLayoutAmount);
        // INVISIBLE keeps the row's space until showSuccessStatus shows it. In the failed state,
        // showFailedStatus switches it to GONE.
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
        // When the extra is absent the default is "No", so back goes to HomeActivity.
        fromHistory = extras.getString("fromTranHistory", "No");
        extras.getString("serviceName", "Unknown");
        Gson gson = new Gson();
        receipt = gson.fromJson(receiptJson, TransactionData.class);
        titleView.setText(receipt.getReference());

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        // IPIN creation is checked through getErrorMessage, while every other receipt uses
        // getResponseMessage. The success test is a match on the text "Approved".
        if (receipt.getReference().equals(getString(R.string.createIPIN))) {
            if (!ResponseMessages.getErrorMessage(receipt.getStatusCode(), this).equals("Approved")) {

                showFailedStatus();
                tranInfoView.setText(ResponseMessages.getErrorMessage(receipt.getStatusCode(), this));
            } else {
                showSuccessStatus();
            }
        } else if (receipt.getReference().equals(getString(R.string.passWordChangeReceipt))) {
            if (!ResponseMessages.getResponseMessage(receipt.getStatusCode(), this).equals("Approved")) {
                // Status 1 means the current password was rejected. This branch does not call
                // showFailedStatus, so the share button stays visible, and the check in onClick is
                // what prevents sharing.
                if (receipt.getStatusCode() == 1) {
                    tranInfoView.setText(getString(R.string.currentPasswordNotValid));
                } else {
                    tranInfoView.setText(getString(R.string.pleaseCallCustomerService));
                }
            } else {
                showSuccessStatus();
                // Replaces whatever showSuccessStatus put in tranInfoView with the serial.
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

        shareText = receipt.getAmount();

        // 200000 ms is 200 s without interaction before the screen finishes.
        handler.postDelayed(finishRunnable, 200000);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before re-posting keeps only one pending finish.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 200000);
    }
}
