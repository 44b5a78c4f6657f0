/*
 * Wraps a Context to show long toasts and at most one progress dialog at a time.
 * showProgressDialog first dismisses any dialog it still holds, and dismissProgressDialog clears
 * the reference, so calling it again does nothing.
 */
package com.tr.dalbedor.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIHelper {

    private Context context;
    private ProgressDialog progressDialog;

    public UIHelper(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        // The dialog is indeterminate and not cancelable, so it stays until dismissed.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }
}
