/*
 * A dialog offering an optional update. Yes opens the given url with an ACTION_VIEW intent and
 * finishes the host activity. No starts HomeActivity with the stored user data instead. The title
 * and body are shown once onCreate runs, and the dialog is dismissed after either choice.
 */
package bellatia.bravomobile.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bellatia.bravomobile.R;
import bellatia.bravomobile.activity.HomeActivity;

public class OptionalUpdateDialog extends Dialog implements View.OnClickListener {

    public Activity activity;//current activity

    public Button yesButton, noButton;

    public String title;
    public String body;
   /**
    * Target of the update link, handed to Uri.parse unchanged when yes is pressed.
    */
   public String url;
   /**
    * Passed on to HomeActivity as the "userdata" extra when the user declines.
    */
   public String userData;


    public TextView titleView;
    public TextView bodyView;


    public OptionalUpdateDialog(Activity activity, String title, String body, String url, String userData) {
        super(activity);

        this.activity = activity ;
        this.title    = title;
        this.body     = body;
        this.url     = url;
        this.userData     = userData;
    }


    /**
     * Starts HomeActivity on top of the host activity without finishing it, so the host stays on
     * the back stack.
     */
    public void openHomeScreen(String userData) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("userdata", userData);
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {

                Uri uri = Uri.parse(url); // missing 'http://' will cause crash
                Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intents);
                // Finishing after the viewer starts means that returning from the viewer does not
                // land on this screen again.
                activity.finish();

            }
            break;
            case R.id.btn_no: {

                // The host activity is not finished here, unlike in the yes branch.
                openHomeScreen(userData);
            }

        }
        // Runs for both buttons; any other view id only dismisses.
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shares the dialog_update layout and ids with UpdateRequiredDialog.
        setContentView(R.layout.dialog_update);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton= (Button) findViewById(R.id.btn_no);

        titleView=(TextView)findViewById(R.id.txt_dia);
        bodyView=(TextView)findViewById(R.id.txt_dia_body);

        titleView.setText(title);
        bodyView.setText(body);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

    }
}
