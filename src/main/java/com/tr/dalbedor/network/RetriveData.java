/*
 * Runs one network call as an AsyncTask. onPreExecute can show a progress dialog, doInBackground
 * picks the RequestHandler method by METHOD_TYPE, and onPostExecute dismisses the dialog and
 * routes the result to the handler. REQUEST_TYPE plays no part in choosing the call. It is only
 * passed back, so one handler can tell its requests apart.
 */
package com.tr.dalbedor.network;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tr.dalbedor.helper.UIHelper;
import com.tr.dalbedor.wrappers.User;

import java.util.Arrays;
import java.util.List;

/**
 * Sends one request through RequestHandler off the main thread: execute(url) for GET and LOGOUT,
 * execute(url, body) for POST, execute(url, userId, password) for LOGIN. The answer goes to the
 * handler's onSuccess; RequestHandler's own failure texts go to its onError.
 */
public class RetriveData extends AsyncTask<String, Void, Object> {

    /**
     * These are exact texts. A string result equal to one of them goes to onError, and any other
     * string counts as the server's answer.
     */
    private static final List<String> FAILURES = Arrays.asList(
            "There is some problem in fetching data", "There is some problem on uploading data",
            "Check Network Connectivity", "Session Expired, Please login again!", "No Data Available",
            "Server is not responding, Please try again", "Unable to Connect to Server, Please try later",
            "Something went wrong, Please try later", "failure");

    private RetriveHandler handler;
    private Context context;
    private String title, message;
    private RetriveHandler.REQUEST_TYPE requestType;
    private RetriveHandler.METHOD_TYPE methodType;
    private UIHelper uiHelper;

    public RetriveData(RetriveHandler handler, Context context, String title, String message,
                       RetriveHandler.REQUEST_TYPE requestType, RetriveHandler.METHOD_TYPE methodType) {
        this.handler = handler;
        this.context = context;
        this.title = title;
        this.message = message;
        this.requestType = requestType;
        this.methodType = methodType;
    }

    @Override
    protected void onPreExecute() {
        // A null message means no dialog, and uiHelper then stays null, which onPostExecute
        // checks.
        if (message != null) {
            uiHelper = new UIHelper(context);
            uiHelper.showProgressDialog(title, message);
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        RequestHandler requestHandler = RequestHandler.getInstance(context);
        // Any method type other than LOGIN, LOGOUT and POST, such as GET, falls to the default
        // branch and uses only params[0].
        switch (methodType) {
            case LOGIN:
                return requestHandler.sendLoginRequest(params[0], params[1], params[2]);
            case LOGOUT:
                return requestHandler.sendLogoutRequest();
            case POST:
                return requestHandler.sendHttpPostRequest(params[0], params[1]);
            default:
                return requestHandler.sendHttpGetRequest(params[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (uiHelper != null)
            uiHelper.dismissProgressDialog();
        // Only a User result is turned into JSON for onSuccess. For LOGIN, anything else is an
        // error, for example a rejection text. For other calls a string goes to onError only when
        // FAILURES lists it, so a logout answered with "Session Expired, Please login again!"
        // lands in onError.
        if (result instanceof User)
            handler.onSuccess(new Gson().toJson(result), requestType);
        else if (methodType == RetriveHandler.METHOD_TYPE.LOGIN || FAILURES.contains(result))
            handler.onError((String) result, requestType);
        else
            handler.onSuccess((String) result, requestType);
    }
}
