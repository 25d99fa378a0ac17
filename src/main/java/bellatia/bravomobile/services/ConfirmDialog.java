/*
 * A two-button confirmation dialog: yes finishes the host activity, and no only closes the dialog.
 * The title and body are stored by the constructor and copied into the views in onCreate, so they
 * must be set before show() creates the dialog.
 */
package bellatia.bravomobile.services;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bellatia.bravomobile.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * The host activity; the yes button finishes it.
     */
    public Activity activity;//current activity
    public Button yesButton, noButton;

    public String title;
    public String body;

    public TextView titleView;
    public TextView bodyView;

    public ConfirmDialog(Activity a,String title,String body) {
        super(a);
        this.activity = a ;
        this.title    = title;
        this.body     = body;
    }

    @Override
    public void onClick(View v) {
        // The yes case finishes the host and breaks to the final dismiss. The no case dismisses
        // inside its block, falls through to default, and reaches the same final dismiss.
        switch (v.getId()) {
            case R.id.btn_yes: {
                activity.finish();
            }
            break;
            case R.id.btn_no: {
                dismiss();
            }
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Depends on dialog_confirm having btn_yes, btn_no, txt_dia and txt_dia_body. A missing id
        // leaves a null view, and the calls below would throw.
        setContentView(R.layout.dialog_confirm);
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
