/*
 * Lazily creates one shared instance that forwards tagged messages to Android's Log at debug, info
 * and error level. String.valueOf turns a null message into the text "null", and writeException
 * logs the exception with its stack trace under the AppLogger tag.
 */
package com.tr.dalbedor.util;

import android.util.Log;

public class AppLogger {

    private static AppLogger _instance;

    public static AppLogger getInstance() {
        if (_instance == null)
            _instance = new AppLogger();
        return _instance;
    }

    public void writeDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void writeInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void writeError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void writeException(Exception e) {
        Log.e("AppLogger", "Exception", e);
    }
}
