/*
 * Two-step password reset. The floating button acts on the mobile number while the OTP section is
 * hidden, and on the OTP and new password once it is shown. Step one sends the mobile number. A
 * reply containing "userId" reveals the OTP section, locks the mobile field and stores the
 * returned id in userId. Step two sends that id, the OTP and the new password. A reply containing
 * "SUCCESS" shows its RESULT text and closes the screen. Other replies and transport errors become
 * toasts, and each callback dismisses the progress dialog.
 */
package com.tr.dalbedor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends AppCompatActivity implements View.OnClickListener, RetriveHandler {

    private FloatingActionButton fab;
    private EditText et_mobile,etOtp,etPass;
    private LinearLayout llOtp;
    private Toolbar toolbar;
    private UIHelper uiHelper;
    private TextInputLayout til_mobile,tilOtp,tilPass;
    private CardView cardView1;
    /**
     * Stays null until a FORGOT reply supplies it, and is then used in the step-two URL.
     */
    private String userId =null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot);
        uiHelper = new UIHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cardView1 = (CardView) findViewById(R.id.cardView1);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        llOtp = (LinearLayout) findViewById(R.id.ll_otp);
        tilOtp = (TextInputLayout) findViewById(R.id.til_otp);
        etOtp = (EditText) findViewById(R.id.et_otp);
        tilPass = (TextInputLayout) findViewById(R.id.til_pass);
        etPass = (EditText) findViewById(R.id.et_pass);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // Hiding the OTP section makes the first button press run step one.
        llOtp.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            // The mobile number is read on every press but is used only in step one.
            String mobile = et_mobile.getText().toString().trim();
            // the OTP section is shown once the server has accepted the mobile number
            if(llOtp.getVisibility()==View.VISIBLE){
                String otp = etOtp.getText().toString().trim();
                String pass = etPass.getText().toString().trim();
                if (CommonUtil.IsValidString(otp) && CommonUtil.IsValidString(pass)) {
                    if (CommonUtil.isConnectedToNet(this)) {
                            uiHelper.showProgressDialog(null, "Please wait...");
                            new RetriveData(this, this, null, null, REQUEST_TYPE.CHANGE_PASS, METHOD_TYPE.GET).execute(
                                    UrlConfig.CHANGE_PASS
                                            .replace("#", userId).replace("$",otp) + Uri.encode(pass));
                    } else {
                        uiHelper.showToast(getString(R.string.please_connect_to_internet));
                    }
                }else{
                    // When either field is empty, both errors are cleared and only the first
                    // missing field is flagged, with OTP checked before password.
                    tilOtp.setError(null);
                    tilPass.setError(null);
                    if (!CommonUtil.IsValidString(otp)){
                        tilOtp.setError("Please enter valid OTP");
                    }else if (!CommonUtil.IsValidString(pass)){
                        tilPass.setError("Please enter new Password");
                    }
                }

            }else {
                // The number must be non-empty and match Android's Patterns.PHONE; otherwise the
                // press does nothing.
                if (CommonUtil.IsValidString(mobile) && Patterns.PHONE.matcher(mobile).matches()) {
                    if (CommonUtil.isConnectedToNet(this)) {
                        uiHelper.showProgressDialog(null, "Please wait...");
                        new RetriveData(this, this, null, null, REQUEST_TYPE.FORGOT, METHOD_TYPE.GET).execute(
                                UrlConfig.FORGOT_PASS + mobile);
                    } else {
                        uiHelper.showToast(getString(R.string.please_connect_to_internet));
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(String result, REQUEST_TYPE requestType) {
        switch (requestType) {
            case FORGOT:
                // Step one counts as accepted when the body contains the substring "userId"; the
                // body is then parsed for that field.
                if(result.contains("userId")){
                    try {
                        llOtp.setVisibility(View.VISIBLE);
                        // Disabling the field keeps the number fixed for the step-two request.
                        et_mobile.setEnabled(false);
                        JSONObject object = new JSONObject(result);
                        userId=object.getString("userId");
                        uiHelper.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    String msg = CommonUtil.getErrorMsg(result);
                    uiHelper.showToast(msg);
                    uiHelper.dismissProgressDialog();
                }
                break;
            case CHANGE_PASS:
                // Success is recognised by the substring "SUCCESS" anywhere in the body.
                if(result.contains("SUCCESS")){
                    try {
                        JSONObject object = new JSONObject(result);
                        uiHelper.showToast(object.getString("RESULT"));
                        uiHelper.dismissProgressDialog();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    String msg = CommonUtil.getErrorMsg(result);
                    uiHelper.showToast(msg);
                    uiHelper.dismissProgressDialog();
                }
                break;
        }
    }

    @Override
    public void onError(String errorMsg, REQUEST_TYPE requestType) {
        String msg = CommonUtil.getErrorMsg(errorMsg);
        uiHelper.showToast(msg);
        uiHelper.dismissProgressDialog();
    }
}
