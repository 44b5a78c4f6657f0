/*
 * Registers a new account in two round trips. The form's name, phone, email and password are
 * validated, copied into a User, serialised with Gson and posted to the sign-up endpoint; a reply
 * that INITParser turns into a User opens a dialog asking for the OTP. The Verify button sends the
 * OTP and the user id from the sign-up reply in a GET request, and a successful reply closes the
 * dialog and the activity so the user can log in. Both replies arrive in onSuccess, told apart by
 * REQUEST_TYPE, and the OTP dialog is kept in mMaterialDialog so onSuccess can dismiss it.
 */
package com.tr.dalbedor.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.AppLogger;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.INITParser;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener, RetriveHandler {
    private ImageView logo_img                ;
    private UIHelper uiHelper                 ;
    private TextInputLayout til_name          ;
    private TextInputLayout til_phone         ;
    private TextInputLayout til_email         ;
    private TextInputLayout til_pass          ;
    private EditText et_name                  ;
    private EditText et_phone                 ;
    private EditText et_email                 ;
    private EditText et_pass                  ;
    private Button btnSignup                  ;
    /**
     * Set only by OpenOTPDialog, before any verify request can exist, since that request starts
     * only from the dialog's Verify button; the VERIFY_OTP branch of onSuccess then dismisses it.
     */
    private MaterialDialog mMaterialDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21, so older devices keep the default status bar
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.green));
        }
        setContentView(R.layout.signup);
        logo_img = (ImageView)findViewById(R.id.logo_img);
        // Carries the same "LOGO" name as the image in SplashActivity's scene transition.
        ViewCompat.setTransitionName(logo_img, "LOGO");
        uiHelper = new UIHelper(this);
        til_name     = (TextInputLayout)findViewById(R.id.til_name)   ;
        til_phone    =(TextInputLayout)findViewById(R.id.til_phone)   ;
        til_email    = (TextInputLayout)findViewById(R.id.til_email)   ;
        til_pass     = (TextInputLayout)findViewById(R.id.til_pass)    ;
        et_name      = (EditText)findViewById(R.id.et_name)            ;
        et_phone     = (EditText)findViewById(R.id.et_phone)           ;
        et_email     = (EditText)findViewById(R.id.et_email)           ;
        et_pass      = (EditText)findViewById(R.id.et_pass)            ;
        btnSignup    = (Button)findViewById(R.id.btnSignup)            ;
        btnSignup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignup :
                // Connectivity is checked before the fields are read or validated, so when offline
                // the form shows no field errors, only the toast.
                if (CommonUtil.isConnectedToNet(this)) {
                    String name  = et_name.getText().toString().trim()  ;
                    String email = et_email.getText().toString().trim() ;
                    String phone = et_phone.getText().toString().trim() ;
                    String pass  = et_pass.getText().toString().trim()  ;
                    // The password travels inside the Gson JSON of the User; with Gson's default
                    // settings any User field left null is left out of the JSON.
                    if(IsValid(name,phone,email,pass)){
                        User data = new User();
                        data.setName(name)                      ;
                        data.setEmail(email)                    ;
                        data.setMobileNumber(phone)             ;
                        data.setPassword(pass)                  ;

                        new RetriveData(this, this, null,
                                "Please wait ...", RetriveHandler.REQUEST_TYPE.SIGNUP,
                                RetriveHandler.METHOD_TYPE.POST).execute(UrlConfig.SIGN_UP, (new Gson()).toJson(data));
                    }
                } else {
                    uiHelper.showToast(getString(R.string.please_connect_to_internet));
                }
                break;
        }
    }

    /**
     * Checks run in form order and stop at the first failure, so only one field is marked. A name
     * needs a space: "Ravi" fails, "Ravi Kumar" passes. The phone only has to pass
     * CommonUtil.IsValidString, while the email must also match Android's Patterns.EMAIL_ADDRESS.
     * Any exception thrown by the checks is logged and leaves the result false.
     */
    private boolean IsValid(String name, String phone, String email, String pass) {
        boolean isValid         = false;
        til_name.setError(null) ;
        til_phone.setError(null);
        til_email.setError(null);
        til_pass.setError(null) ;

        try{
            if(!CommonUtil.IsValidString(name) || !name.contains(" "))
            {
                til_name.setError("Enter full name ");
            }
            else if(!CommonUtil.IsValidString(phone))
            {
                til_phone.setError("Enter 10 digit valid mobile number ");
            }
            else if(!CommonUtil.IsValidString(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            {
                til_email.setError("Enter valid Email address ");
            }
            else if(!CommonUtil.IsValidString(pass))
            {
                til_pass.setError("Enter password ");
            }
            else
            {
                isValid         = true;
            }
        }
        catch (Exception e)
        {
            AppLogger.getInstance().writeException(e);
        }

        return isValid;
    }

    @Override
    public void onSuccess(String data, REQUEST_TYPE request_type) {
        switch (request_type) {
            case SIGNUP :
                // Anything other than a User counts as failure; a reply carrying "errorMsg" is
                // shown through CommonUtil.getErrorMsg, any other gets a generic toast. The raw
                // reply, not the parsed object, goes to the dialog, which parses it again for the
                // user id.
                Object response = INITParser.parseLoggedInUserResponse(this,data)   ;
                if(response instanceof User)
                {
                    OpenOTPDialog(data);
                }
                else
                {
                    if(data.contains("errorMsg"))
                    {
                        uiHelper.showToast(CommonUtil.getErrorMsg(data));
                    }
                    else
                    {
                        uiHelper.showToast("Something went wrong, Please try later");
                    }
                }
                break;
            case VERIFY_OTP :
                // "errorMsg" takes precedence over "FAILURE"; for a FAILURE reply the RESULT field
                // is shown, and if the reply cannot be read as JSON nothing is shown. In both
                // cases the dialog stays open for another try.
                if(data.contains("errorMsg") || data.contains("FAILURE"))
                {
                    if(data.contains("errorMsg"))
                    {
                        uiHelper.showToast(CommonUtil.getErrorMsg(data));
                    }
                    else
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            uiHelper.showToast(jsonObject.getString("RESULT"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    // A reply that does not parse to a User falls through with no message and
                    // leaves the dialog open; on success the dialog is dismissed before finish()
                    // closes the activity.
                    Object response_ = INITParser.parseLoggedInUserResponse(this,data)   ;
                    if(response_ instanceof User)
                    {
                        uiHelper.showToast("You have registered successfully, Please login with mobile number and password");
                        mMaterialDialog.dismiss();
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onError(String data, REQUEST_TYPE request_type) {
        // Only a toast is shown; an open OTP dialog stays up, so Verify can be pressed again.
        uiHelper.showToast(CommonUtil.getErrorMsg(data));
    }

    /**
     * The sign-up reply is parsed into a User only to read its id for the verify URL; if parsing
     * throws, the exception is logged and no dialog appears.
     */
    private void OpenOTPDialog(final String response) {
        try {
            final User user = (new Gson()).fromJson(response,User.class);
            final EditText contentView = new EditText(this);
            contentView.setSingleLine();
            mMaterialDialog = new MaterialDialog(this)
                    .setTitle("Verify OTP")
                    .setMessage("Please enter the OTP you have received on your entered mobile number")
                    .setPositiveButton("Verify", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url          = null                          ;
                            String otp          = contentView.getText().toString().trim()   ;
                            int userId          = user.getUserId()              ;
                            // An empty OTP does nothing and leaves the dialog open. String.replace
                            // substitutes every occurrence, so with user id 42 and OTP 1234 each #
                            // in the template becomes 42 and each $ becomes 1234.
                            if(CommonUtil.IsValidString(otp)){
                                // '#' takes the user id, '$' the entered OTP
                                url             = UrlConfig.VERIFY_OTP.replace("#",String.valueOf(userId)).replace("$",otp);

                                if (CommonUtil.isConnectedToNet(SignupActivity.this)) {
                                    new RetriveData(SignupActivity.this, SignupActivity.this, null,
                                            "Please wait ...", RetriveHandler.REQUEST_TYPE.VERIFY_OTP,
                                            RetriveHandler.METHOD_TYPE.GET).execute(url);
                                }
                                else
                                {
                                    uiHelper.showToast(getString(R.string.please_connect_to_internet));
                                }
                            }
                        }
                    }).setNegativeButton("CANCEL", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });

            // A touch outside does not close the dialog; it closes on a successful verification or
            // on CANCEL, and a later sign-up submit builds a fresh dialog.
            mMaterialDialog.setCanceledOnTouchOutside(false);
            contentView.setHint("Enter OTP");
            mMaterialDialog.setContentView(contentView);
            mMaterialDialog.show();
        }catch (Exception e)
        {
            AppLogger.getInstance().writeException(e);
        }
    }
}
