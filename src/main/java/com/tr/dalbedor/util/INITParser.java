/*
 * Turns a login response body into either a User or an error string for the user, so callers
 * receive an Object and must check its type. parseLoggedInUserResponse sorts the raw text by what
 * it contains and passes remaining bodies to parseLoginResponse, which maps JSON onto User with
 * Gson. Each failure it catches becomes the generic error string from resources. Both methods log
 * in finally, so a body that reaches parseLoginResponse is logged twice.
 */
package com.tr.dalbedor.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tr.dalbedor.R;
import com.tr.dalbedor.wrappers.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INITParser {

    private static String TAG = "INITParser";


    public static Object parseLoggedInUserResponse(Context context, String resultFromRequest) {
        try {
            // Checks run in order and the first match wins: null, then any body containing
            // errorMsg, then an HTML page marker, then parseLoginResponse. A JSON array whose
            // first object has errorMsg set to Bad user returns Bad user.
            if (resultFromRequest == null)
                return context.getResources().getString(R.string.SOMETHING_WENT_WRONG);

            else if (resultFromRequest.contains("errorMsg")) {
                // Reads only the first element of a JSON array; a body that contains errorMsg but
                // is not such an array throws JSONException and yields the generic message.
                JSONArray loginArrayResponse = new JSONArray(resultFromRequest);
                JSONObject loginObjectResponse = new JSONObject(loginArrayResponse.get(0).toString());
                return loginObjectResponse.getString("errorMsg");

            } else if (resultFromRequest.contains("This is login.jsp") || resultFromRequest.contains("<!DOCTYPE HTML>") || resultFromRequest.contains("<!DOCTYPE html>")) {
                return context.getResources().getString(R.string.WRONG_LOGIN_MSG);
            } else
                return parseLoginResponse(context, resultFromRequest);
        } catch (JSONException exception) {
            return context.getResources().getString(R.string.SOMETHING_WENT_WRONG);
        } finally {
            AppLogger.getInstance().writeInfo(TAG, "Closing Connection");
        }
    }


    /**
     * Parse login response into a User, or return an error message.
     */
    public static Object parseLoginResponse(Context context, String resultFromRequest) {
        try {
            // Only a body that CommonUtil accepts as a JSON object goes to Gson; any other body,
            // and any JsonSyntaxException from Gson, gives the generic error string.
            if (CommonUtil.isProperJsonObject(resultFromRequest)) {
                Gson gson = new Gson();
                return gson.fromJson(resultFromRequest, User.class);
            } else {
                return context.getResources().getString(R.string.SOMETHING_WENT_WRONG);
            }
        } catch (JsonSyntaxException exception) {
            return context.getResources().getString(R.string.SOMETHING_WENT_WRONG);
        } finally {
            AppLogger.getInstance().writeInfo(TAG, "Closing Connection");
        }
    }

}
