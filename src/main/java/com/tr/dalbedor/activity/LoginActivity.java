/*
 * Login screen. It checks the mobile number and password fields and, when online, sends them as a
 * LOGIN request through RetriveData. On success it stores the returned user both in DataHandler's
 * in-memory session and in UserDB, opens WelcomeActivity and closes itself. The signup and forgot
 * buttons only start their screens. RetriveData delivers the reply to onSuccess or onError on the
 * main thread, after doInBackground has finished.
 */
package com.tr.dalbedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tr.dalbedor.R;
import com.tr.dalbedor.dbhelper.UserDB;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RetriveHandler {
    private UIHelper uiHelper;
    private TextInputLayout til_mobile, til_pass;
    private EditText et_mobile, et_pass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        uiHelper = new UIHelper(this);
        til_mobile = (TextInputLayout) findViewById(R.id.til_mobile);
        til_pass = (TextInputLayout) findViewById(R.id.til_pass);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_pass = (EditText) findViewById(R.id.et_pass);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        findViewById(R.id.btnForgot).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                String mobile = et_mobile.getText().toString().trim();
                String pass = et_pass.getText().toString().trim();
                // Both errors are cleared first so that only the first failing check's message
                // stays shown. For example, an empty mobile with an empty password marks only the
                // mobile field.
                til_mobile.setError(null);
                til_pass.setError(null);
                if (!CommonUtil.IsValidString(mobile)) {
                    til_mobile.setError("Enter mobile number");
                } else if (!CommonUtil.IsValidString(pass)) {
                    til_pass.setError("Enter password");
                } else if (CommonUtil.isConnectedToNet(this)) {
                    // The arguments are handler, context, title and message, so a null title with
                    // a message makes RetriveData show a progress dialog. The three execute params
                    // are the URL, user id and password, in the order doInBackground's LOGIN case
                    // reads them.
                    new RetriveData(this, this, null, "Please wait ...", REQUEST_TYPE.LOGIN, METHOD_TYPE.LOGIN)
                            .execute(UrlConfig.SIGN_IN, mobile, pass);
                } else {
                    uiHelper.showToast(getString(R.string.please_connect_to_internet));
                }
                break;
            case R.id.btnSignup:
                startActivity(new Intent(this, SignupActivity.class));
                break;
            case R.id.btnForgot:
                startActivity(new Intent(this, ForgotPassActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(String response, REQUEST_TYPE requestType) {
        // The response is the User that RetriveData turned into JSON with Gson, so parsing it back
        // restores the same fields. finish() keeps Back from returning to the login form.
        User user = new Gson().fromJson(response, User.class);
        DataHandler.getInstance().setUser(user);
        UserDB.getInstance().saveUserDetail(user);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onError(String message, REQUEST_TYPE requestType) {
        // A server JSON error is unwrapped to its errorMsg or RESULT field, and a plain-text
        // failure from RequestHandler is shown unchanged.
        uiHelper.showToast(CommonUtil.getErrorMsg(message));
    }
}
