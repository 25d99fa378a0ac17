/*
 * Shows the session screen for the "userdata" session JSON it receives and forwards that string
 * unchanged to HomeActivity when back is pressed. A 200-second inactivity timer, restarted on
 * every user interaction and cancelled in onDestroy, finishes the screen without opening another.
 */
package bellatia.bravomobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import bellatia.bravomobile.R;

public class SessionActivity extends AppCompatActivity {

    Handler handler=new Handler();
    String userData;

    public void openNextScreen(){
        Intent i = new Intent(SessionActivity.this, HomeActivity.class);
        i.putExtra("userdata",userData);//send userData
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens HomeActivity with the same session string.
        openNextScreen();

        finish();
    }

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
        setContentView(R.layout.activity_session);

        Bundle extras=this.getIntent().getExtras();
        userData=extras.getString("userdata");//Received userData

        // 200000 ms is 200 seconds; onUserInteraction removes and re-posts the task, so the limit
        // counts from the last touch or key.
        handler.postDelayed(timeoutTask, 200000);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 200000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout would hold the destroyed screen until it fires.
        handler.removeCallbacks(timeoutTask);
    }
}
