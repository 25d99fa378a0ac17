/*
 * Shows the signed-in user's name, phone, email and last login date from the session JSON passed
 * as "userdata". It routes to the cards, meters or password screens, or to home on back. The JSON
 * string is handed on unchanged to whichever screen opens next, and this screen finishes as it
 * does so. A 200-second idle timer closes the screen and is reset on each user interaction.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.AppSessionData;
import bellatia.bravomobile.util.DateFormatter;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    TextView firstNameView;
    TextView phoneView;
    TextView emailView;
    TextView lastLoginView;
    TextView changePasswordButton;
    TextView cardsButton;
    TextView metersButton;
    AppSessionData userData;
    /**
     * Kept as the raw extra string, so each next screen gets the same JSON without re-serializing
     * userData.
     */
    String userDataJson;
    Handler handler = new Handler();

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Like openHome and openMeters, this passes the session JSON to the target and finishes this
     * screen, so it is not left beneath the new one.
     */
    public void openChangePassword(){
        Intent changePassIntent = new Intent(ProfileActivity.this, PasswordChangeActivity.class);
        changePassIntent.putExtra("userdata",userDataJson);
        startActivity(changePassIntent);
        finish();

    }

    public void openHome(){
        Intent mainIntent = new Intent(ProfileActivity.this, HomeActivity.class);
        mainIntent.putExtra("userdata", userDataJson);
        startActivity(mainIntent);
        finish();
    }
    public void openMeters(){
        Intent meterIntent = new Intent(ProfileActivity.this, MeterListActivity.class);
        meterIntent.putExtra("userdata", userDataJson);
        startActivity(meterIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openHome();
        finish();
    }

    @Override
    public void onClick(View v) {

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Choices are matched by displayed text against string resources. Cards goes to
            // CardManagementActivity inline, following the same pass-and-finish pattern as the
            // helpers.
            if (tv.getText().equals(this.getString(R.string.bankCards))) {
                Intent cardsIntent = new Intent(ProfileActivity.this, CardManagementActivity.class);
                cardsIntent.putExtra("userdata", userDataJson);
                startActivity(cardsIntent);
                finish();
            }
            else if (tv.getText().equals(this.getString(R.string.meterCards))) {
                openMeters();
            }
            else if(tv.getText().equals(ProfileActivity.this.getString(R.string.changePassword))){
                openChangePassword();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile);
        firstNameView = (TextView) findViewById(R.id.istProfileFirstName);
        phoneView = (TextView) findViewById(R.id.istProfilePhoneNo);
        emailView = (TextView) findViewById(R.id.istProfileEmail);
        lastLoginView = (TextView) findViewById(R.id.istProfileLastLoginDate);
        changePasswordButton = (TextView) findViewById(R.id.istProfileChangePassword);
        cardsButton = (TextView) findViewById(R.id.istProfileCards);
        metersButton = (TextView) findViewById(R.id.istProfileMeters);

        // Listeners are registered before the extras are read. This works because onClick only
        // reads userDataJson at click time, after onCreate has set it.
        cardsButton.setOnClickListener(this);
        metersButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);


        Bundle extras = getIntent().getExtras();
        userDataJson = extras.getString("userdata");
        Gson gson = new Gson();
        userData = gson.fromJson(userDataJson, AppSessionData.class);
        // First and last name are joined by a single space.
        firstNameView.setText(userData.getIstFirstName() + " " + userData.getIstLastName());
        phoneView.setText(userData.getIstPhoneNo());
        emailView.setText(userData.getIstEmail());
        // DateFormatter.formatDateTime turns the stored last-login value into display text.
        lastLoginView.setText(DateFormatter.formatDateTime(userData.getIstLastLoginDate()));
        // 200000 ms is 200 seconds. The runnable closes the screen unless an interaction resets it
        // first.
        handler.postDelayed(finishRunnable, 200000);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing the pending callback before reposting restarts the countdown rather than
        // queueing a second one.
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
