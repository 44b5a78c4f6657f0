/*
 * Screen for changing a signed-in user's password. The floating button reads the three trimmed
 * fields and runs them through IsValid. If they pass and the device is online, it shows a progress
 * dialog and sends a GET request to the reset URL. The user id and both passwords travel in the
 * URL. onSuccess and onError take the reply. A reply containing "SUCCESS" shows its RESULT text
 * and closes the screen. Any other reply is turned into an error toast.
 */
package com.tr.dalbedor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.DataHandler;
import com.tr.dalbedor.util.UrlConfig;
import com.tr.dalbedor.wrappers.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends AppCompatActivity implements RetriveHandler {

    private Toolbar toolbar;
    private TextInputLayout tilOldPass, tilNewPass, tilConfirmPass;
    private EditText et_oldPass, et_newPass, et_confirmPass;
    private FloatingActionButton fab;
    private UIHelper uiHelper;
    /**
     * Taken once from the shared DataHandler in onCreate. It must be non-null when the button is
     * pressed, because the request URL reads its id.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        uiHelper = new UIHelper(this);
        user = DataHandler.getInstance().getUser();

        tilOldPass = (TextInputLayout) findViewById(R.id.tilOldPass);
        tilNewPass = (TextInputLayout) findViewById(R.id.tilNewPass);
        tilConfirmPass = (TextInputLayout) findViewById(R.id.tilConfirmPass);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        et_oldPass = (EditText) findViewById(R.id.et_oldPass);
        et_newPass = (EditText) findViewById(R.id.et_newPass);
        et_confirmPass = (EditText) findViewById(R.id.et_confirmPass);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed from all three fields, so they never
                // become part of the password or the comparison.
                String oldPass = et_oldPass.getText().toString().trim();
                String newPass = et_newPass.getText().toString().trim();
                String confirmPass = et_confirmPass.getText().toString().trim();
                // The network check happens only after validation, so field errors show even when
                // offline.
                if (IsValid(oldPass,newPass,confirmPass)) {
                    if (CommonUtil.isConnectedToNet(ChangePassActivity.this)) {
                        // The dialog stays up until a result callback dismisses it.
                        uiHelper.showProgressDialog(null, "Please wait...");
                        // "#" takes the user id, "$" the new password; the old password is appended, both URL-encoded
                        new RetriveData(ChangePassActivity.this, ChangePassActivity.this, null, null, REQUEST_TYPE.RESET_PASS, METHOD_TYPE.GET).execute(
                                UrlConfig.RESET_PASS
                                        .replace("#", user.getUserId()+"").replace("$",Uri.encode(newPass)) + Uri.encode(oldPass));
                    } else {
                        // Nothing is sent while offline.
                        uiHelper.showToast(getString(R.string.please_connect_to_internet));
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String result, REQUEST_TYPE requestType) {
        // RESET_PASS is the only request this screen sends, so other types are ignored.
        switch (requestType) {
            case RESET_PASS:
                // Success is recognised by the substring "SUCCESS" anywhere in the body, not by a
                // parsed field.
                if (result.contains("SUCCESS")) {
                    try {
                        // The body is then parsed as JSON, and its RESULT string is shown before
                        // the screen finishes.
                        JSONObject object = new JSONObject(result);
                        uiHelper.showToast(object.getString("RESULT"));
                        uiHelper.dismissProgressDialog();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // CommonUtil.getErrorMsg turns the raw reply into the message shown.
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

    /**
     * Validates the three fields, reporting only the first failing one. All three errors are
     * cleared first, so messages from an earlier attempt disappear. Checks run in order: old, new,
     * confirm, then whether new equals confirm. For example, old "abc", new "x1" and confirm "x2"
     * put "password doesn't match" on the confirm field. If new is empty, only the new field is
     * flagged, whatever confirm holds.
     */
    private boolean IsValid(String oldPass,String newPass,String confirmPass) {
        boolean valid=false;
        tilOldPass.setError(null);
        tilNewPass.setError(null);
        tilConfirmPass.setError(null);
        if (!CommonUtil.IsValidString(oldPass)) {
            tilOldPass.setError("Enter your current password");
        } else if(!CommonUtil.IsValidString(newPass)){
            tilNewPass.setError("Enter new password");
        } else if(!CommonUtil.IsValidString(confirmPass)){
            tilConfirmPass.setError("Enter new password");
        } else if(!newPass.equals(confirmPass)){
            tilConfirmPass.setError("password doesn't match");
        } else {
            valid = true;
        }
        return valid;
    }
}
