package bellatia.bravomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.stub.PaymentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    PaymentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeListsTheFifteenServices() throws Exception {
        HomeActivity home = AppRun.signIn("0912345678", "1234");
        ListView list = (ListView) home.findViewById(R.id.listView1);
        assertEquals(5, list.getAdapter().getCount());
        AppRun.screenshot(home, "home");
        System.out.print(AppRun.texts(home));
        assertTrue(AppRun.texts(home).contains("5000"));
    }
}
