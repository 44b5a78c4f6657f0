/*
 * Gathers the server endpoints as constants, each built once when the class loads, from ContextURL
 * plus a rest path. ContextURL reads a system property during class initialization, so that
 * property must be set before UrlConfig is first used; later changes leave every URL unchanged. A
 * few mutable static fields hold values shared across the app.
 */
package com.tr.dalbedor.util;

public class UrlConfig {



    // the system property "dalbedor.server" points the app at another server
    public static final String ContextURL = System.getProperty("dalbedor.server", "http://203.0.113.10:8080/restra");

    /**
     * Neither final nor initialized here, so it starts null and any code can overwrite it.
     */
    public static String jSessionId;

    /*This list will be used in app to call the server*/
    public static final String BASE_URL = ContextURL + "/rest/";
    /**
     * ServerDate is a boxed Long that starts null, while GcmRegistrationId starts as an empty
     * string rather than null.
     */
    public static Long ServerDate;
    public static String GcmRegistrationId = "";

    public static final String SIGN_IN = BASE_URL+"unauthorize/mobileAppAuth";
    public static final String FORGOT_PASS = BASE_URL+"unauthorize/forgotPassword?mobileNumber=";
    /**
     * The # and $ markers are literal text for the userId and otp values and must be replaced
     * before a request. The last parameter ends with = so its value is appended: for userId 7 and
     * otp 1234 the URL becomes ...verifyOTP?userId=7&otp=1234.
     */
    public static final String VERIFY_OTP = BASE_URL+"unauthorize/verifyOTP?userId=#&otp=$";
    public static final String CHANGE_PASS = BASE_URL+"unauthorize/changePassword?userId=#&otp=$&newPassword=";
    public static final String SIGN_UP = BASE_URL+"unauthorize/newUserRegistration";
    /**
     * Ends with a slash, so a path segment such as the category is appended; CANCEL_ORDER works
     * the same way.
     */
    public static final String FOOD_MENU_BY_CATEGORY = BASE_URL+"Menu/findMenuByCategory/";
    public static final String PLANS = BASE_URL+"Plan/findAll";
    public static final String PLACE_ORDER = BASE_URL+"Order/createCashOnDeliveryOrder";
    public static final String RESET_PASS = BASE_URL+"unauthorize/resetPassword?userId=#&newPassword=$&oldPassword=";
    public static final String FEEDBACK = BASE_URL+"CustomerFeedback/submitMyFeedback";
    public static final String GET_ORDERS = BASE_URL+"Order/getMyOrders?userid=";
    public static final String CANCEL_ORDER = BASE_URL+"Order/cancelOrder/";
    public static final String RESCHEDULE_ORDER = BASE_URL+"Order/cancelOrderForDays";
    public static final String CASH_PAYMENT = BASE_URL + "Order/completeCashPayment?orderId=";
     public static final String GET_BR_NEWS =  BASE_URL+"Notification/getNotification";
     public static final String LOGOUT_REQUEST_URL = BASE_URL+"unauthorize/setUserGcmId";

}
