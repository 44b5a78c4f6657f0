package com.tr.dalbedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.tr.dalbedor.network.RequestHandler;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import restra.RestraServer;

/**
 * Runs the app's screens under Robolectric against the server stand-in, started once per JVM on a
 * free port; the app reaches it through the dalbedor.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String LOG = "target/restra-test.log";

    static {
        if (System.getProperty("dalbedor.server") == null) {
            try {
                int port = new RestraServer(new PrintStream(new FileOutputStream(LOG), true)).start(0);
                System.setProperty("dalbedor.server", "http://127.0.0.1:" + port + "/restra");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles the main looper until the condition holds, as requests finish on their own threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for every request sent so far: RetriveData runs on AsyncTask's serial executor. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        waitUntil(done::get);
    }

    /** The newest window on screen: a dialog or a popup menu. */
    static View topWindow() {
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    static String newMobile() {
        return "9" + (100000000 + new Random().nextInt(899999999));
    }

    /** The first view of that type in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the button or menu text in the tree that reads so, as a user would. */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The last OTP the stand-in "sent" to this number, read from its log. */
    static String otpFor(String mobile) throws IOException {
        Matcher m = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(new String(Files.readAllBytes(Paths.get(LOG)), StandardCharsets.UTF_8));
        String otp = null;
        while (m.find()) otp = m.group(1);
        return otp;
    }

    static String call(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A verified account at the stand-in, made through its own API. */
    static String register(String name, String password) throws IOException {
        String mobile = newMobile();
        String user = call("POST", UrlConfig.SIGN_UP, "{\"firstName\":\"" + name + "\",\"email\":\"" + mobile
                + "@mail.in\",\"mobileNumber\":\"" + mobile + "\",\"password\":\"" + password + "\"}");
        String id = user.replaceAll(".*\"userId\":(\\d+).*", "$1");
        call("GET", UrlConfig.VERIFY_OTP.replace("#", id).replace("$", otpFor(mobile)), null);
        return mobile;
    }

    /** Logs in through RequestHandler, as LoginActivity does, and keeps the user. */
    static User login(String mobile, String password) {
        Object user = RequestHandler.getInstance(RuntimeEnvironment.getApplication()).sendLoginRequest(UrlConfig.SIGN_IN, mobile, password);
        if (user instanceof User) DataHandler.getInstance().setUser((User) user);
        return user instanceof User ? (User) user : null;
    }
}
