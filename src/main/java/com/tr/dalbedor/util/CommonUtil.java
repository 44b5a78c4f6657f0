/*
 * Static helpers for reading a whole reader into a string, JSON checks, network state, non-blank
 * text checks, pulling an error message out of a server reply, and date-pattern conversions. The
 * conversions return a fixed fallback instead of throwing on bad input.
 */
package com.tr.dalbedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    public static String readData(InputStreamReader reader) throws IOException {
        StringBuilder data = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads up to 4096 chars per call until read returns -1. The reader is left open, so the
        // caller must close it.
        for (int n; (n = reader.read(buffer)) != -1; ) {
            data.append(buffer, 0, n);
        }
        return data.toString();
    }

    public static boolean isProperJsonObject(String json) {
        try {
            // Only a JSON object passes: an array such as [1] fails to parse as a JSONObject and
            // gives false, as does unparsable text.
            new JSONObject(json);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isConnectedToNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, or no active network, counts as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean IsValidString(String value) {
        // Whitespace-only text such as "   " counts as empty, and null gives false.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * The server's errorMsg (alone or first in an array) or its RESULT; any other text, such as
     * RequestHandler's own messages, comes back as it is.
     */
    public static String getErrorMsg(String response) {
        try {
            String json = response.trim();
            // A leading [ means an array whose first object is read, so [{"errorMsg":"Invalid
            // OTP"}] gives Invalid OTP. An empty array throws and falls back to the raw text, and
            // so does a null response.
            JSONObject object = json.startsWith("[") ? new JSONArray(json).getJSONObject(0) : new JSONObject(json);
            // When both keys are present, errorMsg wins over RESULT.
            if (object.has("errorMsg"))
                return object.getString("errorMsg");
            if (object.has("RESULT"))
                return object.getString("RESULT");
        } catch (JSONException | NullPointerException e) {
            // not a JSON answer
        }
        return response;
    }

    public static String getTimeInString(String time, String inFormat, String outFormat) {
        try {
            // Both formats use the default locale and time zone. A text whose start does not match
            // inFormat gives "".
            return new SimpleDateFormat(outFormat).format(new SimpleDateFormat(inFormat).parse(time));
        } catch (ParseException e) {
            return "";
        }
    }

    public static long stringToLong(String time, String format) {
        try {
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            // 0 is the failure result here.
            return 0;
        }
    }

    public static String longToString(String millis, String format) {
        try {
            // millis must be decimal digits, for example "0" for the epoch start. Non-numeric text
            // gives "".
            return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
