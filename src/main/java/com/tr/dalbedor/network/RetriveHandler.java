/*
 * Declares the callback contract for network results: each onSuccess or onError call carries a
 * REQUEST_TYPE naming which request finished, and METHOD_TYPE names the HTTP or upload style of a
 * request.
 */
package com.tr.dalbedor.network;

public interface RetriveHandler {

    public enum REQUEST_TYPE
    {
        LOGIN,
        VERIFY_OTP,
        SIGNUP,
        FORGOT,
        CHANGE_PASS,
        RESET_PASS,
        FEEDBACK,
        PLANS,
        GET_ORDERS,
        PLACE_ORDERS,
        RECEIVE_PAYMENT,
        GET_BR_NEWS,
        GET_MENU,
        CANCEL_ORDER,
        RESCHEDULE_ORDER

    }
    public enum METHOD_TYPE {
        POST , GET , UPLOAD_FILE , LOGIN , LOGOUT , PUT
    }

    public void onError(String message , REQUEST_TYPE requestType);
    public void onSuccess(String response , REQUEST_TYPE requestType);
}
