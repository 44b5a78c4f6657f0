/*
 * Launches the app from its launcher intent and follows it past the first screen. The permission
 * loop answers each pending request with a grant, then pauses and resumes the activity. Queued
 * permission intents are drained, and the test waits for the next activity the first screen
 * starts, which it builds and draws in turn. show idles the looper, draws the window into a bitmap
 * and writes it as a PNG.
 */
package com.tr.dalbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android's launcher would (mvn test -Dtest=AppStart): SplashActivity, the
 * permissions granted as a user tapping Allow, the splash waited out. Each screen reached is
 * printed and drawn to target/NAME.png. Unless dalbedor.server names a running server, the server
 * stand-in is started first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent's component names the starting activity, so the test follows the
        // manifest instead of naming a class.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Activity splash = controller.get();
        show(splash);
        ShadowActivity.PermissionsRequest request;
        // The loop stops once no request is pending or the request's first permission is granted.
        // After the grant below, the next pass sees the same request as granted and leaves, unless
        // resuming made a new request.
        while ((request = shadowOf(splash).getLastRequestedPermission()) != null
                && splash.checkSelfPermission(request.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // Pause and resume run the activity's lifecycle again, as happens when a system
            // permission dialog closes.
            controller.pause().resume();
        }
        // the permission requests went out as intents of their own
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        // The test then waits for the intent the first screen starts once its delay ends.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get());
    }

    private static void show(Activity activity) throws IOException {
        // An always-true condition just idles the main looper once, so pending layout and posted
        // work finish before drawing.
        waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        // The qualifiers set a 360dp x 640dp display at xhdpi, which is 2 pixels per dp, so a
        // full-screen decor view gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName();
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " -> target/" + name + ".png");
    }
}
