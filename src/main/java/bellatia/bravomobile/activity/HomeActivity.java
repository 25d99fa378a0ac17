/*
 * The home screen reads the "userdata" session JSON from its intent, parses it with Gson to show
 * the balance, and passes the same raw string on to ServicesAdapter and to each screen it opens.
 * The menu is built by pairing the label and icon arrays by index. The three header links each
 * start one screen and then finish this one. One Handler holds a single pending finish; onCreate
 * arms it, each user interaction re-arms it, and onDestroy drops it.
 */
package bellatia.bravomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import bellatia.bravomobile.MainActivity;
import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.services.ConfirmDialog;
import bellatia.bravomobile.services.ServicesAdapter;

/**
 * The home menu. It shows the 15 services of ServicesAdapter, whose onClick dispatches on each
 * item's index, so the order of the list below is the order of that dispatch. Every screen comes
 * back here with the "userdata" session JSON. The screen finishes after 200 s without interaction.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as the raw string so the adapter and the next screen get exactly the JSON this screen
     * received, not a re-serialised copy.
     */
    String userDataJson;
    Handler handler = new Handler();

    /**
     * The same Runnable instance must be posted and removed, because removeCallbacks only cancels
     * the instance it is given.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Parallel to SERVICE_ICONS: entry i of each forms menu item i. The build loop runs over this
     * array's length, so a shorter icon array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] SERVICE_LABELS = {
            R.string.transfer, R.string.standForSudan, R.string.toPhone,
            R.string.buyNec, R.string.payGovernmentFees, R.string.pay,
            R.string.mtnCharge, R.string.sudaniCharge, R.string.zainCharge,
            R.string.cashOutAtAgent, R.string.transactionHistory, R.string.settings,
            R.string.myAccounts, R.string.balanceInquiry, R.string.moheTitle};

    private static final int[] SERVICE_ICONS = {
            R.drawable.ic_service_0, R.drawable.ic_service_1, R.drawable.ic_service_2,
            R.drawable.ic_service_3, R.drawable.ic_service_4, R.drawable.ic_service_5,
            R.drawable.ic_service_6, R.drawable.ic_service_7, R.drawable.ic_service_8,
            R.drawable.ic_service_9, R.drawable.ic_service_10, R.drawable.ic_service_11,
            R.drawable.ic_service_12, R.drawable.ic_service_13, R.drawable.ic_service_14};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        // getExtras() returns null when the intent carries no extras, so starting this screen
        // without "userdata" throws here.
        userDataJson = getIntent().getExtras().getString("userdata");
        AppSessionData userData = new Gson().fromJson(userDataJson, AppSessionData.class);

        TextView balanceView = (TextView) findViewById(R.id.istTextViewBalance);
        // The default "Yes" covers a missing preference; only the exact text "No" hides the
        // balance, and any other value shows it.
        String showBalance = getSharedPreferences("BMData", Context.MODE_PRIVATE)
                .getString("ShowBalanceOnTop", "Yes");
        if (showBalance.equals("No")) {
            balanceView.setVisibility(View.GONE);
        } else {
            balanceView.setText(userData.getIstSVABalance());
        }

        ArrayList<MainActivity> items = new ArrayList<>();
        for (int i = 0; i < SERVICE_LABELS.length; i++) {
            items.add(new MainActivity(getString(SERVICE_LABELS[i]), "drawable://" + SERVICE_ICONS[i]));
        }
        ListView servicesList = (ListView) findViewById(R.id.listView1);
        servicesList.setAdapter(new ServicesAdapter(this, items, true, userDataJson));

        findViewById(R.id.textViewProfile).setOnClickListener(this);
        findViewById(R.id.textViewUserGuide).setOnClickListener(this);
        findViewById(R.id.textViewServices).setOnClickListener(this);

        // The first arm of the timeout; without it a screen that is never touched would stay open.
        handler.postDelayed(finishRunnable, 200000);
    }

    @Override
    public void onClick(View v) {
        Class<?> next;
        if (v.getId() == R.id.textViewProfile) {
            next = ProfileActivity.class;
        } else if (v.getId() == R.id.textViewServices) {
            next = ServicesActivity.class;
        } else if (getSharedPreferences("BMData", Context.MODE_PRIVATE)
                .getString("istLocale", "ar").equals("ar")) {
            next = UserGuideActivity.class;
        } else {
            next = UserGuideActivity2.class;
        }
        Intent intent = new Intent(this, next);
        intent.putExtra("userdata", userDataJson);
        startActivity(intent);
        // Finishing here leaves no home screen underneath the one just started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the screen stays open and the dialog decides
        // what happens.
        Dialog dialog = new ConfirmDialog(this, getString(R.string.pleaseConfirm), getString(R.string.doYouWantToExitApp));
        // Clears the dialog window's default background so only the dialog layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing first keeps at most one finish pending; without it, every interaction would add
        // another, and the earliest would still close the screen 200 s after the first.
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
