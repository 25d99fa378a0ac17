package bellatia.bravomobile;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import bellatia.bravomobile.stub.PaymentServer;

/** Base of the tests: a fresh stand-in server per test, with the app's server setting pointed at it. */
public abstract class StandInTest {

    protected PaymentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's saved settings ("BMData"). */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BMData", Context.MODE_PRIVATE);
    }
}
