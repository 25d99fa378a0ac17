/*
 * Collects a card name, the card number typed twice and an expiry date, checks them in the save
 * handler, and posts an add request built from them on a CardPostTask worker. The session JSON
 * from the launching Intent is parsed once in onCreate. Its phone number and base URL feed the
 * request. On success its account data is replaced and re-serialised for CardManagementActivity.
 * Back also returns there with the session as it stands. A 200-second inactivity timer, restarted
 * on each user interaction, closes the screen.
 */
package bellatia.bravomobile.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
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

import bellatia.bravomobile.DatePickerFragment;
import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.model.UserAccount;

import java.io.IOException;
import java.util.UUID;

/**
 * Lets the user add a card, using the session JSON passed in as "userdata", and posts it to
 * the server off the UI thread.
 */
public class CardEntryActivity extends Activity{


    private EditText cardNameField;
    private EditText cardNumberField;
    private EditText cardAgainField;
    private TextView expDateField;
    private TextView expDateIconView;
    private TextView saveButton;
    ProgressDialog progressDialog;
    UserAccount userAcc=new UserAccount();
    AppSessionData userInfo;
    String userData;
    String phoneNumber;
    /**
     * Copied from the form only after every check passes, so the background task reads the values
     * that were checked rather than the live fields.
     */
    String cardNumber;
    String cardName;
    String expDate;


    //for session timeout
    Handler handler=new Handler();

    /**
     * Back does not simply close: it opens the card management screen with the session and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        openNextScreen();
        finish();
    }


    /**
     * Posted with a 200000 ms delay, that is 200 seconds; it only finishes the activity, without
     * opening another screen.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_card_entry);

        Bundle extras=this.getIntent().getExtras();
        userData=extras.getString("userdata");//Received userData
        // userData must hold the session JSON; its phone number and base URL are reused for the
        // card request.
        userInfo =new Gson().fromJson(userData, AppSessionData.class);
        phoneNumber =userInfo.getIstPhoneNo();
        cardNameField=(EditText)findViewById(R.id.cname);
        cardNumberField=(EditText)findViewById(R.id.card);
        cardAgainField=(EditText)findViewById(R.id.cardAgain);
        expDateField=(TextView) findViewById(R.id.expDate);
        saveButton=(TextView)findViewById(R.id.button_save);
        expDateIconView=(TextView)findViewById(R.id.expDateIcon);
        // Not cancelable, so the dialog stays until hideProgress runs in onPostExecute.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Texts are compared as typed; a field holding only spaces is not empty under
                // these checks.
                String typedCardName=cardNameField.getText().toString();
                String cardNo=cardNumberField.getText().toString();
                String cardNoAgain=cardAgainField.getText().toString();
                String typedExpDate=expDateField.getText().toString();

                // Checks run in order and only the first failure shows its toast. Length rule:
                // under 16 is rejected, and of the rest only 16 or 19 pass.
                if(typedCardName.equals("")){
                    Toast.makeText(getApplicationContext(),R.string.pleaseEnterCardName,Toast.LENGTH_SHORT).show();
                }
                else if(cardNo.equals("")){
                    Toast.makeText(getApplicationContext(),R.string.pleaseEnterCardNo,Toast.LENGTH_SHORT).show();
                }
                else if(cardNoAgain.equals("")){
                    Toast.makeText(getApplicationContext(), R.string.pleaseConfirmCardNumber,Toast.LENGTH_SHORT).show();
                }
                else if(!cardNo.equals(cardNoAgain)){
                    Toast.makeText(getApplicationContext(),R.string.cardNoNotMatch,Toast.LENGTH_SHORT).show();
                }

                else if(cardNo.length()<16){
                    Toast.makeText(getApplicationContext(),R.string.cardNoCondition,Toast.LENGTH_SHORT).show();
                }

                else if((cardNo.length()!=16)&&(cardNo.length()!=19)){
                    Toast.makeText(getApplicationContext(),R.string.cardNoNotValid,Toast.LENGTH_SHORT).show();
                }

                else if(typedExpDate.equals("")){
                    Toast.makeText(getApplicationContext(), R.string.pleaseEnterExpDate,Toast.LENGTH_SHORT).show();
                }
                else{
                    cardNumber=cardNo;
                    cardName=typedCardName;
                    expDate=typedExpDate;



                    progressDialog.setMessage(getString(R.string.pleaseWaitt));
                    showProgress();

                    // A new task on each click, since an AsyncTask instance can execute only once.
                    CardPostTask cpt=new CardPostTask();
                    // Endpoint is the session's base URL with "bellatiaUserAccounts"
                    // appended.
                    cpt.execute(userInfo.getIstIPGURL()+"bellatiaUserAccounts");
                }
            }
        });

        // The expiry text and the icon beside it both open a new DatePickerFragment under the tag
        // "Date Picker".
        expDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment datefragment=new DatePickerFragment();
                datefragment.show(getFragmentManager(),"Date Picker");
            }
        });

        expDateIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment datefragment=new DatePickerFragment();
                datefragment.show(getFragmentManager(),"Date Picker");
            }
        });

        // Starts the 200-second inactivity timer; onUserInteraction restarts it.
        handler.postDelayed(timeoutTask, 200000);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing before re-posting keeps at most one timeout pending, so the countdown starts
        // again from 200 seconds at each touch or key.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Returns the server reply from runUserAccounts, or "" when it throws IOException; Gson parses
     * "" to null, which onPostExecute sends to the failure toast with no code appended.
     */
    public static String sendCardRequest(String url, UserAccount acc){
        String res="";

        try{
            res=acc.runUserAccounts(url);

        }catch (IOException e) {
            e.printStackTrace();

        }

        return res;
    }

    /**
     * Both helpers check isShowing first, so calling either twice has no further effect.
     */
    private void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress(){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Re-serialises userInfo so the next screen gets the session JSON with its current accounts.
     */
    public void openNextScreen(){
        userData=new Gson().toJson(userInfo);
        Intent i = new Intent(CardEntryActivity.this, CardManagementActivity.class);
        i.putExtra("userdata",userData);//send userData
        startActivity(i);
        finish();

    }

    private class CardPostTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            // Each request gets a fresh random UUID as its identifier, and the card fields come
            // from the values saved by the click handler.
            String requestId= UUID.randomUUID().toString();
            UserAccount cardRequest=new UserAccount(requestId,phoneNumber,"User_Card",cardNumber,cardName,expDate,"true","add","");
            return sendCardRequest(urls[0],cardRequest);
        }

        @Override
        public void onPostExecute(String result){
            // Closed before parsing so the dialog goes away on success and failure alike.
            hideProgress();
            AppSessionData response;
            Gson gson=new Gson();
            response=gson.fromJson(result,AppSessionData.class);
            // "0" means saved: the server's account list replaces the session's and the cards
            // screen opens with it.
            if(response!=null&&"0".equals(response.getIstResponseCode())){
                userInfo.setIstUserData(response.getIstUserData());
                openNextScreen();
            }else{
                // On failure the screen stays open with the entered values, and the toast appends
                // the server's code when a response was parsed.
                Toast.makeText(CardEntryActivity.this,getString(R.string.couldnotAddToServerCode)+(response==null?"":response.getIstResponseCode()),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
