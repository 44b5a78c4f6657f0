/*
 * Lets a user record a payment against an order: the order number, a password and a repeat of it
 * are checked on the form, then posted to the cash-payment endpoint with the order number appended
 * to the URL. The activity is its own click listener and its own RetriveHandler, so the Pay button
 * starts the request and onSuccess or onError receive the reply. A progress dialog is shown before
 * the request and dismissed in either callback. A reply containing "Updated successfully" opens a
 * dialog that either closes the screen or clears the form for another payment.
 */
package com.tr.dalbedor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.tr.dalbedor.R;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.network.RetriveData;
import com.tr.dalbedor.network.RetriveHandler;
import com.tr.dalbedor.util.CommonUtil;
import com.tr.dalbedor.util.UrlConfig;

import org.json.JSONObject;

import me.drakeet.materialdialog.MaterialDialog;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, RetriveHandler {
    private Toolbar toolbar                   ;
    private UIHelper uiHelper                 ;
    /**
     * Rebuilt by each SuccessDialog call; its button listeners reach it through this field.
     */
    private MaterialDialog mMaterialDialog    ;
    private AppCompatButton btnPay            ;
    private TextInputLayout tilOrderNo        ;
    private TextInputLayout tilPass           ;
    private TextInputLayout tilConfirmPass    ;
    private EditText etOrderNo                ;
    private EditText etPass                   ;
    private EditText etConfirmPass            ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);
        uiHelper = new UIHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Receive Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tilOrderNo      = (TextInputLayout)findViewById(R.id.tilOrderNo)        ;
        tilPass         = (TextInputLayout)findViewById(R.id.tilPass)           ;
        tilConfirmPass  = (TextInputLayout)findViewById(R.id.tilConfirmPass)    ;
        etOrderNo       = (EditText)findViewById(R.id.etOrderNo)                ;
        etPass          = (EditText)findViewById(R.id.etPass)                   ;
        etConfirmPass   = (EditText)findViewById(R.id.et_confirmPass)           ;
        btnPay          = (AppCompatButton)findViewById(R.id.btnPay)            ;
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String  orderNo     = etOrderNo.getText().toString().trim()     ;
        String  pass        = etPass.getText().toString().trim()        ;
        String  confirmPass = etConfirmPass.getText().toString().trim() ;

        // IsValid runs only for Pay clicks, because && stops on any other id; besides returning a
        // result it sets the field errors.
        if(v.getId() == R.id.btnPay && IsValid(orderNo,pass,confirmPass)){
            if (CommonUtil.isConnectedToNet(this)) {
                // The progress dialog opened here is closed in onSuccess or onError.
                // JSONObject.quote adds the quotes and escapes the value, so a password a"b is
                // sent as {"password":"a\"b"}.
                uiHelper.showProgressDialog(null, "Please wait...");
                // the server takes the payment only with the password of the user logged in
                new RetriveData(PaymentActivity.this, this, null,
                        null, RetriveHandler.REQUEST_TYPE.RECEIVE_PAYMENT,
                        RetriveHandler.METHOD_TYPE.POST).execute(UrlConfig.CASH_PAYMENT+orderNo,"{\"password\":" + JSONObject.quote(pass) + "}");
            } else {
                uiHelper.showToast(getString(R.string.please_connect_to_internet));
            }
        }
    }

    /**
     * All three errors are cleared first so a message from an earlier attempt does not linger,
     * then the checks stop at the first failure, so only one field is marked at a time: with an
     * empty order number and mismatched passwords, only the order number shows an error. The
     * result is true only when every field passes CommonUtil.IsValidString and both passwords are
     * equal.
     */
    private boolean IsValid(String orderNo, String pass, String confirmPass) {
        boolean isValid         = false ;
        tilOrderNo      .setError(null) ;
        tilPass         .setError(null) ;
        tilConfirmPass  .setError(null) ;

        if(!CommonUtil.IsValidString(orderNo))
        {
            tilOrderNo.setError("Enter order number");
        }
        else if(!CommonUtil.IsValidString(pass))
        {
            tilPass.setError("Enter current password");
        }
        else if(!CommonUtil.IsValidString(confirmPass))
        {
            tilConfirmPass.setError("Enter password to confirm");
        }
        else if(!pass.equals(confirmPass))
        {
            tilConfirmPass.setError("password doesn't match");
        }
        else
        {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onSuccess(String data, REQUEST_TYPE request_type) {
        switch (request_type) {
            case RECEIVE_PAYMENT :
                uiHelper.dismissProgressDialog();
                // Success is recognised by substring, and the whole reply text becomes the dialog
                // message; any other reply goes through CommonUtil.getErrorMsg to a toast.
                if(data.contains("Updated successfully"))
                {
                    // A failure while building the dialog is only printed; the spinner was already
                    // dismissed above.
                    try {
                        SuccessDialog(data);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    uiHelper.showToast(CommonUtil.getErrorMsg(data));
                }
                break;
        }
    }

    @Override
    public void onError(String data, REQUEST_TYPE request_type) {
        uiHelper.showToast(CommonUtil.getErrorMsg(data));
        uiHelper.dismissProgressDialog();
    }

    private void SuccessDialog(String result) {
        mMaterialDialog = new MaterialDialog(this);
        // A touch outside does not close it, so the user picks Exit, which finishes the activity,
        // or Pay Another, which empties the three fields for a new order and keeps the screen
        // open.
        mMaterialDialog.setMessage(result).setCanceledOnTouchOutside(false).setPositiveButton("Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                finish();
            }
        }).setNegativeButton("Pay Another", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etOrderNo.setText("");
                etPass.setText("");
                etConfirmPass.setText("");
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
        // The button is recoloured after show(), and the null check skips the tint when the dialog
        // returns no positive button.
        if (mMaterialDialog.getPositiveButton() != null)
            mMaterialDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
