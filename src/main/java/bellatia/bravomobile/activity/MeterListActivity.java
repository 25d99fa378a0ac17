/*
 * Lists the user's active meter accounts from session JSON passed as the "userdata" extra, and
 * lets the user remove one or go to the add-meter screen. onCreate parses the JSON into the static
 * userData, which loadMeters reads, so it must be set before the first load. A row click records
 * the selected UUID and meter number and only then enables delete. DeleteMeterTask posts a remove
 * request to serviceUrl and, on success, replaces the session's account list and rebuilds the
 * adapter. Leaving by back or add re-serializes userData, so the next screen sees any deletion,
 * and a 200-second idle timer closes the screen.
 */
package bellatia.bravomobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.UserAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MeterListActivity extends Activity implements View.OnClickListener {

    ProgressDialog progressDialog;
    SimpleAdapter meterAdapter;
    ListView meterListView;
    String phoneNo;
    /**
     * Set in onCreate to the session's gateway base URL with "bellatiaUserAccounts" appended. The
     * base is joined with no separator added.
     */
    static String serviceUrl;
    TextView deleteButton;
    TextView addButton;
    /**
     * selectedUuid and selectedMeterNo stay null until a row is tapped. The delete listener is
     * attached only in the row handler, so a delete request carries a chosen row's values.
     */
    String selectedUuid;
    String selectedMeterNo;
    ArrayList<HashMap<String, String>> meterList;
    String userDataJson;
    UserAccount accountRequest = new UserAccount();
    /**
     * Shared through the class: loadMeters and the back and add paths all read this one instance,
     * and a successful delete updates it in place.
     */
    static AppSessionData userData;
    Gson gson = new Gson();
    Handler handler = new Handler();

    /**
     * Posted with a 200000 ms (200 s) delay. onUserInteraction reposts it, so the screen closes
     * only after 200 seconds with no touch or key input.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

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

    @Override
    public void onBackPressed() {
        // The super call finishes this activity by default. A new HomeActivity is then started
        // with the current session JSON, which includes the account list after any delete.
        super.onBackPressed();
        Intent homeIntent = new Intent(MeterListActivity.this, HomeActivity.class);
        homeIntent.putExtra("userdata", gson.toJson(userData));
        startActivity(homeIntent);
        finish();
    }


    @Override
    public void onClick(View v) {

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Buttons are told apart by their displayed text, so each label must equal the
            // deleteMeter or addMeter string resource.
            if(tv.getText().equals(MeterListActivity.this.getString(R.string.deleteMeter))) {

                progressDialog.setMessage(MeterListActivity.this.getString(R.string.pleaseWait));
                showProgress();
                new DeleteMeterTask().execute(serviceUrl);
            }
            else if (tv.getText().equals(MeterListActivity.this.getString(R.string.addMeter))){
                Intent addMeterIntent = new Intent(MeterListActivity.this, AddMeterActivity.class);
                addMeterIntent.putExtra("userdata",gson.toJson(userData));
                startActivity(addMeterIntent);
                // AddMeterActivity receives the session JSON with any deletions made here, and
                // this screen closes.
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_meter_list);

        Bundle extras = getIntent().getExtras();
        userDataJson = extras.getString("userdata");
        Gson gson = new Gson();
        userData = gson.fromJson(userDataJson, AppSessionData.class);
        phoneNo = userData.getIstPhoneNo();
        userData.getIstUserData();
        serviceUrl = userData.getIstIPGURL() + "bellatiaUserAccounts";
        getSharedPreferences("istActivityCardList", MODE_PRIVATE);
        meterList = loadMeters();
        meterListView = (ListView) findViewById(R.id.listView1);
        deleteButton = (TextView) findViewById(R.id.textViewDelete);
        addButton = (TextView) findViewById(R.id.textViewAdd);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Keys and view ids pair by position: MeterName is shown in R.id.ColTel and MeterNo in
        // R.id.ColName.
        meterAdapter = new SimpleAdapter(this, meterList, R.layout.item_meter,
                new String[]{"MeterName", "MeterNo"}, new int[]{R.id.ColTel, R.id.ColName});

        meterListView.setAdapter(meterAdapter);
        new AlertDialog.Builder(this);
        meterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addButton.setOnClickListener(this);
        meterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // position indexes meterList directly, which holds because the adapter shows
                // exactly that list in the same order.
                selectedUuid = meterList.get(position).get("UUID");
                selectedMeterNo = meterList.get(position).get("MeterNo");
                // change the view color
                view.getFocusables(position);
                view.setSelected(true);
                // Tinting the delete button and attaching its listener only here makes delete
                // available once a meter is chosen.
                findViewById(R.id.textViewDelete).setBackgroundResource(R.color.material_deep_purple_A200);
                deleteButton.setOnClickListener(MeterListActivity.this);

            }
        });

        handler.postDelayed(finishRunnable, 200000);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before reposting keeps a single pending timeout, so each interaction restarts
        // the full 200 seconds.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(finishRunnable);
    }

    private class DeleteMeterTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // The request names the chosen meter by UUID and number, with the session phone,
            // account type "User_Meter", active flag "false" and action "remove". The remaining
            // fields are sent empty.
            accountRequest = new UserAccount(selectedUuid, phoneNo, "User_Meter", selectedMeterNo, "", "", "false", "remove", "");

            return MeterListActivity.callUserAccounts(url[0], accountRequest);
        }

        @Override
        public void onPostExecute(String result) {

            hideProgress();
            Gson gson = new Gson();
            AppSessionData deleteResponse = gson.fromJson(result, AppSessionData.class);

            // A response code of "0" counts as success. The session account list is then replaced
            // with the server's copy, and the rows are rebuilt from it. "" after an I/O error
            // parses to null, a failure with no code.
            if(deleteResponse != null && deleteResponse.getIstResponseCode().equals("0")){
                Toast.makeText(MeterListActivity.this, R.string.deletedSuccessfully, Toast.LENGTH_SHORT).show();
                userData.setIstUserData(deleteResponse.getIstUserData());
                // loadMeters reads the static userData just updated, so the rows follow the
                // server's account set. A new adapter is built because meterList now refers to a
                // new list that the old adapter does not hold.
                meterList = MeterListActivity.this.loadMeters();
                 meterAdapter =  new SimpleAdapter(MeterListActivity.this, meterList, R.layout.item_meter,
                        new String[]{"MeterName", "MeterNo"}, new int[]{R.id.ColTel, R.id.ColName});
                meterListView.setAdapter(meterAdapter);
                // The removed meter is no longer selected: delete waits for a new row, as at start.
                deleteButton.setOnClickListener(null);
            }
            else
            {
                // The server's response code is appended to the message with no space: a reply
                // with code "2" shows the text followed by 2. When nothing parsed, nothing is
                // appended.
                Toast.makeText(MeterListActivity.this, MeterListActivity.this.getString(R.string.cannotDelete_tryAgain) + (deleteResponse == null ? "" : deleteResponse.getIstResponseCode()), Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Returns the body from UserAccount.runUserAccounts, or "" when it throws IOException.
     */
    public static String callUserAccounts(String url, UserAccount request) {

        String responseStr = "";
        try {
            responseStr = request.runUserAccounts(url);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return responseStr;
    }

    /**
     * Keeps only accounts whose trimmed type is "User_Meter" and whose trimmed isActive is exactly
     * "true", and trims each stored value. For example, the accounts [a card, a meter with
     * isActive "false", a meter with isActive " true "] give one row, the last meter. An empty
     * account list gives an empty screen.
     */
    public ArrayList<HashMap<String, String>> loadMeters(){

        ArrayList<HashMap<String, String>> metersData = new ArrayList<HashMap<String, String>>();

        int totalRec = MeterListActivity.userData.getIstUserData().size();
        for(int idx = 0; idx < totalRec; idx++){
            if(MeterListActivity.userData.getIstUserData().get(idx).getAccount_type().trim().equals("User_Meter")){
                if(MeterListActivity.userData.getIstUserData().get(idx).getIsActive().trim().equals("true"))

                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("UUID", MeterListActivity.userData.getIstUserData().get(idx).getUUID().trim());
                    map.put("MeterName", MeterListActivity.userData.getIstUserData().get(idx).getAccount_description().trim());
                    map.put("MeterNo", MeterListActivity.userData.getIstUserData().get(idx).getAccount_number().trim());
                    metersData.add(map);
                }
            }
        }

        return metersData;
    }

}
