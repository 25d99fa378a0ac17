/*
 * A dialog for a required update. Yes opens the url with an ACTION_VIEW intent and finishes the
 * host activity. No closes the host and the activities below it through finishAffinity, so
 * declining does not lead back into the app. The title and body are applied in onCreate, after
 * construction.
 */
package bellatia.bravomobile.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bellatia.bravomobile.R;

public class UpdateRequiredDialog extends Dialog implements View.OnClickListener {

    public Activity activity;//current activity

    public Button yesButton, noButton;

    public String title;
    public String body;
   public String url;

    public TextView titleView;
    public TextView bodyView;


    /**
     * Only stores its arguments; the views do not exist until onCreate.
     */
    public UpdateRequiredDialog(Activity a,String title,String body,String url) {
        super(a);

        this.activity = a ;
        this.title    = title;
        this.body     = body;
        this.url     = url;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: {
                Uri uri = Uri.parse(url); // missing 'http://' will cause crash
                Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intents);
                activity.finish();

            }
            break;
            // finishAffinity finishes the host and every activity below it in the current task
            // that shares its affinity. The case then falls through to default.
            case R.id.btn_no: {

                ActivityCompat.finishAffinity(activity);
            }
            default:
                break;
        }
        // The dialog's window goes with the host activity it finishes.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout and ids as OptionalUpdateDialog; only the button actions differ.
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
