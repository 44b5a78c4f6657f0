/*
 * Gathers the app's shared constants in one interface, so any class can read them by qualified
 * name or by implementing it: numeric result and HTTP status codes, date and time patterns, key
 * names, labels for statuses, shapes, severities and actions, and fixed message text. Each value
 * is a compile-time constant, so Java copies it into every class that reads it; after changing
 * one, those classes must be recompiled as well as this one.
 */
package com.tr.dalbedor.constants;

/**
 * App Constants
 */
public interface AppConstants {

    public static final String WELCOME_ACTIVITY = "WelcomeActivity";

    /**
     * A plain success or failure flag, kept apart from the HTTP status numbers below so the two
     * kinds of result are not mixed.
     */
    public static final int VALID_RESPONSE = 1;
    public static final int INVALID_RESPONSE = -1;
    /**
     * These six values are the standard HTTP status codes: 200 OK, 204 No Content, 404 Not Found,
     * 500 Internal Server Error, 503 Service Unavailable and 401 Unauthorized.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int METHOD_NOT_FOUND = 404;
    public static final int STATUS_SERVER_ERROR = 500;
    public static final int STATUS_SERVICE_NOT_AVAILABLE = 503;
    public static final int STATUS_UNAUTHORIZED = 401;

    public static final String LOGIN_HTML = "This is login.jsp";

    /**
     * Holds the standard name of the MD5 digest algorithm, a name that
     * java.security.MessageDigest.getInstance accepts.
     */
    public static final String HIDE_STRING = "MD5";
    public static final String VIEW = "view";
    public static final String BAD_CREDENTIALS = "Bad credentials";

    public static final String IMAGES_DIR = "Images";

    public static final String REQUIRED_FIELD = "This is Required Field";

    /**
     * JSESSIONID is the standard name of the servlet session cookie.
     */
    public static final String REQUEST_ID = "JSESSIONID";

    public static final String POINT = "Point";

    /**
     * Online and offline are the strings "true" and "false", so they must be compared as strings;
     * the tracking label "Online" is a separate value.
     */
    public static final String DEVICES_STATUS_ONLINE = "true";
    public static final String DEVICES_STATUS_OFFLINE = "false";
    public static final String DEVICES_STATUS_ONLINE_TRACKING = "Online";

    //Alert
    public static final String ALARM_CLEAR = "Cleared Alarms";
    /**
     * ALARM_OPEN and OPEN both hold "open", so an equals check cannot tell them apart.
     */
    public static final String ALARM_OPEN = "open";

    public static final String LINE = "LINE";
    public static final String TRIANGLE = "Triangle";
    public static final String POLYGON = "POLYGON";
    public static final String CIRCLE = "CIRCLE";

    public static final String ATTENTION = "ATTENTION";
    public static final String INFORMATION = "INFORMATION";
    public static final String TROUBLE = "TROUBLE";
    public static final String CRITICAL = "CRITICAL";

    public static final String ACTIVE = "ACTIVE";
    public static final String ACCEPT = "ACCEPT";
    public static final String REJECT = "REJECT";
    public static final String DISABLE = "DISABLE";
    /**
     * The value is "REQUEST", not a mix of ACCEPT and REJECT.
     */
    public static final String ACCEPT_REJECT = "REQUEST";

    public static final String INTO_THE_BOUNDS = "INTO_THE_BOUNDS";
    public static final String OUT_OF_BOUNDS = "OUT_OF_BOUNDS";

    //Member Approval
    public static final String APPROVE = "APPROVE";
    public static final String DISAPPROVE = "DISAPPROVE";
    /**
     * This value contains a space.
     */
    public static final String DE_PROVISIONED = "DE PROVISIONED";

    //Member Search
    public static final String SEARCH_ACTION = "SEARCH";
    public static final String DEVICE_SEARCH = "device_search";

    //Management
    public static final String ADD = "add";
    public static final String CLOSE = "close";

    public static final String PATH = "PATH";

    public static final String GEOFENCE_BREAK = "GEOFENCE_BREAK";
    /**
     * In SimpleDateFormat, hh is a 12-hour clock and a is the AM/PM marker, so hour 14 prints as
     * "02" followed by "PM"; MMM prints the short month name.
     */
    public static final String DATE_FORMAT_DD_MMM_YYYY_HH_MM = "dd-MMM-yyyy hh:mm a";
    public static final String DOCTYPE_html = "<!DOCTYPE html>";
    /**
     * The two doctype strings differ only in letter case, so an exact-match check needs both.
     */
    public static final String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    public static final String DATA_HANDLER_KEY = "DATAHANDLER_SAVE_INSTANCE";
    public static final String DATE_FORMAT_DD_MMM_YYYY = "dd-MMM-yyyy";
    public static final String TIME_FORMAT_hh_mm_a = "hh:mm a";
    public static final String ERROR_DASH_404_STATUS_CODE = "Error-404 Status Code";
    public static final String PRIMARY_USER = "primaryUser";
    //New Management
    public static final String OPEN = "open";
    public static final String DELETE = "delete";
    public static final String EDIT = "edit";
    public static final String SAVE = "save";
    /**
     * The lower-case names ok and cancel hold the button texts "Proceed" and "Cancel".
     */
    public static final String ok = "Proceed";
    public static final String cancel = "Cancel";
    public static final String AUTO_PASSWORD = "password";

    public static final String AUTO_LOGIN = "autoLogin";

    //NEw Login
    public static final String USER_NAME = "userName";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String TIME_ID = "timeId";
    public static final String USER_ID = "userId";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_ID = "deviceId";

    public static final String GCM_DEVICE_ID = "GCM_Id";
    public static final String DEVICE_OFFLINE = "DEVICE_OFFLINE";

    public static final String BLOCKED_DEVICE = "Logged In device is blocked";
}
