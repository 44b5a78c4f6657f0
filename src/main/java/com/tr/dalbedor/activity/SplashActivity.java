/*
 * Shows the logo with a puff-in animation, asks for storage, phone-state and account permissions
 * on Android 6.0 and later, then waits five seconds on a background thread and opens LoginActivity
 * with the logo as a shared element. Permissions are asked one per onResume pass: closing the
 * system dialog resumes the activity, so onResume asks for the next missing one, and only when all
 * three are granted does the timer start. onStop finishes the activity, so leaving it, including
 * by opening the login screen, removes it from the back stack.
 */
package com.tr.dalbedor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.easyandroidanimations.library.PuffInAnimation;
import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.util.AppLogger;

public class SplashActivity extends AppCompatActivity {
    /**
     * One code serves all three requests, so onRequestPermissionsResult handles them in a single
     * case.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 1 ;
    private ImageView img                   ;
    private boolean flag = false            ;
    private UIHelper uiHelper               ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        img = (ImageView)findViewById(R.id.img);
        uiHelper = new UIHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, but onStop finishes the activity, so it plays once per launch.
        new PuffInAnimation(img).setDuration(700).animate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Example: with storage granted and phone state not yet, the first branch is skipped
            // and phone state is requested; after it is granted the next resume reaches
            // GET_ACCOUNTS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION_REQ_CODE);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_PERMISSION_REQ_CODE);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},REQUEST_PERMISSION_REQ_CODE);
                } else{
                    startTimerForLogin();
                }
            } else {
                startTimerForLogin();
            }
        }catch (Exception e)
        {
            // Any exception while checking or requesting ends the splash after a generic toast.
            uiHelper.showToast(getString(R.string.Something_Wrong));
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_PERMISSION_REQ_CODE:
                // Only grantResults[0] is read, since each request names a single permission.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    uiHelper.showToast("Permission granted");
                }
                else
                {
                    AppLogger.getInstance().writeDebug("request permission", "in permission denied");
                    uiHelper.showToast("Permission denied");
                    // a denial closes the splash, so that onResume does not ask again at once; the
                    // next start asks again. Empty results are an interrupted request, not a denial.
                    if (grantResults.length > 0)
                        finish();
                }
        }
    }

    private void startTimerForLogin() {
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The five-second pause runs off the UI thread; the finally block posts the
                    // launch to the UI thread even when the sleep is interrupted.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // left during the wait: onStop has finished the splash
                                if (isFinishing()) return;
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(SplashActivity.this, img, "LOGO");
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent, options.toBundle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        timerThread.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the splash out of the back stack, so Back from LoginActivity
        // does not return to it.
        finish();
    }
}
