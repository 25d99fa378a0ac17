package bellatia.bravomobile;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.stub.PaymentServer;

/**
 * The start command (README): starts the stand-in server, launches SplashActivity as Android's
 * launcher does with the server setting pointed at the stand-in, follows each screen that is
 * started, saves a PNG of each under target/screens/ and prints the texts it shows.
 * Run it with {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PaymentServer server = AppRun.startServer();
        System.out.println("stand-in server at " + server.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int step = 0;
        Intent next;
        while ((next = AppRun.nextStarted(screen, 5000)) != null) {
            screen = AppRun.open(next);
            step++;
            String name = "start-" + step + "-" + screen.getClass().getSimpleName();
            System.out.println("== screen " + step + ": " + screen.getClass().getName()
                    + " (" + AppRun.screenshot(screen, name) + ")");
            System.out.print(AppRun.texts(screen));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== message: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }
}
