/*
 * Shows a user guide where picking a service in a spinner fills a text view with HTML-formatted
 * step-by-step instructions. onCreate reads the "userdata" extra, binds the spinner to
 * serviceNames, and installs a listener that chooses the text by the selected position. Leaving by
 * the back key or by the Back label starts HomeActivity with the same "userdata" string and
 * finishes this screen, so the home screen gets back the data it passed in.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import bellatia.bravomobile.R;

public class UserGuideActivity2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opaque string received from the launching intent and handed back unchanged to HomeActivity
     * on exit; it is never parsed here.
     */
    String userData;
    private TextView guideContents;
    private TextView backButton;
    private Spinner typeSpinner;
 /**
  * Order matters: the listener picks the text by position, so index 1 is CashWithdrawal and index
  * 13 is Other Transfers. Inserting or removing an entry shifts every later text onto the wrong
  * service. Index 0 is only a prompt and has no text.
  */
 String[] serviceNames = {"Press Here To Choose ....","CashWithdrawal","Transfer",
"Pay","MTN_TopUp","MTN_BillPayment","Sudani_TopUp","Sudani_BillPayment",
         "ZainTopUp","Zain BillPayment","Universities","Government","Electricity",
"Other Transfers"};

    @Override
    public void onBackPressed() {
        // super.onBackPressed ends this screen as usual, and the explicit home intent rebuilds the
        // home screen with the user data.
        super.onBackPressed();

        Intent home = new Intent(UserGuideActivity2.this, HomeActivity.class);
        home.putExtra("userdata", userData);
        startActivity(home);
        UserGuideActivity2.this.finish();

    }

    @Override
    public void onClick(View v) {
        // The click is recognised by comparing the view's text to R.string.back, not by its id. If
        // the label in the layout stops matching that string, tapping it does nothing. Only
        // backButton is registered with this listener.
        if (v instanceof TextView
                && ((TextView) v).getText().toString().equals(getString(R.string.back))) {
            Intent home = new Intent(UserGuideActivity2.this,
                    HomeActivity.class);
            home.putExtra("userdata", userData);
            startActivity(home);
            UserGuideActivity2.this.finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_guide);

        guideContents = (TextView) findViewById(R.id.textViewUserGuideContents);
        backButton = (TextView) findViewById(R.id.textViewBack);


        typeSpinner = (Spinner) findViewById(R.id.spinUser);



        Intent intent = getIntent();
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with an intent that carries "userdata", or this line throws.
        userData = intent.getExtras().getString("userdata");

        backButton.setOnClickListener(this);

        // service type spinner
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,
                serviceNames);
        // Uses the same single-line layout for the closed spinner and its dropdown rows.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        typeSpinner.setAdapter(arrayAdapter);

      // The spinner also reports its first selection, position 0, once the adapter is set. No
      // branch matches 0, so the guide text stays as the layout defines it until a real service is
      // picked.
      typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
              // The positions are mutually exclusive, so at most one of these independent ifs runs
              // for a given selection.
              if(i==1){

                  // The text is parsed as HTML, so "<br/>" becomes a line break and "<b>" becomes
                  // bold. Plain newline characters would not give the same layout.
                  guideContents.setText(Html.fromHtml(
                          "Enter the Amount"+

                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              if(i==2){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Receiving Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"+
                                  "<br/>"

                  ));
              }
              // Pay describes two methods, seller ID and QR code, each under a bold heading.
              if(i==3){
                  guideContents.setText(Html.fromHtml(

                          "<b> To pay using seller ID: </b>"+
                                  "<br/>"+
                                  " Enter seller ID"+
                                  "<br/>"+
                                  " Enter the amount"+
                                  "<br/>"+
                                  " press Confirm "+
                                  "<br/>"+
                                  "<b>To pay using QR code</b>:"+
                                  "<br/>"+
                                  " Scan the Sellers QR Code"+
                                  "<br/>"+
                                  " Enter the Amount"+
                                  "<br/>"+
                                  " Press Confirm"




                  ));
              }
              // The top-up entries (4, 6, 8) share this text, including the line about automatic
              // credit. The bill-payment entries (5, 7) use the shorter three-step version.
              if(i==4){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                   "<br/>"+
                                  "Press Confirm" +
                                   "<br/>"+
                                  "The Mobile will be automatically credited with amount"

                  ));
              }
              if(i==5){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              if(i==6){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm" +
                                  "<br/>"+
                                  "The Mobile will be automatically credited with amount"

                  ));
              }
              if(i==7){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              if(i==8){
                  guideContents.setText(Html.fromHtml(

                          "Enter the Mobile Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm" +
                                  "<br/>"+
                                  "The Mobile will be automatically credited with amount"

                  ));
              }
              // Index 9 is "Zain BillPayment", which has a space in the list, unlike the other
              // entries.
              if(i==9){
                  guideContents.setText(Html.fromHtml(

                          "Enter Phone Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              // Universities: two form flows. The Sudanese certificate needs a student number. The
              // Arab certificate needs a phone number and a student name.
              if(i==10){
                  guideContents.setText(Html.fromHtml(

                          "<b>MOHE Sudanese Certificate:</b>"+
                                  "<br/>"+
                                  "choose Academic Type"+
                                  "<br/>"+
                                  "Choose Form Type"+
                                  "<br/>"+
                                  "Enter Student Number"+
                                  "<br/>"+"Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"+
                                  "<br/>"+
                                  "<b>MOHE Arab Certificate</b>"+
                                  "<br/>"+
                                  "Choose Academic Type"+
                                  "<br/>"+
                                  "Choose Form Type"+
                                  "<br/>"+
                                  "Enter Student Phone Number"+
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Enter Student Name"+
                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              // Government payments are keyed by invoice number.
              if(i==11){
                  guideContents.setText(Html.fromHtml(

                          "Enter Invoice Number" +
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"

                  ));
              }
              // Electricity explains paying for a saved meter and paying for a friend's meter. In
              // both cases a token is returned that can be shared.
              if(i==12){
                  guideContents.setText(Html.fromHtml(

                          "<b>Electricity</b>"+
                                  "<br/>"+
                                  "first you have to save the meter number using the save button"+
                                  "<br/>"+
                                  "Choose the meter number"+
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Confirm"+
                                  "<br/>"+
                                  "You will receive a receipt with the token and amount of KWTs"+
                                  "<br/>"+
                                  "you can share the token by pressing Share."+
                                  "<br/>"+
                                  "<b>ElectricityForFriend</b>"+
                                  "<br/>"+
                                  "Enter Meter Number"+
                                  "<br/>"+
                                  "Re_enter Meter Number"+
                                  "<br/>"+
                                  "Enter Amount"+
                                  "<br/>"+
                                  "Press Confirm"+
                                  "<br/>"+
                                  "You will receive the token number"+
                                  "<br/>"+
                                  "you can share the token by pressing Share "

                  ));
              }
              // Other Transfers covers wallet-to-card and card-to-wallet. Only the card-to-wallet
              // direction asks for a password and an expiry date.
              if(i==13){
                  guideContents.setText(Html.fromHtml(

                          "<b>Transfer From Wallet To Card</b>"+
                                  "<br/>"+
                                  "Enter the Amount"+
                                  "<br/>"+
                                  "Press Accept"+
                                  "<br/>"+
                                  "<b>Transfer From Card To Wallet</b>"+
                                  "<br/>"+
                                  "Enter Amount"+
                                  "<br/>"+
                                  "Enter the Password"+
                                  "<br/>"+
                                  "Enter Expiration Date"+
                                  "<br/>"+
                                  "Press Accept"

                  ));
              }
          }

          // Nothing is cleared here; the last guide text stays visible.
          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {

          }
      });

    }
}
