package bellatia.bravomobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import bellatia.bravomobile.activity.HomeActivity;
import bellatia.bravomobile.activity.LoginActivity;
import bellatia.bravomobile.activity.SplashActivity;
import bellatia.bravomobile.stub.PaymentServer;

/**
 * Test support: the stand-in server behind the app's server setting, and the steps a user's run
 * goes through (let the app's background tasks finish, follow the screen it starts, look at a
 * screen).
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts a fresh stand-in on a free port and points the app's requests at it. */
    public static PaymentServer startServer() throws IOException {
        PaymentServer server = PaymentServer.start(0);
        System.setProperty("bravomobile.server", server.url());
        return server;
    }

    /**
     * Signs in as a user does on a fresh install: the launcher, then the login screen with the
     * phone and PIN typed and the login button tapped. Returns the home screen it opens; its
     * intent carries the session ("userdata").
     */
    public static HomeActivity signIn(String phone, String pin) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = follow(splash);
        ((EditText) login.findViewById(R.id.login_page_social_login_text)).setText(phone);
        ((EditText) login.findViewById(R.id.login_page_social_login_password)).setText(pin);
        login.findViewById(R.id.login).performClick();
        return follow(login);
    }

    /** The session JSON that a screen was opened with. */
    public static String session(Activity screen) {
        return screen.getIntent().getStringExtra("userdata");
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (20 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Waits for the screen that {@code from} starts, then creates and shows it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return (T) open(next[0]);
    }

    /** The intent of the next screen that {@code from} starts within the given time, or null. */
    public static Intent nextStarted(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return next;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home menu icon with that index (row index / 3, column index % 3). */
    public static void tapMenu(Activity home, int index) {
        ListView menu = (ListView) home.findViewById(R.id.listView1);
        int[] icons = {R.id.list_item_image_1, R.id.list_item_image_2, R.id.list_item_image_3};
        menu.getAdapter().getView(index / 3, null, menu).findViewById(icons[index % 3]).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an option of the choice dialog on top (the home menu's choosers). */
    public static void choose(int position) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the screen's list (listView1), as a user selects it. */
    public static void select(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A text with Arabic-Indic digits and separators (the Arabic locale's amounts) in Latin form. */
    public static String latin(String shown) {
        StringBuilder out = new StringBuilder();
        for (char c : shown.toCharArray()) {
            out.append(c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c == '\u066C' ? ',' : c == '\u066B' ? '.' : c);
        }
        return out.toString();
    }

    /** The texts of the visible text views of a screen, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under a window's root view, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen (with native graphics) into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name, 960);
    }

    /** Draws a window's root view, for example a dialog's decor view, into target/screens/NAME.png. */
    public static File screenshot(View root, String name, int height) throws IOException {
        int width = 540;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnPreDraw(); // typed text scrolls into its field, as on a device
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
